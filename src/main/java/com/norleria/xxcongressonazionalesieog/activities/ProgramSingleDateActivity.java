/*
 * Builds one flat list that mixes Session and Schedule rows for a single congress day and hands it
 * to ProgramAdapter. onCreate reads the day number from the intent extra and loads that day's
 * sessions sorted by TIME_START. After each session it puts that session's time slots, also sorted
 * by TIME_START. onResume then builds a new adapter from the list, the day and the favourite ids
 * read from SharedPrefs.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.adapters.ProgramAdapter;
import com.norleria.xxcongressonazionalesieog.models.ReportInterface;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.Session;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Program of the day chosen in ProgramSelectDateActivity (day_1 to day_4): each session, in start
 * order, followed by its time slots in start order.
 */
public class ProgramSingleDateActivity extends ToolbarActivity {

    /**
     * Indexed with day - 1, so the day in the extra must be from 1 to 4.
     */
    private static final String[] DATES = {"2017-05-14", "2017-05-15", "2017-05-16", "2017-05-17"};

    private RecyclerView recyclerView;
    private List<ReportInterface> items;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_program_single_date);
        super.onCreate(savedInstanceState);
        String dayExtra = getIntent().getStringExtra("tag_com.norleria.xxcongressonazionalesieog_action_choose_day_program");
        // Takes the digits after the first underscore, so "day_3" gives 3. A missing extra throws
        // NullPointerException, and a suffix that is not a number throws NumberFormatException.
        day = Integer.parseInt(dayExtra.substring(dayExtra.indexOf("_") + 1));
        setTitleText(getResources().getStringArray(R.array.program_day_titles)[day - 1]);

        items = new ArrayList<>();
        // Each session is added before its slots, so the list reads session, its slots, next
        // session. Schedule.sessionId is a String, hence String.valueOf for its query.
        for (Session session : Session.find(Session.class, "DATE=?", new String[]{DATES[day - 1]}, null, "TIME_START", null)) {
            items.add(session);
            items.addAll(Schedule.find(Schedule.class, "SESSION_ID=?", new String[]{String.valueOf(session.getSessionId())}, null, "TIME_START", null));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The favourites are read again each time the screen shows, so a star changed in the detail
     * shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> favouriteIds = new Gson().fromJson(SharedPrefs.getValue(this, "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", String.class), type);
        recyclerView.setAdapter(new ProgramAdapter(this, items, day, getSupportFragmentManager(), favouriteIds));
    }
}
