/*
 * Runs the opening screen. It fades in the header image and a menu list, then slides in the
 * program and info buttons and fetches the current weather for Florence to show an icon and a
 * temperature. On create it also starts two background services and asks AdCache for a popup ad,
 * which is shown at most once per process and, for a campaign already seen, only while a stored
 * counter stays below 2. While resumed it rotates the home banners: loadBanner gets the list,
 * showBannerImage brings one ad in, and advanceBanner takes it out and moves the index on, with
 * bannerHandler carrying the delays between these steps. The paused and bannerClicked flags are
 * checked at each step, so onPause or a tap on a banner stops the cycle.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.transitionseverywhere.AutoTransition;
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
import com.norleria.xxcongressonazionalesieog.adapters.FunctionAdapter;
import com.norleria.xxcongressonazionalesieog.b.ActivityMainBinding;
import com.norleria.xxcongressonazionalesieog.c.PopupDialogFragment;
import com.norleria.xxcongressonazionalesieog.services.DownloadPDFService;
import com.norleria.xxcongressonazionalesieog.services.ParsingSugarService;
import com.norleria.xxcongressonazionalesieog.utility.AdCache;
import com.norleria.xxcongressonazionalesieog.utility.AdSession;
import com.norleria.xxcongressonazionalesieog.utility.OBapp;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as SplashScreen
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Generated views of activity_main, set in onCreate. The entrance, weather and banner steps
     * all reach their views through it.
     */
    ActivityMainBinding binding;
    /**
     * Application object cached in onCreate. loadBanner does not start while it is null, and the
     * banner click uses its ads tracker to record the tap.
     */
    private OBapp app;

    /**
     * Set when a banner is tapped. Nothing in this class clears it, so from then on the rotation
     * stops and every later loadBanner call hides the banner.
     */
    private boolean bannerClicked = false;
    /**
     * True from onPause until the next onResume. Each banner step reads it before it posts more
     * work, and the transition listeners read it because they can fire after onPause.
     */
    private boolean paused = false;
    /**
     * Runs the delayed banner steps. onPause drops the pending ones, so that only the rotation
     * that onResume starts again goes on.
     */
    private Handler bannerHandler = new Handler();
    /**
     * Ads from the latest loadAds callback, in rotation order. It is replaced on each resume that
     * reaches the callback.
     */
    private ArrayList<Ad> bannerItems;
    /**
     * Index in bannerItems of the ad on screen. It is set to 0 when a rotation starts and wraps to
     * 0 after the last ad.
     */
    private int bannerIndex;

    @Override
    protected void onStart() {
        // Acquires the ad session each time the screen becomes visible, and onStop releases it, so
        // the two calls stay balanced across restarts.
        super.onStart();
        AdSession.acquire(this, (OBapp) getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (OBapp) getApplication();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Lets the layout draw under the status bar. The bar is made transparent only on API 21
        // and above, because setStatusBarColor exists only from that level.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The popup request goes out at once, so the dialog appears whenever AdCache calls back,
        // whatever stage the entrance animation has reached.
        loadPopup();

        // Rebuilds the congress database and downloads the info PDF for ConferenceActivity.
        startService(new Intent(this, ParsingSugarService.class));
        startService(new Intent(this, DownloadPDFService.class).putExtra("url", "http://203.0.113.10:3001/pdf/info_generali.pdf"));

        // Menu entries come from a string array resource, one adapter row each. Auto-measure lets
        // the list take the height of its rows, and nested scrolling is off so the list does not
        // scroll by itself.
        ArrayList<String> functions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.list_functions_splashscreen)));
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setAutoMeasureEnabled(true);
        binding.recyclerView.setLayoutManager(lm);
        binding.recyclerView.setAdapter(new FunctionAdapter(MainActivity.this, functions));
        binding.recyclerView.setNestedScrollingEnabled(false);
        // Delay the entrance transition.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final AutoTransition transition = new AutoTransition();
                transition.setDuration(800);
                transition.addListener(new Transition.TransitionListenerAdapter() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        // Then slide in the buttons and load the weather.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Slide trans = new Slide(Gravity.RIGHT);
                                trans.setDuration(500);
                                trans.setInterpolator(new FastOutSlowInInterpolator());
                                // The slide is begun on the root layout before each visibility
                                // change, so that change is animated rather than instant.
                                TransitionManager.beginDelayedTransition(binding.rootLayout, trans);
                                binding.textProgram.setVisibility(View.VISIBLE);
                                TransitionManager.beginDelayedTransition(binding.rootLayout, trans);
                                binding.programButton.setVisibility(View.VISIBLE);
                                TransitionManager.beginDelayedTransition(binding.rootLayout, trans);
                                binding.infoButton.setVisibility(View.VISIBLE);
                                TransitionManager.beginDelayedTransition(binding.rootLayout, trans);
                                binding.textInfo.setVisibility(View.VISIBLE);
                                loadWeather();
                            }
                        }, 800);
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {

                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }
                });
                transition.setInterpolator(new FastOutSlowInInterpolator());
                TransitionManager.beginDelayedTransition(binding.rootLayout, transition);
                binding.mainImage.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(binding.rootLayout, transition);
                binding.scrollView.setVisibility(View.VISIBLE);
            }
        }, 400);

        // The button and the label of each entry share one listener, so tapping either one opens
        // the same screen.
        binding.infoButton.setOnClickListener(conferenceClickListener);
        binding.textInfo.setOnClickListener(conferenceClickListener);
        binding.programButton.setOnClickListener(programClickListener);
        binding.textProgram.setOnClickListener(programClickListener);

    }

    @Override
    protected void onResume() {
        // paused is cleared before loadBanner runs, because loadBanner does not start a rotation
        // while the flag is set.
        paused = false;
        super.onResume();
        loadBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdSession.release();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The click listener is removed so a hidden banner cannot open its link. Pending banner
        // steps are dropped; those under way see paused and stop.
        paused = true;
        bannerHandler.removeCallbacksAndMessages(null);
        if (binding.bannerImage != null) {
            binding.bannerImage.setOnClickListener(null);
            TransitionManager.beginDelayedTransition((ViewGroup) binding.bannerImage.getRootView());
        }
    }

    private View.OnClickListener programClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getBaseContext(), ProgramSelectDateActivity.class);
            startActivity(intent);

            // stay_still keeps this screen in place while the new one slides in from the right.
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
        }
    };
    private View.OnClickListener conferenceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getBaseContext(), ConferenceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
        }
    };

    /**
     * Asks for the current weather in metric units with Italian text and shows the icon and
     * temperature. If the request fails, nothing here reveals the weather layout.
     */
    private void loadWeather() {
        String url = "http://api.openweathermap.org/data/2.5/weather?q=Firenze,IT&units=metric&lang=it&appid=YOUR_OPENWEATHERMAP_APP_ID";

        // A new queue is created on every call, once per onCreate, from the delayed entrance. It
        // is stopped once its reply is in, so that its threads end.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        parseWeather(response);
                    }

                    // Takes the icon code from the first entry of the weather array and the
                    // temperature from main.temp. Any missing key or malformed body raises
                    // JSONException, which is printed, and the slide-in is skipped.
                    public void parseWeather(String response) {
                        final JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);

                            final JSONArray jsonArray = jsonObject.getJSONArray("weather");
                            final JSONObject jsonWeather = jsonArray.getJSONObject(0);
                            final String iconname = jsonWeather.getString("icon");

                            // The icon is set before main is read. A reply without main therefore
                            // loads the icon but leaves the weather layout unrevealed.
                            setWeatherIcon(iconname);

                            final JSONObject jsonMain = jsonObject.getJSONObject("main");
                            final String temperature = jsonMain.getString("temp");


                            try {
                                // Numeric text is truncated toward zero by intValue: "12.7" gives
                                // "12°" and "-3.9" gives "-3°".
                                final Double roundedSub = Double.valueOf(temperature);
                                binding.tempText.setText(String.valueOf(roundedSub.intValue()) + "°");
                            } catch (NumberFormatException e) {
                                // Text that does not parse as a number is shown whole if it is
                                // shorter than two characters, otherwise only its first two
                                // characters: "abc" becomes "ab°".
                                if (jsonMain.getString("temp").length() < 2) {
                                    binding.tempText.setText(jsonMain.getString("temp").concat("°"));
                                } else {
                                    binding.tempText.setText(jsonMain.getString("temp").substring(0, 2)
                                            .concat("°"));
                                }
                            }
                            // The weather block slides in from the left only after both the icon
                            // and the temperature have been set.
                            Slide trans = new Slide(Gravity.LEFT);
                            trans.setDuration(500);
                            trans.setInterpolator(new FastOutSlowInInterpolator());
                            TransitionManager.beginDelayedTransition(binding.rootLayout, trans);
                            binding.meteoLayout.setVisibility(View.VISIBLE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // When a response arrived, its error body is logged as UTF-8. If there is no
                // network response, reading it throws NullPointerException, which is caught and
                // ignored.
                try {
                    if (error.networkResponse.data != null) {
                        try {
                            final String body = new String(error.networkResponse.data, "UTF-8");
                            Log.d("miotag", "body: " + body);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (NullPointerException e) {
                }
            }
        });

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }

    /**
     * Maps an icon code to a bundled drawable named "m_" plus the code, so "10d" is looked up as
     * m_10d by name at run time. getIdentifier returns 0 when no drawable has that name.
     */
    private void setWeatherIcon(String iconname) {

        String name;
        name = "m_".concat(iconname);

        final int iconid = getResources().getIdentifier(name, "drawable", getPackageName());

        // Glide is not started once the activity is finishing, because the weather reply can
        // arrive after the user has left the screen.
        if (!isFinishing()) {
            Glide.with(MainActivity.this)
                    .load(iconid)
                    .into(binding.meteoIcon);
        }
    }

    /**
     * Fetches the first "popup" ad and decides whether to show the dialog. A new campaign or image
     * version shows it and stores the counter as 1. Otherwise a counter below 1 shows it and
     * becomes 1, a counter of 1 shows it once more and becomes 2, a counter of 2 or more shows
     * nothing, and a stored -1000 shows it and stores 1.
     */
    private void loadPopup() {
        AdCache.getInstance().fetchFirstAd((OBapp) getApplication(), "popup",
                new AdCache.SingleAdCallback() {
                    @Override
                    public void onAdReady(Ad ad) {
                        // popupShown is set by showPopupDialog, so a recreated activity in the same
                        // process never shows the dialog again.
                        if (ad != null && !((OBapp) getApplication()).isPopupShown()) {
                            Integer counter = SharedPrefs.getValue(MainActivity.this, "tag_com.norleria.xxcongressonazionalesieog_counter_popup", Integer.class);
                            // Always show a new campaign, otherwise only while the counter is below 2
                            if (isNewCampaign(ad)) {
                                // isNewCampaign has already stored this ad's ids, so the same ad
                                // on a later launch goes to the counter branches below.
                                showPopupDialog();
                                SharedPrefs.putValue(MainActivity.this, "tag_com.norleria.xxcongressonazionalesieog_counter_popup", 1);
                            } else if (counter != null && counter != -1000 && counter < 2) {
                                showPopupDialog();
                                if (counter < 1) {
                                    SharedPrefs.putValue(MainActivity.this, "tag_com.norleria.xxcongressonazionalesieog_counter_popup", 1);
                                } else {
                                    SharedPrefs.putValue(MainActivity.this, "tag_com.norleria.xxcongressonazionalesieog_counter_popup", counter + 1);
                                }
                            } else if (counter != null && counter == -1000) {
                                showPopupDialog();
                                SharedPrefs.putValue(MainActivity.this, "tag_com.norleria.xxcongressonazionalesieog_counter_popup", 1);
                            }

                        }
                    }
                });
    }

    /**
     * Compares the stored image version and campaign id with the ad's values. If either one
     * differs or holds -1000, both are overwritten with the ad's values and true is returned.
     * Example: a stored campaign 7 with version 3, checked against an ad with campaign 7 and
     * version 4, stores 7 and 4 and returns true, and a second call with the same ad returns
     * false.
     */
    private boolean isNewCampaign(Ad ad) {
        boolean flag = false;
        Integer oldVid = SharedPrefs.getValue(getBaseContext(), "version_id_popup", Integer.class);
        Integer oldCid = SharedPrefs.getValue(getBaseContext(), "campaign_id_popup", Integer.class);
        if ((oldVid == -1000 || oldVid != ad.getImageVersion()) || (oldCid == -1000 || oldCid != ad.getId())) {
            SharedPrefs.putValue(MainActivity.this, "campaign_id_popup", (int) ad.getId());
            SharedPrefs.putValue(MainActivity.this, "version_id_popup", ad.getImageVersion());
            flag = true;
        }
        return flag;
    }

    /**
     * Marks the popup as shown before showing it, which blocks any later loadPopup callback in
     * this process.
     */
    private void showPopupDialog() {
        ((OBapp) getApplication()).setPopupShown(true);
        FragmentManager fm = MainActivity.this.getSupportFragmentManager();
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.show(fm, "showpopup_dialog");


    }

    /**
     * Starts a rotation only when the banner view and the app exist, no banner has been tapped,
     * the activity is resumed and it is not finishing. Otherwise the banner is hidden and its
     * click listener removed. The ad list for the "home" placement arrives asynchronously, and the
     * first image is requested 1 s later through bannerHandler, so onPause can still cancel it.
     */
    private void loadBanner() {
        if ((binding.bannerImage != null && app != null && !bannerClicked && !paused) && !isFinishing()) {
            AdCache.getInstance().loadAds(app, MainActivity.this, "home", new AdCache.AdListCallback() {
                @Override
                public void onAdsReady(ArrayList<Ad> ads) {
                    bannerItems = ads;
                    binding.bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is checked against the size because the list is replaced
                            // on each callback while the index is reset to 0 only a second later.
                            if (bannerIndex < bannerItems.size()) {
                                Ad currentAd = bannerItems.get(bannerIndex);
                                // Registra il click
                                app.ads.trackClick(currentAd);
                                // Setting bannerClicked stops showBannerImage and advanceBanner,
                                // and it makes every later loadBanner call hide the banner.
                                bannerClicked = true;
                                if (binding.bannerImage != null) {
                                    TransitionManager.beginDelayedTransition((ViewGroup) binding.bannerImage.getRootView());
                                    binding.bannerImage.setVisibility(View.GONE);
                                }
                                final Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(bannerItems.get(bannerIndex).getLinkUrl()));
                                startActivity(i);
                            }
                        }
                    });

                    bannerHandler.postDelayed(new Runnable() {
                        public void run() {
                            bannerIndex = 0;
                            showBannerImage();
                        }
                    }, 1000);

                }
            });
        } else {
            if (binding.bannerImage != null) {
                binding.bannerImage.setOnClickListener(null);
                binding.bannerImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the ad at bannerIndex with Glide's own animation turned off, sets the image, then
     * fades and slides it in from the bottom over 1 s. When that entrance ends and there is more
     * than one ad, advanceBanner is posted after the ad's duration times 1000 ms, so a duration of
     * 5 keeps the ad on screen for 5000 ms. A single ad stays shown and no further step is posted.
     */
    private void showBannerImage() {
        if (!paused && !bannerClicked) {
            if (bannerIndex < bannerItems.size()) {
                if (!isFinishing()) {
                    Glide
                            .with(MainActivity.this)
                            .load(bannerItems.get(bannerIndex).getImageUri())
                            .dontAnimate()
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    TransitionSet transitionSet = new TransitionSet();
                                    transitionSet.addTransition(new Fade());
                                    transitionSet.addTransition(new Slide(Gravity.BOTTOM));
                                    transitionSet.addListener(new Transition.TransitionListenerAdapter() {
                                        @Override
                                        public void onTransitionStart(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionEnd(Transition transition) {
                                            // This check matters because the transition can end
                                            // after onPause has already cleared bannerHandler,
                                            // which would otherwise restart the cycle while
                                            // paused.
                                            if (!paused) {
                                                if (bannerItems.size() > 1) {
                                                    bannerHandler.postDelayed(new Runnable() {
                                                        public void run() {
                                                            advanceBanner();
                                                        }
                                                    }, bannerItems.get(bannerIndex).getDuration() * 1000);
                                                }

                                            }
                                        }

                                        @Override
                                        public void onTransitionCancel(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionPause(Transition transition) {

                                        }
                                    });
                                    transitionSet.setDuration(1000);
                                    transitionSet.setInterpolator(new LinearOutSlowInInterpolator());

                                    // The drawable is set before the transition begins, so the
                                    // entering view already shows the new ad.
                                    binding.bannerImage.setImageDrawable(resource);
                                    TransitionManager.beginDelayedTransition((ViewGroup) binding.bannerImage.getRootView(), transitionSet);
                                    binding.bannerImage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load retries the same ad. Retries stop only once
                                    // paused or bannerClicked is set.
                                    showBannerImage();
                                }
                            });
                }

            }
        }
    }

    /**
     * Hides the current banner with a 1 s fade and slide toward the bottom. 200 ms after that
     * ends, it moves to the next ad and shows it, wrapping from the last ad to index 0, so with 3
     * ads index 2 goes to 0.
     */
    private void advanceBanner() {
        if (!paused && !bannerClicked) {
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(new Fade());
            transitionSet.addTransition(new Slide(Gravity.BOTTOM));
            transitionSet.addListener(new Transition.TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (!paused) {
                        bannerHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (bannerIndex + 1 < bannerItems.size()) {
                                    bannerIndex++;
                                    showBannerImage();
                                } else {
                                    bannerIndex = 0;
                                    showBannerImage();
                                }
                            }
                        }, 200);
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }
            });
            transitionSet.setDuration(1000);
            transitionSet.setInterpolator(new FastOutSlowInInterpolator());
            TransitionManager.beginDelayedTransition((ViewGroup) binding.bannerImage.getRootView(), transitionSet);
            binding.bannerImage.setVisibility(View.GONE);
        }
    }
}
