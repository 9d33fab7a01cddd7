/*
 * Glide target base that carries the app, the ad and the callback for one image load, so the
 * anonymous subclass in AdCache.loadAds knows which ad finished. Subclasses supply
 * onResourceReady.
 */
package com.norleria.xxcongressonazionalesieog.targets;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norleria.ads.Ad;
import com.norleria.xxcongressonazionalesieog.utility.AdCache;
import com.norleria.xxcongressonazionalesieog.utility.OBapp;

public abstract class AdImageTarget extends SimpleTarget<GlideDrawable> {

    private OBapp app;
    private Ad ad;
    private AdCache.AdListCallback listener;

    /**
     * Any of the three may be null; the handlers in AdCache check each before use.
     */
    protected AdImageTarget(OBapp app, Ad ad, AdCache.AdListCallback listener) {
        this.app = app;
        this.ad = ad;
        this.listener = listener;
    }

    protected OBapp getApp() {
        return app;
    }

    protected Ad getAd() {
        return ad;
    }

    protected AdCache.AdListCallback getListener() {
        return listener;
    }

}
