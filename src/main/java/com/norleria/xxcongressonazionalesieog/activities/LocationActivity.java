/*
 * Offers two venue actions, opening a map link and dialling a phone number, plus a rotating banner
 * of "places" ads fetched through AdCache. Each onResume asks for the ads. Once they arrive, the
 * banner waits a second and then shows the ads one at a time: each fades and slides in, stays for
 * its own duration in seconds, fades out, and is followed after a 200 ms gap by the next, wrapping
 * to the first. The paused and placeClicked flags are checked at every step and stop the cycle. A
 * tap on the banner records the click, hides the banner and opens the ad's link.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norleria.ads.Ad;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.utility.AdCache;
import com.norleria.xxcongressonazionalesieog.utility.OBapp;

import java.util.ArrayList;

public class LocationActivity extends ToolbarActivity {

    private OBapp app;
    /**
     * Assigned from the AdCache callback and read by the banner click listener and every rotation
     * step. It stays null until the first callback arrives.
     */
    private ArrayList<Ad> places;
    private ImageView bannerView;
    /**
     * Once set to true, it is never reset in this class. Later resumes then hide the banner, and
     * queued rotation steps do nothing.
     */
    private boolean placeClicked = false;
    /**
     * True from onPause until the next onResume. Every rotation step and transition callback
     * checks it before going on.
     */
    private boolean paused = false;
    /**
     * Runs the delayed rotation steps. onPause drops the pending ones, so that only the rotation
     * that onResume starts again goes on.
     */
    private Handler bannerHandler = new Handler();
    /**
     * Index into places of the ad currently on show. It goes back to 0 at each start of rotation.
     */
    private int placeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_location);
        super.onCreate(savedInstanceState);
        setTitleText("LOCATION");

        app = (OBapp) getApplication();

        // The activity itself is the listener; onClick dispatches on the view id.
        findViewById(R.id.img_map_massimo).setOnClickListener(this);
        findViewById(R.id.img_phone_massimo).setOnClickListener(this);

        bannerView = (ImageView) findViewById(R.id.img_banner);

    }

    @Override
    protected void onResume() {
        // Cleared before loadPlaces runs, because loadPlaces won't start the banner while paused
        // is true.
        paused = false;
        super.onResume();
        loadPlaces();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause so that any banner callbacks still under way see the activity
        // as paused and do nothing; the queued steps are dropped.
        paused = true;
        // A null token removes every pending runnable and message of this handler, so no rotation
        // step is left queued.
        bannerHandler.removeCallbacksAndMessages(null);
        if (bannerView != null) {
            bannerView.setOnClickListener(null);
            TransitionManager.beginDelayedTransition((ViewGroup) bannerView.getRootView());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The URL string resource is opened with ACTION_VIEW, so the system picks the app that
            // handles it.
            case R.id.img_map_massimo:
                String url = getString(R.string.nh_hotel_location);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(mapIntent);
                break;
            case R.id.img_phone_massimo:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is trimmed and URI-encoded before being put after tel:, so spaces or
                // symbols in the resource don't break the URI. ACTION_DIAL only fills in the
                // dialler; it doesn't place the call.
                intent.setData(Uri.parse("tel:" + Uri.encode(getString(R.string.phone_nh_hotel).trim())));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Starts the banner only when the view and app exist, no ad has been clicked, and the activity
     * is neither paused nor finishing. Otherwise the banner is hidden and its click listener
     * cleared. Each resume requests the ads again, and the result replaces places.
     */
    private void loadPlaces() {

        if (bannerView != null && app != null && !placeClicked && !paused && !isFinishing()) {
            AdCache.getInstance().loadAds(app, this, "places", new AdCache.AdListCallback() {
                @Override
                public void onAdsReady(ArrayList<Ad> ads) {
                    places = ads;
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bounds check also covers an empty list: with zero ads, index 0
                            // is not below size 0, so a tap does nothing.
                            if (placeIndex < places.size()) {
                                Ad place = places.get(placeIndex);
                                app.ads.trackClick(place);
                                // Set before leaving, so rotation steps still in flight stop and
                                // the banner stays hidden when the user returns.
                                placeClicked = true;
                                if (bannerView != null) {
                                    TransitionManager.beginDelayedTransition((ViewGroup) bannerView.getRootView());
                                    bannerView.setVisibility(View.GONE);
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(places.get(placeIndex).getLinkUrl()));
                                startActivity(intent);
                            }
                        }
                    });
                    // The first ad appears one second after the list arrives, always starting from
                    // index 0, even if an earlier rotation had got further.
                    bannerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            placeIndex = 0;
                            showCurrentPlace();
                        }
                    }, 1000);
                }
            });
        } else if (bannerView != null) {
            bannerView.setOnClickListener(null);
            bannerView.setVisibility(View.GONE);
        }
    }

    // Loads the current banner image and slides it in; after its display time the next one follows
    private void showCurrentPlace() {
        // Rechecked at every step because this runs from delayed callbacks that may fire after a
        // pause, a click or a shorter list. With an empty list nothing is shown and the cycle
        // never starts.
        if (!paused && !placeClicked && placeIndex < places.size() && !isFinishing()) {
            Glide.with(this)
                    .load(places.get(placeIndex).getImageUri())
                    .dontAnimate()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> animation) {
                            TransitionSet transitionSet = new TransitionSet();
                            transitionSet.addTransition(new Fade());
                            transitionSet.addTransition(new Slide(Gravity.BOTTOM));
                            transitionSet.addListener(new Transition.TransitionListenerAdapter() {
                                @Override
                                public void onTransitionStart(Transition transition) {
                                }

                                @Override
                                public void onTransitionEnd(Transition transition) {
                                    // With a single ad the cycle ends here and that ad stays on
                                    // screen. With two or more, the next step is queued after the
                                    // ad's duration in seconds; for example, a duration of 5 waits
                                    // 5000 ms.
                                    if (!paused && places.size() > 1)
                                        bannerHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showNextPlace();
                                            }
                                        }, places.get(placeIndex).getDuration() * 1000);
                                }

                                @Override
                                public void onTransitionCancel(Transition transition) {
                                }

                                @Override
                                public void onTransitionPause(Transition transition) {
                                }
                            });
                            transitionSet.setDuration(1000L);
                            transitionSet.setInterpolator(new LinearOutSlowInInterpolator());
                            // The image is set first, then the transition is begun and the view
                            // made visible, so the new picture is the one that fades and slides
                            // in.
                            bannerView.setImageDrawable(resource);
                            TransitionManager.beginDelayedTransition((ViewGroup) bannerView.getRootView(), transitionSet);
                            bannerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed load requests the same index again. Rotation moves to
                            // another ad only after a load succeeds and its display time ends.
                            showCurrentPlace();
                        }
                    });
        }
    }

    // Hides the current banner, then moves on to the next one, wrapping to the first
    private void showNextPlace() {
        // Does nothing if paused or clicked, which ends the cycle because nothing else queues the
        // next step.
        if (!paused && !placeClicked) {
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(new Fade());
            transitionSet.addTransition(new Slide(Gravity.BOTTOM));
            transitionSet.addListener(new Transition.TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (!paused)
                        bannerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Advances or wraps: with 3 ads, index 0 goes to 1, 1 goes to 2,
                                // and 2 goes back to 0.
                                if (placeIndex + 1 < places.size()) {
                                    placeIndex++;
                                    showCurrentPlace();
                                } else {
                                    placeIndex = 0;
                                    showCurrentPlace();
                                }
                            }
                        }, 200);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }
            });
            transitionSet.setDuration(1000L);
            transitionSet.setInterpolator(new FastOutSlowInInterpolator());
            TransitionManager.beginDelayedTransition((ViewGroup) bannerView.getRootView(), transitionSet);
            // Making the view GONE inside the delayed transition animates the banner out. The
            // transition's end callback then queues the next ad after 200 ms.
            bannerView.setVisibility(View.GONE);
        }
    }
}
