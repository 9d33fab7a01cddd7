/*
 * Exercises the home screen as the launcher opens it: the services it starts, the function list
 * and buttons, the weather panel, the rotating banner and the popup ad. Each test launches
 * MainActivity through launchHome and waits with idleUntil until asynchronous work shows in the
 * views or in the server log. It then checks the intents the activity starts. The ad tests first
 * run an ads update so the screens find stored ads.
 */
package com.norleria.xxcongressonazionalesieog;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleria.xxcongressonazionalesieog.activities.ConferenceActivity;
import com.norleria.xxcongressonazionalesieog.activities.FacultyActivity;
import com.norleria.xxcongressonazionalesieog.activities.FavouriteActivity;
import com.norleria.xxcongressonazionalesieog.activities.LocationActivity;
import com.norleria.xxcongressonazionalesieog.activities.MainActivity;
import com.norleria.xxcongressonazionalesieog.activities.ProgramSelectDateActivity;
import com.norleria.xxcongressonazionalesieog.services.DownloadPDFService;
import com.norleria.xxcongressonazionalesieog.services.ParsingSugarService;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    @Test
    public void homeStartsTheImportAndDownloadShowsTheFunctionsThenTheButtonsThatOpenTheirScreens() throws Exception {
        final MainActivity activity = launchHome();
        // Started services come out in order: the import first, then the PDF download with the
        // PDF's address as its url extra.
        assertEquals(ParsingSugarService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadPDFService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://203.0.113.10:3001/pdf/info_generali.pdf", download.getStringExtra("url"));
        // The test waits for txt_info to turn visible before reading the list.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.txt_info).getVisibility() == View.VISIBLE;
            }
        });
        RecyclerView functions = (RecyclerView) activity.findViewById(R.id.recyclerview);
        String[] titles = activity.getResources().getStringArray(R.array.list_functions_splashscreen);
        // The list shows six rows, and the rows' titles follow the order of
        // list_functions_splashscreen.
        assertEquals(6, functions.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) functions.getChildAt(i).findViewById(R.id.txt_rec_adapter_list_splashscreen)).getText().toString());
        }
        // The two buttons start the same screens as rows of the list. nextStarted pops each
        // intent, so each check sees only the intent from the last click.
        activity.findViewById(R.id.txt_program).performClick();
        assertEquals(ProgramSelectDateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.text_info).performClick();
        assertEquals(ConferenceActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void eachFunctionRowOpensItsScreenAndTheLastTheWebsite() throws Exception {
        final MainActivity activity = launchHome();
        final RecyclerView functions = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Rows are clicked only once all six are laid out, since getChildAt answers null for a row
        // that is not there.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return functions.getChildCount() == 6;
            }
        });
        // Rows 0 to 4 open these screens in order; row 5 opens the congress website through an
        // ACTION_VIEW intent instead.
        Class<?>[] screens = {ConferenceActivity.class, ProgramSelectDateActivity.class, FacultyActivity.class, LocationActivity.class, FavouriteActivity.class};
        for (int i = 0; i < screens.length; i++) {
            functions.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
        functions.getChildAt(5).performClick();
        Intent website = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.congress.example", website.getDataString());
    }

    @Test
    public void weatherShowsTheTruncatedTemperatureAndItsIcon() throws Exception {
        final MainActivity activity = launchHome();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_meteo).getVisibility() == View.VISIBLE;
            }
        });
        // The server's temperature is shown truncated, not rounded, followed by a degree sign.
        assertEquals("22°", ((TextView) activity.findViewById(R.id.txt_temp)).getText().toString());
        // The icon gets its own wait, since the test does not assume it loads together with the
        // text.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) activity.findViewById(R.id.img_icon_meteo)).getDrawable() != null;
            }
        });
    }

    @Test
    public void homeBannerRotatesTracksShowsAndAClickOpensItsLinkAndStopsIt() throws Exception {
        // 1 means the update stored new ads, so the banner has home ads when the screen starts.
        assertEquals(1, updateAds(app().getAds()));
        final MainActivity activity = launchHome();
        final ImageView banner = (ImageView) activity.findViewById(R.id.img_banner);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both home ads, 11 and 12, must have been shown and logged before the timing
                // checks begin.
                return banner.getVisibility() == View.VISIBLE && logged("event=show", "ad=11") && logged("event=show", "ad=12");
            }
        });
        // Paused and resumed while the first ad's 5 s run: only the rotation that resuming starts goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        homes.get(0).pause().resume();
        activity.getWindow().getDecorView().requestLayout(); // laid out again, as a device does once the screen is back in front
        // The 50 steps of 100 ms cover 5 s after resuming, a full run timed from the resume,
        // during which the banner must stay shown.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
        // After that run the banner hides between ads, then comes back for the next one.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getVisibility() == View.GONE;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        // A click opens the ad's link, hides the banner and logs a click for the ad whose link was
        // opened: the uno link maps to ad 11, the due link to ad 12.
        banner.performClick();
        final Intent link = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().matches("http://www.sponsor-(uno|due).example/"));
        assertEquals(View.GONE, banner.getVisibility());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return logged("event=click", link.getDataString().contains("uno") ? "ad=11" : "ad=12");
            }
        });
        // Fifteen more seconds without the banner returning show that the click ended the
        // rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void popupShowsTheStoredAdWhoseClickIsTrackedAndOpensItsLink() throws Exception {
        updateAds(app().getAds());
        final MainActivity activity = launchHome();
        // The popup is present right after launch and is found by its fragment tag.
        final DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showpopup_dialog");
        assertNotNull(popup);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The close button turns visible once the ad has shown, and the show of ad 31 must
                // be in the log.
                return popup.getDialog().findViewById(R.id.img_close_popup).getVisibility() == View.VISIBLE && logged("event=show", "ad=31");
            }
        });
        // Clicking the ad image opens its link, logs a click and dismisses the popup.
        popup.getDialog().findViewById(R.id.ads_popup).performClick();
        Intent link = nextStarted(activity);
        assertEquals("http://www.farmaco.example/", link.getDataString());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return logged("event=click", "ad=31") && activity.getSupportFragmentManager().findFragmentByTag("showpopup_dialog") == null;
            }
        });
    }

    @Test
    public void popupShowsANewCampaignThenAtMostTwiceAndItsCloseDismissesIt() throws Exception {
        updateAds(app().getAds());
        // Expected counter and popup for each launch: counter 1 and shown, then 2 and shown, then
        // still 2 and not shown, so a campaign shows at most twice.
        int[] counters = {1, 2, 2};
        boolean[] shown = {true, true, false};
        for (int i = 0; i < 3; i++) {
            // setPopupShown(false) clears the app-wide flag, so each launch is judged on the
            // stored counter alone.
            app().setPopupShown(false);
            MainActivity activity = launchHome();
            DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showpopup_dialog");
            assertEquals(shown[i], popup != null);
            assertEquals(counters[i], (int) SharedPrefs.getValue(activity, "tag_com.norleria.xxcongressonazionalesieog_counter_popup", Integer.class));
            if (popup != null) {
                popup.getDialog().findViewById(R.id.img_close_popup).performClick();
                // Idles the main looper so the dismiss queued by the close click has run before
                // the check.
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(activity.getSupportFragmentManager().findFragmentByTag("showpopup_dialog"));
            }
        }
        // The stored campaign and version are those of popup ad 31, whose image version is 3.
        assertEquals(31, (int) SharedPrefs.getValue(app(), "campaign_id_popup", Integer.class));
        assertEquals(3, (int) SharedPrefs.getValue(app(), "version_id_popup", Integer.class));
        // With the flag set, no popup shows at all, whatever the counter.
        app().setPopupShown(true);
        assertFalse(launchHome().getSupportFragmentManager().findFragmentByTag("showpopup_dialog") != null);
    }
}
