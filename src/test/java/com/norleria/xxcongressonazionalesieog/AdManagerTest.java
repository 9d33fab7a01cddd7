/*
 * Drives AdManager against the server reached through AppTestCase and checks where it keeps state.
 * That state lives in the SharedPreferences file named after the app id plus .obads, and in images
 * under obads/<appId>/<update>/ in external files. Each test updates or loads a manager, then
 * builds a new AdManager on the same app id to see what a restart would read back.
 */
package com.norleria.xxcongressonazionalesieog;

import android.content.Context;
import android.content.SharedPreferences;

import com.norleria.ads.Ad;
import com.norleria.ads.AdManager;
import com.norleria.xxcongressonazionalesieog.utility.AdCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdManagerTest extends AppTestCase {

    private static final String BASE = "http://www.adserver.example/ads";

    /**
     * Builds a manager on the test app for appId; a second manager with the same appId reads back
     * what an earlier one stored.
     */
    private static AdManager manager(String appId) {
        return new AdManager(app(), BASE, appId, 0, 2);
    }

    private static File image(String appId, long update, String name) {
        return new File(app().getExternalFilesDir(null), "obads/" + appId + "/" + update + "/" + name);
    }

    @Test
    public void aStartFetchesAdsAndImagesAndANewManagerLoadsThem() throws Exception {
        // the directory of an update that never ended
        assertTrue(new File(app().getExternalFilesDir(null), "obads/YOUR_APP_ID/1").mkdirs());
        // Launching home makes the app start its own ads update, and the test waits for it through
        // the ads.currentUpdate preference reaching 1.
        launchHome();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app().getSharedPreferences("YOUR_APP_ID.obads", Context.MODE_PRIVATE).getLong("ads.currentUpdate", 0) == 1;
            }
        });
        // The update ended as number 1 even though directory 1 was left over, and it wrote its
        // image there.
        assertTrue(image("YOUR_APP_ID", 1, "popup_1.png").isFile());
        assertTrue(logged("/ads/images/popup_1.png -> 200"));
        AdManager loaded = manager("YOUR_APP_ID");
        assertEquals(2, loaded.getAds("home").size());
        assertEquals(2, loaded.getAds("places").size());
        assertEquals("http://www.farmaco.example/", loaded.getAds("popup").get(0).getLinkUrl());
        assertEquals(3, loaded.getAds("popup").get(0).getImageVersion());
    }

    @Test
    public void anUnchangedReplyKeepsTheCurrentUpdate() throws Exception {
        AdManager ads = manager("YOUR_APP_ID");
        // update reports 1 when it stored a new update and 0 when the reply changed nothing, so no
        // directory 2 appears.
        assertEquals(1, updateAds(ads));
        assertEquals(0, updateAds(ads));
        assertFalse(image("YOUR_APP_ID", 2, "home_1.png").exists());
        assertEquals(2, ads.getAds("home").size());
    }

    @Test
    public void anAdWhoseImageCannotBeHadDropsItsSpace() throws Exception {
        AdManager ads = manager("APP_WITH_A_MISSING_IMAGE");
        // Here update reports 2. The space whose image cannot be had is left empty while home
        // keeps one ad, both on this manager and on a reloaded one.
        assertEquals(2, updateAds(ads));
        assertTrue(ads.getAds("places").isEmpty());
        assertEquals(1, ads.getAds("home").size());
        AdManager loaded = manager("APP_WITH_A_MISSING_IMAGE");
        assertEquals(1, loaded.getAds("home").size());
    }

    @Test
    public void savedStateWhoseImageIsGoneIsDiscardedWhole() throws Exception {
        // Deleting one image of the saved update makes the reloaded manager drop every space, not
        // just places, and remove the update's other files.
        assertEquals(1, updateAds(manager("YOUR_APP_ID")));
        assertTrue(image("YOUR_APP_ID", 1, "place_2.png").delete());
        AdManager loaded = manager("YOUR_APP_ID");
        assertTrue(loaded.getAds("places").isEmpty());
        assertTrue(loaded.getAds("home").isEmpty());
        assertFalse(image("YOUR_APP_ID", 1, "home_1.png").exists());
    }

    @Test
    public void bannerLoadsEndAfterALaterLookupOfAZoneWithoutAds() throws Exception {
        assertEquals(1, updateAds(app().getAds()));
        final List<ArrayList<Ad>> ready = new ArrayList<>();
        AdCache.getInstance().loadAds(app(), app(), "places", new AdCache.AdListCallback() {
            public void onAdsReady(ArrayList<Ad> ads) {
                ready.add(ads);
            }
        });
        AdCache.getInstance().fetchFirstAd(app(), "nowhere", new AdCache.SingleAdCallback() {
            public void onAdReady(Ad ad) {
                assertNull(ad);
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ready.isEmpty();
            }
        });
        assertEquals("places", ready.get(0).get(0).getSpace());
    }

    @Test
    public void onlyAdsInsideTheirBeginEndWindowAreActive() throws Exception {
        assertEquals(1, updateAds(manager("YOUR_APP_ID")));
        SharedPreferences prefs = app().getSharedPreferences("YOUR_APP_ID.obads", Context.MODE_PRIVATE);
        JSONObject data = new JSONObject(prefs.getString("ads.data", null));
        JSONArray spaces = data.getJSONArray("spaces");
        for (int i = 0; i < spaces.length(); i++) {
            JSONObject space = spaces.getJSONObject(i);
            JSONArray ads = space.getJSONArray("ads");
            if (space.getString("id").equals("home")) {
                ads.getJSONObject(0).put("begin", "201705140000").put("end", "201705180000");
                ads.getJSONObject(1).put("begin", "209901010000").put("end", "209912310000");
            }
        }
        // commit rather than apply, so the file holds the edit before the new manager reads it.
        prefs.edit().putString("ads.data", data.toString()).commit();
        AdManager loaded = manager("YOUR_APP_ID");
        assertEquals(0, loaded.getAds("home").size());
        // With true, the same space answers both ads, so the window filter is what removed them
        // above.
        assertEquals(2, loaded.getAds("home", true).size());
        assertEquals(2, loaded.getAds("places").size());
    }
}
