/*
 * Loads ad images for a zone through Glide, reports them to a callback, and keeps one shared
 * instance through getInstance. loadAds starts one load per ad, collects the ones that succeed and
 * counts a show for each. fetchFirstAd answers at once with the zone's first ad or null. init asks
 * the ad manager to update when the network is up. Both list fields are replaced on every load,
 * and the targets read them only through per-call copies they capture.
 */
package com.norleria.xxcongressonazionalesieog.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.norleria.ads.Ad;
import com.norleria.ads.AdManager;
import com.norleria.xxcongressonazionalesieog.targets.AdImageTarget;

import java.util.ArrayList;

public class AdCache {

    /**
     * Created lazily by the synchronized getInstance; the public constructor can still make
     * separate instances.
     */
    private static AdCache instance;

    private ArrayList<Ad> loadedAds;
    private ArrayList<Ad> pendingAds;

    public AdCache() {
        loadedAds = new ArrayList<>();
        pendingAds = new ArrayList<>();
    }

    public static synchronized AdCache getInstance() {
        if(instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * Replaces both lists, then starts one Glide load per ad in the zone. The listener fires when
     * the last listed ad finishes loading or fails, with the ads loaded by then. There is no
     * callback if app.ads is null or the zone has no ads.
     */
    public void loadAds(final OBapp app, final Context context, String zone, final AdListCallback listener) {
        if(app.ads != null) {
            // Each call gets lists of its own, so a later call does not empty the ones that its
            // pending loads read.
            pendingAds = new ArrayList<>(app.ads.getAds(zone));
            loadedAds = new ArrayList<>();
            final ArrayList<Ad> pendingAds = this.pendingAds;
            final ArrayList<Ad> loadedAds = this.loadedAds;
            if(pendingAds.size() > 0) {
                for (Ad ad : pendingAds) {
                    Glide.with(context)
                        .load(ad.getImageUri())
                        .into(new AdImageTarget(app, ad, listener) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                final Ad current = getAd();
                                if (current != null) {
                                    // Only successful loads are added and tracked as shown;
                                    // failures skip both, so the callback's list can be shorter
                                    // than the zone's list.
                                    loadedAds.add(current);
                                    if (getApp() != null) {
                                        getApp().getAds().trackShow(current);
                                    }
                                    // notify once the last pending ad has been handled
                                    if (getListener() != null) {
                                        // Example: with ads A, B and C, the callback fires when C
                                        // finishes, even if A is still loading. loadedAds is the
                                        // same list object, so A can still be added to it after
                                        // the listener has received it.
                                        if (pendingAds.get(pendingAds.size() - 1).getId() == current.getId()) {
                                            getListener().onAdsReady(loadedAds);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                final Ad current = getAd();
                                if (current != null) {
                                    if (getListener() != null) {
                                        // A failure of the last listed ad still triggers the
                                        // callback, so the listener is not left waiting.
                                        if (pendingAds.get(pendingAds.size() - 1).getId() == current.getId()) {
                                            getListener().onAdsReady(loadedAds);
                                        }
                                    }
                                }
                            }
                        });
                }
            }
        }
    }

    /**
     * Answers synchronously on the caller's thread. It overwrites the pendingAds field, but loads
     * already started keep the lists they captured.
     */
    public void fetchFirstAd(OBapp app, String zone, final SingleAdCallback listener) {
        pendingAds = new ArrayList<>(app.ads.getAds(zone));
        if(pendingAds.size() > 0) {
            listener.onAdReady(pendingAds.get(0));
        } else {
            listener.onAdReady(null);
        }
    }

    /**
     * Does nothing without a network; otherwise it starts an ad update, and the listener ignores
     * the updated count.
     */
    public void init(OBapp app, Context context) {
        if(NetworkCheck.isAvailable(context)) {
            app.getAds().update(new AdManager.UpdateListener() {
                @Override
                public void onUpdate(int updatedCount) {
                }
            });
        }
    }

    public interface AdListCallback {
        void onAdsReady(ArrayList<Ad> ads);
    }

    public interface SingleAdCallback {
        void onAdReady(Ad ad);
    }

}
