/*
 * Base class for the Robolectric tests. It starts the server once per class on the port from the
 * http.proxyPort system property and clears its request log before each test. After each test it
 * brings the server back up and ends the home screens that test launched. The helpers run the
 * app's asynchronous work to an end by idling until a condition holds, then read views, intents
 * and the server log.
 */
package com.norleria.xxcongressonazionalesieog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleria.ads.AdManager;
import com.norleria.xxcongressonazionalesieog.activities.MainActivity;
import com.norleria.xxcongressonazionalesieog.models.Session;
import com.norleria.xxcongressonazionalesieog.services.ParsingSugarService;
import com.norleria.xxcongressonazionalesieog.utility.OBapp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.Device;
import stubs.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric, with the stand-in server of stubs/ behind the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        // Needs the http.proxyPort system property set for the run; without it parseInt throws and
        // no test of the class runs.
        StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
    }

    @Before
    public void clearLog() {
        StandInServer.LOG.clear();
    }

    @After
    public void serverUp() {
        // Reset after every test, so a test that sets down or cut leaves the next one a working
        // server.
        StandInServer.down = false;
        StandInServer.cut = false;
    }

    /** Stops the home screens a test launched, so that each test's launch starts the ads session afresh. */
    @After
    public void stopHome() {
        for (ActivityController<MainActivity> home : homes) home.pause().stop().destroy();
    }

    protected final List<ActivityController<MainActivity>> homes = new ArrayList<>();

    /** Launches the app from its launcher intent. */
    protected MainActivity launchHome() {
        // setup runs create, start and resume, so the returned activity is already in front. The
        // controller is kept so stopHome can end it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        homes.add(home);
        return home.get();
    }

    protected static OBapp app() {
        return (OBapp) RuntimeEnvironment.getApplication();
    }

    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        // Fails the test with "timed out" when done has not become true within the limit passed to
        // Device.idleUntil.
        assertTrue("timed out", Device.idleUntil(done, 15000));
    }

    /** Runs the congress import as MainActivity starts it, until its reply is saved. */
    protected static void importCongress() throws Exception {
        app().startService(new Intent(app(), ParsingSugarService.class));
        // Under Robolectric, startService only records the intent; runStartedServices is what
        // makes the service run.
        Device.runStartedServices();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The first saved Session row shows the import reached its save, but not that the
                // save has ended.
                return Session.count(Session.class) > 0;
            }
        });
        // The import saves on AsyncTask's serial executor, so a task queued after it runs once it has ended.
        final CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.execute(new Runnable() {
            public void run() {
                saved.countDown();
            }
        });
        assertTrue(saved.await(15, TimeUnit.SECONDS));
    }

    /** Runs the congress import with the server down, so the bundled congress is imported. */
    protected static void importBundledCongress() throws Exception {
        // down is set back here only if importCongress returns; after a failure, serverUp resets
        // it.
        StandInServer.down = true;
        importCongress();
        StandInServer.down = false;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the ads update of the app's AdManager to its end and answers its result. */
    protected static int updateAds(AdManager ads) throws Exception {
        // -2 marks that the listener has not answered yet; any other value ends the wait below.
        final int[] result = {-2};
        ads.update(new AdManager.UpdateListener() {
            public void onUpdate(int updated) {
                result[0] = updated;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != -2;
            }
        });
        return result[0];
    }

    /** True when the stand-in server answered a request whose line holds every part. */
    protected static boolean logged(String... parts) {
        synchronized (StandInServer.LOG) {
            for (String line : StandInServer.LOG) {
                boolean all = true;
                // A line matches only when it contains every part, in any order. With no parts,
                // the first logged line matches, if there is one.
                for (String part : parts) all &= line.contains(part);
                if (all) return true;
            }
        }
        return false;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean shows(ImageView view, int drawable) {
        Drawable shown = view.getDrawable();
        // Compares constant states, because getDrawable returns a new Drawable each time while
        // drawables from one resource share a ConstantState.
        return shown != null && shown.getConstantState() == view.getResources().getDrawable(drawable, null).getConstantState();
    }
}
