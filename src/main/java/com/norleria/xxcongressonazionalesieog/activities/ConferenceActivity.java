/*
 * Shows a PDF full-screen in a PDFView. It first reads a file from the app's private storage and
 * falls back to the copy packaged in raw resources when that file is missing or fails to render.
 * The layout is drawn behind the status bar, which is made transparent on Lollipop and above.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.utility.OBapp;

import java.io.FileNotFoundException;

public class ConferenceActivity extends AppCompatActivity {

    private PDFView pdfView;
    private OBapp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        // These flags let the content extend under the status bar. The transparent colour set just
        // below makes that area show the PDF.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        app = (OBapp) getApplication();
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // Prefer the downloaded PDF, fall back to the bundled one
        try {
            // openFileInput throws FileNotFoundException before any rendering when the file is
            // absent, so the catch handles that case. A file that exists but can't be rendered
            // reaches onError instead, so both paths end at the bundled PDF.
            pdfView.fromStream(openFileInput("info_generali.pdf"))
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            // Loads the bundled copy into the same view in place of the failed
                            // document.
                            pdfView.fromStream(getResources().openRawResource(R.raw.info_generali)).load();
                        }
                    })
                    .load();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pdfView.fromStream(getResources().openRawResource(R.raw.info_generali)).load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
