/*
 * Builds a report of bookmarked schedules. The bookmarked ids are read once from shared
 * preferences, the matching Schedule rows are looked up and sorted by start date and time, and day
 * headers are placed among them in one mixed list. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all split items into Schedule versus anything else, choosing ScheduleHolder or
 * DateHolder. The two Calendar fields are shared between buildItems and the sort comparator, which
 * refills them through updateCalendars on every comparison. Binding a schedule runs one People
 * lookup per role, so database work happens while the list scrolls.
 */
package com.norleria.xxcongressonazionalesieog.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.People;
import com.norleria.xxcongressonazionalesieog.models.ReportInterface;
import com.norleria.xxcongressonazionalesieog.models.RolesTimeSlot;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.ScheduleDay;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static int TYPE_SCHEDULE = 0;
    private static int TYPE_DAY = 1;

    private ArrayList<ReportInterface> items;
    private Context context;

    /**
     * Scratch calendars reused by every comparison during sorting; buildItems creates them before
     * the sort runs.
     */
    private Calendar firstTime, secondTime;

    public ReportAdapter(Context context) {
        this.context = context;
        // context is assigned first because buildItems reads preferences and string resources
        // through it. Items are built only once, so later bookmark changes appear only in a new
        // adapter.
        this.items = buildItems();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Schedule is treated as a day header.
        if (items.get(position) instanceof Schedule) return TYPE_SCHEDULE;
        else return TYPE_DAY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SCHEDULE) {
            return new ScheduleHolder(LayoutInflater.from(context).inflate(R.layout.item_bookmarkreport, parent, false));
        } else {
            return new DateHolder(LayoutInflater.from(context).inflate(R.layout.holder_scheduleday_event_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type mirrors getItemViewType, so the casts below match the item at this
        // position.
        if (holder instanceof ScheduleHolder) {
            ((ScheduleHolder) holder).setTitle(items.get(position).getTitle().replace("", System.getProperty("line.separator")));

            Schedule schedule = (Schedule) items.get(position);
            List<RolesTimeSlot> rolesTimeSlots = schedule.getRoles();
            List<People> people = new ArrayList<>();

            // One lookup per role, matching People whose IDENTIFICATION column equals the role's
            // person id. A person who holds two roles is listed twice.
            for (int u = 0; u < rolesTimeSlots.size(); u++)
                people.addAll(People.find(People.class, "IDENTIFICATION=?", String.valueOf(rolesTimeSlots.get(u).getPersonId())));

            String speakerString = "";

            // Each person adds their name, a space, their surname and a comma followed by a space.
            for (People p : people)
                speakerString = speakerString.concat(p.getName()).concat(" ").concat(p.getSurname()).concat(", ");

            ((ScheduleHolder) holder).setSpeaker(speakerString);
            ((ScheduleHolder) holder).setHour(schedule.getTimeStart());

        } else {
            ((DateHolder) holder).setDate(items.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private ArrayList<ReportInterface> buildItems() {
        List<Schedule> schedules = new ArrayList<>();

        firstTime = Calendar.getInstance();
        secondTime = Calendar.getInstance();

        Gson gson = new Gson();
        ArrayList<Integer> list = new ArrayList<>();
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        // The preference holds a JSON array of schedule ids. It is parsed with a TypeToken so that
        // Gson yields Integer elements rather than Double. A missing value gives null, which the
        // check below handles.
        list = gson.fromJson(SharedPrefs.getValue(context, "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", String.class), type);

        ArrayList<ReportInterface> localList = new ArrayList<>();

        // A null or empty bookmark list returns an empty report with no headers.
        if (list != null && !list.isEmpty()) {
            // Each id adds every Schedule row whose SCHEDULE_ID matches; an id with no row adds
            // nothing.
            for (int s : list)
                schedules.addAll(Schedule.find(Schedule.class, "SCHEDULE_ID=? ", String.valueOf(s)));

            // Order the bookmarked schedules by start date and time
            Collections.sort(schedules, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    return compareSchedules((Schedule) a, (Schedule) b);
                }

                public int compareSchedules(Schedule first, Schedule other) {
                    // Both schedules are parsed into the shared calendars, which are then
                    // compared, so the earlier start sorts first.
                    updateCalendars(first, other);
                    return firstTime.compareTo(secondTime);
                }
            });
            if ((schedules.get(0).getDateStart().substring(0, 10).equals(""))) {
                localList.add(new ScheduleDay(context.getResources().getString(R.string.report_title_first_day)));
            }

            // Index of the first schedule that matches, or -1 when none does. Since -1 never
            // equals a loop index, no second-day header is added in that case.
            int difference = findDayStartIndex(schedules, "");

            // Insert the second-day header before the first schedule of that day
            for (int u = 0; u < schedules.size(); u++) {
                // The header goes just before that schedule; for example, difference 2 gives
                // schedule, schedule, header, schedule.
                if (u == difference) {
                    localList.add(new ScheduleDay(context.getResources().getString(R.string.report_title_second_day)));
                    localList.add(schedules.get(u));
                } else
                    localList.add(schedules.get(u));
            }
        }

        return localList;
    }

    /**
     * Linear scan that returns the first index whose start date's first ten characters equal day,
     * or -1 if none do. A start date shorter than ten characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private int findDayStartIndex(List<Schedule> schedules, String day) {
        int difference = -1;
        for (int e = 0; e < schedules.size(); e++)
            if (schedules.get(e).getDateStart().substring(0, 10).equals(day)) {
                difference = e;
                break;
            }
        return difference;
    }

    private void updateCalendars(Schedule a, Schedule b) {

        // The pattern expects the date and the time joined by a single space, such as a
        // year-month-day date followed by 09:30; the two concatenations below build strings in
        // that form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String inputString1 = a.getDateStart().concat(" ").concat(a.getTimeStart());
        String inputString2 = b.getDateStart().concat(" ").concat(b.getTimeStart());
        Date date1, date2;

        try {
            date1 = dateFormat.parse(inputString1);
            date2 = dateFormat.parse(inputString2);

            // The calendars are updated only when both strings parse.
            firstTime.setTime(date1);
            secondTime.setTime(date2);

        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    private class ScheduleHolder extends RecyclerView.ViewHolder {

        private TextView titleText, speakerText, hourText;

        public ScheduleHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txt_title_schedule_holderreport);
            speakerText = (TextView) itemView.findViewById(R.id.txt_speaker_schedule_holderreport);
            hourText = (TextView) itemView.findViewById(R.id.txt_hour_schedule_holderreport);
        }

        public void setTitle(String title) {
            this.titleText.setText(title);
        }

        public void setSpeaker(String speaker) {
            this.speakerText.setText(speaker);
        }

        public void setHour(String hour) {
            this.hourText.setText(hour);
        }
    }

    private class DateHolder extends RecyclerView.ViewHolder {

        private TextView dateText;

        public DateHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.txt_date_bookmark);
        }

        public void setDate(String date) {
            this.dateText.setText(date);
        }
    }
}
