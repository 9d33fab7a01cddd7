/*
 * Application class that at process start sets up crash reporting, starts the Sugar ORM context,
 * opens a SugarDb and builds the AdManager exposed by getAds and the public ads field; onTerminate
 * closes the Sugar context.
 */
package com.norleria.xxcongressonazionalesieog.utility;

import com.crashlytics.android.Crashlytics;
import com.norleria.ads.AdManager;
import com.orm.SugarApp;
import com.orm.SugarContext;
import com.orm.SugarDb;

import io.fabric.sdk.android.Fabric;

public class OBapp extends SugarApp {

    private SugarDb settings;
    public AdManager ads;

    /**
     * Starts false and changes only through setPopupShown.
     */
    private boolean popupShown = false;

    @Override
    public void onCreate() {
        Fabric.with(this, new Crashlytics());
        SugarContext.init(this);

        settings = new SugarDb(this);

        ads = new AdManager(
                this,
                "http://www.adserver.example/ads",
                "YOUR_APP_ID",
                0,
                2
        );
    }


    public AdManager getAds() {
        return ads;
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
    }

    /**
     * popupShown lives only in memory, so each new process starts with it false.
     */
    public boolean isPopupShown() { return popupShown; }
    public void setPopupShown(boolean popupShown) { this.popupShown = popupShown; }

}
