/*
 * IntentService that downloads the file named by the intent's "url" extra into app-private storage
 * as info_generali.pdf. The bytes go into a .part file, which is renamed only after the loop ends
 * and both streams are closed. Any IOException deletes the partial file instead.
 */
package com.norleria.xxcongressonazionalesieog.services;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class DownloadPDFService extends IntentService{

    public DownloadPDFService() {
        super("DownloadPDFService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        InputStream input = null;
        OutputStream output = null;
        try {
            // A malformed url makes the URL constructor throw MalformedURLException, which is an
            // IOException, so it ends in the catch below.
            URL mUrl = new URL(url);
            URLConnection connection = mUrl.openConnection();
            connection.connect();

            // Input stream to read from it
            input = new BufferedInputStream(connection.getInputStream());

            // Output stream to write to it: a part file, which takes the PDF's name only once
            // the whole PDF is in it
            output = openFileOutput("info_generali.pdf.part", MODE_PRIVATE);

            byte data[] = new byte[1024];

            int count;
            // read returns -1 only at end of stream; writing just count bytes keeps a short final
            // read from writing stale buffer bytes.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            getFileStreamPath("info_generali.pdf.part").renameTo(getFileStreamPath("info_generali.pdf"));

        } catch (IOException e) {
            e.printStackTrace();
            deleteFile("info_generali.pdf.part");
        } finally {
            // On success both streams are already closed; closeQuietly swallows close errors, so a
            // failed close cannot hide the original exception.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }
}
