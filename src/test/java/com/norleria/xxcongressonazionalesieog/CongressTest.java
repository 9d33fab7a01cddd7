/*
 * Checks the congress import and the PDF download against the server's replies. The import tests
 * count the Sugar ORM rows per table after importCongress. They do this once from the server's
 * congress, and once from the bundled congress when the server answers 503. The PDF tests compare
 * the saved file byte for byte with stubs/data/info_generali.pdf and count the pages
 * ConferenceActivity shows.
 */
package com.norleria.xxcongressonazionalesieog;

import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.norleria.xxcongressonazionalesieog.activities.ConferenceActivity;
import com.norleria.xxcongressonazionalesieog.models.People;
import com.norleria.xxcongressonazionalesieog.models.RolesGeneral;
import com.norleria.xxcongressonazionalesieog.models.RolesSession;
import com.norleria.xxcongressonazionalesieog.models.RolesTimeSlot;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.Session;
import com.norleria.xxcongressonazionalesieog.services.DownloadPDFService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.Device;
import stubs.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CongressTest extends AppTestCase {

    private static final String PDF_URL = "http://203.0.113.10:3001/pdf/info_generali.pdf";

    @Test
    public void importFillsTheDatabaseFromTheServersCongress() throws Exception {
        importCongress();
        // The server's congress gives three people, two sessions and two slots; the bundled one
        // below gives other counts, which tells the two sources apart.
        assertEquals(3, People.count(People.class));
        assertEquals(3, RolesGeneral.count(RolesGeneral.class));
        assertEquals(2, Session.count(Session.class));
        assertEquals(2, RolesSession.count(RolesSession.class));
        assertEquals(2, Schedule.count(Schedule.class));
        assertEquals(3, RolesTimeSlot.count(RolesTimeSlot.class));
        Schedule schedule = Schedule.find(Schedule.class, "SCHEDULE_ID=?", "1").get(0);
        // The slot title keeps the server's text whole, pipe included.
        assertEquals("Relazione aggiornata|Versione del server", schedule.getTitle());
        assertEquals(2, schedule.getRoles().size());
        assertTrue(logged("/api/congresses/5/ -> 200"));
    }

    @Test
    public void importFallsBackToTheBundledCongressWhenTheServerFails() throws Exception {
        StandInServer.down = true;
        importCongress();
        assertEquals(5, People.count(People.class));
        assertEquals(5, Session.count(Session.class));
        assertEquals(9, Schedule.count(Schedule.class));
        assertEquals(6, RolesSession.count(RolesSession.class));
        // Person 1 is looked up by IDENTIFICATION, the server's id, not the SugarRecord row id.
        assertEquals("Mario", People.find(People.class, "IDENTIFICATION=?", "1").get(0).getName());
        assertTrue(logged("/api/congresses/5/ -> 503"));
    }

    @Test
    public void pdfDownloadSavesTheServersPdfAndADroppedOneKeepsIt() throws Exception {
        byte[] pdf = Files.readAllBytes(new File("stubs/data/info_generali.pdf").toPath());
        // handleIntent runs the service's work on the test thread, so the file has been written
        // when it returns.
        Robolectric.buildIntentService(DownloadPDFService.class, new Intent().putExtra("url", PDF_URL)).create().handleIntent();
        assertArrayEquals(pdf, Files.readAllBytes(app().getFileStreamPath("info_generali.pdf").toPath()));
        // With cut set, the second download is dropped; the file saved before must still match
        // byte for byte.
        StandInServer.cut = true;
        Robolectric.buildIntentService(DownloadPDFService.class, new Intent().putExtra("url", PDF_URL)).create().handleIntent();
        assertArrayEquals(pdf, Files.readAllBytes(app().getFileStreamPath("info_generali.pdf").toPath()));
    }

    @Test
    public void conferenceShowsTheDownloadedPdfElseTheBundledOne() throws Exception {
        // Before any download the screen shows the bundled PDF of one page; the downloaded one has
        // two.
        assertEquals(1, pagesShown());
        app().startService(new Intent(app(), DownloadPDFService.class).putExtra("url", PDF_URL));
        Device.runStartedServices();
        assertEquals(2, pagesShown());
    }

    private static int pagesShown() throws Exception {
        // A new activity on each call, so it picks whichever PDF is present at that moment.
        ConferenceActivity activity = Robolectric.buildActivity(ConferenceActivity.class).setup().get();
        final PDFView pdfView = (PDFView) activity.findViewById(R.id.pdfView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a nonzero page count before reading it, so a load still under way is
                // not counted as 0.
                return pdfView.getPageCount() > 0;
            }
        });
        return pdfView.getPageCount();
    }
}
