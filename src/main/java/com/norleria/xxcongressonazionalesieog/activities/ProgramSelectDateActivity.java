/*
 * Shows four day images, each starting its own animation, and a tap on one opens
 * ProgramSingleDateActivity for that day. A tap swaps the image to its "on" drawable and passes a
 * value from day_1 to day_4 under a fixed extra key. On API 21 and above the tapped image also
 * becomes a shared element named by a string resource. onStop puts all four images back to their
 * "off" drawables, so on return none of them is highlighted.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norleria.xxcongressonazionalesieog.R;

/**
 * This activity contains calendar of XXCONGRESSODAY dates; every calendar item permits user to
 * get a specific event schedule based on his choice by dates
 */
public class ProgramSelectDateActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Images for the four days, in order, mapped to day_1 through day_4.
     */
    private ImageView day14Image, day15Image, day16Image, day17Image;
    /**
     * Scene transition options, built on each tap and only on API 21 and above. The branch for
     * older versions never reads them, so there they stay null.
     */
    private ActivityOptions day1Options, day2Options, day3Options, day4Options;
    private Activity activity;
    /**
     * Name the tapped image carries into the next screen. Shared-element transitions pair views by
     * this name, so it has to match the transition name of the receiving view.
     */
    private String transitionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is handed to ToolbarActivity before its onCreate runs.
        setLayoutId(R.layout.activity_program_select_date);
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.calendar_title));

        day14Image = (ImageView) findViewById(R.id.img_day14);
        day15Image = (ImageView) findViewById(R.id.img_day15);
        day16Image = (ImageView) findViewById(R.id.img_day16);
        day17Image = (ImageView) findViewById(R.id.img_day17);
        day14Image.startAnimation(AnimationUtils.loadAnimation(this, R.anim.programma_animazione_giorno1));
        day15Image.startAnimation(AnimationUtils.loadAnimation(this, R.anim.programma_animazione_giorno2));
        day16Image.startAnimation(AnimationUtils.loadAnimation(this, R.anim.programma_animazione_giorno3));
        day17Image.startAnimation(AnimationUtils.loadAnimation(this, R.anim.programma_animazione_giorno4));

        day14Image.setOnClickListener(this);
        day15Image.setOnClickListener(this);
        day16Image.setOnClickListener(this);
        day17Image.setOnClickListener(this);

        activity = this;
        transitionName = activity.getResources().getString(R.string.recycler_transitionname);
    }

    /**
     * getDrawable(int) is deprecated, and the two-argument form with a theme exists only from API
     * 21. Each case therefore picks the form by version, and the warning is suppressed for the
     * older branch.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        // ToolbarActivity gets the click first. The switch below acts only on the four day ids,
        // and any other id falls through without effect.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.img_day14:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    day14Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_01_on));
                } else {
                    // The options use this activity and the tapped image, so that image moves
                    // across as the shared element under transitionName.
                    day1Options = ActivityOptions.makeSceneTransitionAnimation(activity, day14Image, transitionName);
                    day14Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_01_on, null));
                }
                Intent intent = new Intent(getBaseContext(), ProgramSingleDateActivity.class);
                // The receiving screen reads the chosen day from this key. The key and the values
                // day_1 to day_4 have to match its lookup exactly.
                intent.putExtra("tag_com.norleria.xxcongressonazionalesieog_action_choose_day_program", "day_1");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    startActivity(intent);
                else
                    startActivity(intent, day1Options.toBundle());
                break;

            case R.id.img_day15:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    day15Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_02_on));
                } else {
                    day2Options = ActivityOptions.makeSceneTransitionAnimation(activity, day15Image, transitionName);
                    day15Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_02_on, null));
                }
                Intent intent2 = new Intent(getBaseContext(), ProgramSingleDateActivity.class);
                intent2.putExtra("tag_com.norleria.xxcongressonazionalesieog_action_choose_day_program", "day_2");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    startActivity(intent2);
                else
                    startActivity(intent2, day2Options.toBundle());
                break;
            case R.id.img_day16:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    day16Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_03_on));
                } else {
                    day3Options = ActivityOptions.makeSceneTransitionAnimation(activity, day16Image, transitionName);
                    day16Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_03_on, null));
                }
                Intent intent3 = new Intent(getBaseContext(), ProgramSingleDateActivity.class);
                intent3.putExtra("tag_com.norleria.xxcongressonazionalesieog_action_choose_day_program", "day_3");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    startActivity(intent3);
                else
                    startActivity(intent3, day3Options.toBundle());
                break;

            case R.id.img_day17:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    day17Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_04_on));
                } else {
                    day4Options = ActivityOptions.makeSceneTransitionAnimation(activity, day17Image, transitionName);
                    day17Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_04_on, null));
                }
                Intent intent4 = new Intent(getBaseContext(), ProgramSingleDateActivity.class);
                intent4.putExtra("tag_com.norleria.xxcongressonazionalesieog_action_choose_day_program", "day_4");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    startActivity(intent4);
                else
                    startActivity(intent4, day4Options.toBundle());
                break;

        }

    }

    /**
     * Runs after the screen is hidden and resets all four images to their "off" drawables, so the
     * image highlighted by a tap is plain again when the user comes back.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            day14Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_01_off));
            day15Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_02_off));
            day16Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_03_off));
            day17Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_04_off));
        } else {
            day14Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_01_off, null));
            day15Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_02_off, null));
            day16Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_03_off, null));
            day17Image.setImageDrawable(getResources().getDrawable(R.drawable.giorno_04_off, null));
        }

    }


}
