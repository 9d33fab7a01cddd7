/*
 * Shows the details of one scheduled talk as a page and lets the user share it or toggle it as a
 * favourite. newInstance packs position, section index, bookmark state and schedule id into
 * arguments, onCreate reads them back, and onCreateView loads the Schedule row, fills the text
 * views and wires both buttons. A toggle tells the host activity through BookmarkListener and
 * updates a JSON list of bookmarked schedule ids in SharedPrefs, so the host and the stored list
 * change together. Private helpers turn the stored title, speaker roles, start date and session
 * into display text.
 */
package com.norleria.xxcongressonazionalesieog.c;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.People;
import com.norleria.xxcongressonazionalesieog.models.RolesTimeSlot;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.Session;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends Fragment {

    /**
     * These values are read in onCreate from the arguments that newInstance sets, so each
     * instance keeps its own, also when the system creates the fragment again.
     */
    private Context context;
    private int position;
    private int scheduleId;
    private int sectionIndex;
    private boolean bookmarked;
    private TextView titleView;
    private TextView titleSecondView;
    private TextView bodyView;
    private TextView nameView;
    private TextView whenView;
    private TextView hourView;
    private TextView whereView;
    private TextView shareButton;
    private TextView favouriteButton;
    private String sessionId;

    private ArrayList<Integer> bookmarkedIds;

    /**
     * The host receives back the position and section index this fragment was created with, plus
     * the new bookmark state.
     */
    public interface BookmarkListener {
        void onBookmarkChanged(int position, int sectionIndex, boolean bookmarked);
    }
    private BookmarkListener listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement BookmarkListener; a failed cast is rethrown with a
            // message naming the activity.
            listener = (BookmarkListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BookmarkListener");
        }
    }

    /**
     * The argument order differs from the field order.
     */
    public static BookmarkFragment newInstance(Context ctx, int position, int sectionIndex, boolean bookmarked, int scheduleId) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("scheduleId", scheduleId);
        args.putInt("sectionIndex", sectionIndex);
        args.putBoolean("bookmarked", bookmarked);
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // getArguments() must be non-null, so the fragment is expected to be created through
        // newInstance.
        position = getArguments().getInt("position");
        scheduleId = getArguments().getInt("scheduleId");
        sectionIndex = getArguments().getInt("sectionIndex");
        bookmarked = getArguments().getBoolean("bookmarked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bookmark_fragment, null);
        // Takes the first Schedule row with this id; an empty result makes get(0) throw, so a
        // matching row must exist.
        final Schedule schedule = Schedule.find(Schedule.class, "SCHEDULE_ID=?", String.valueOf(scheduleId)).get(0);
        // Stored for getSessionLocation, which is called at the end of this method.
        sessionId=schedule.getSessionId();

        titleView = (TextView) view.findViewById(R.id.txt_title_bookmarkfragment);
        titleSecondView = (TextView) view.findViewById(R.id.txt_title_2_bookmarkfragment);
        bodyView = (TextView) view.findViewById(R.id.txt_body_bookmarkfragment);
        nameView = (TextView) view.findViewById(R.id.txt_name_bookmarkfragment);
        whenView = (TextView) view.findViewById(R.id.txt_when_bookmarkfragment);
        whereView = (TextView) view.findViewById(R.id.txt_where_bookmarkfragment);
        hourView = (TextView) view.findViewById(R.id.txt_hour_bookmarfragment);
        shareButton = (TextView) view.findViewById(R.id.txt_sharereport);
        favouriteButton = (TextView) view.findViewById(R.id.txt_addfavourite);
        final ImageView starView = (ImageView) view.findViewById(R.id.img_star_bookmark);

        // The star and button label start out matching the bookmarked argument; the click handler
        // below flips both together.
        if(bookmarked) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop the one-argument getDrawable is used, because the overload taking
                // a theme exists only from Lollipop.
                starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_on));
                favouriteButton.setText(getResources().getText(R.string.remove_favourite));
            } else {
                starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_on, null));
                favouriteButton.setText(getResources().getText(R.string.remove_favourite));

            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_off));
                favouriteButton.setText(getResources().getText(R.string.add_to_favourites));
            } else {
                starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_off, null));
                favouriteButton.setText(getResources().getText(R.string.add_to_favourites));
            }

        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored titles mark line breaks with the two characters backslash and n; these
                // become the platform line separator before the title is split at '|'.
                String title = schedule.getTitle().replace("\\n", System.getProperty("line.separator"));
                // For example "Opening|Welcome" becomes "OPENING WELCOME".
                title = getMainTitle(title) + " " + getSubtitle(title);
                // The shared text uses the schedule's own location, while the page shows the
                // location of its session.
                String location = schedule.getLocation();
                String speakers = getSpeakers(schedule);
                String dateStart = getDayTitle(schedule.getDateStart());
                String timeStart = schedule.getTimeStart();

                // Positional placeholders %1$s to %5$s take title, speakers, day, time and
                // location in that order, one table row each.
                ShareCompat.IntentBuilder.from(getActivity()).setType("text/html")
                        .addEmailTo("")
                        .setSubject("Example Congress")
                        .setHtmlText(
                                String.format(
                                        "<table style=\"border-collapse:collapse;border-spacing:0;border-color:#ccc;margin:0px auto\"><tr><th style=\"font-family:Tahoma, Geneva, sans-serif !important;;font-size:14px;font-weight:normal;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;border-color:#ccc;color:#f9f9f9 ;background-color:#033C62 ;text-align:center\" colspan=\"4\">%1$s</th></tr><tr><td style=\"font-family:Tahoma, Geneva, sans-serif !important;;font-size:14px;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;border-color:#ccc;color:#333;background-color:#ffffff ;text-align:center\" colspan=\"4\">%2$s</td></tr><tr><td style=\"font-family:Tahoma, Geneva, sans-serif !important;;font-size:14px;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;border-color:#ccc;color:#333;background-color:#ffffff ;text-align:center\">%3$s</td></tr><tr><td style=\"font-family:Tahoma, Geneva, sans-serif !important;;font-size:14px;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;border-color:#ccc;color:#333;background-color:#ffffff ;text-align:center\">%4$s</td></tr><tr><td style=\"font-family:Arial, sans-serif;font-size:14px;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;border-color:#ccc;color:#f9f9f9 ;background-color:#83AF83 ;text-align:center\" colspan=\"4\">%5$s</td></tr></table>",
                                        title,
                                        speakers,
                                        dateStart,
                                        timeStart,
                                        location
                                ))
                        .setChooserTitle(
                                "Example Congress"
                        )
                        .startChooser();
            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bookmarked holds the current state: each branch notifies the host first, then
                // updates the star, label and stored list, and flips the flag last.
                if(bookmarked) {
                    listener.onBookmarkChanged(position, sectionIndex, false);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_off));
                        favouriteButton.setText(getResources().getText(R.string.add_to_favourites));
                    } else {
                        starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_off, null));
                        favouriteButton.setText(getResources().getText(R.string.add_to_favourites));
                    }

                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
                    // The stored value is a JSON array of integers; a null result is handled
                    // below.
                    bookmarkedIds = gson.fromJson(SharedPrefs.getValue(context, "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", String.class), type);
                    // If no list is stored there is nothing to remove, and nothing is written
                    // back.
                    if(bookmarkedIds!=null){
                        for(int i=0;i<bookmarkedIds.size();i++){
                            // The Integer element is unboxed for comparison with the int id.
                            if(bookmarkedIds.get(i)==scheduleId){
                                // i-- makes the loop check the same index again, since it now
                                // holds the next element, so every copy of the id goes: [3,7,3]
                                // with id 3 ends as [7].
                                bookmarkedIds.remove(i--);
                            }
                        }
                        gson = new Gson();
                        SharedPrefs.putValue(context, "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", gson.toJson(bookmarkedIds));
                    }

                    bookmarked = false;
                } else {
                    listener.onBookmarkChanged(position, sectionIndex, true);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_on));
                        favouriteButton.setText(getResources().getText(R.string.remove_favourite));
                    } else {
                        starView.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_on, null));
                        favouriteButton.setText(getResources().getText(R.string.remove_favourite));

                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
                    bookmarkedIds = gson.fromJson(SharedPrefs.getValue(context, "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", String.class), type);

                    // A missing list starts empty so the id can still be saved.
                    if(bookmarkedIds==null){
                        bookmarkedIds = new ArrayList<Integer>();
                    }
                    // The id is added only if absent, so this path never stores it twice.
                    if(!bookmarkedIds.contains(scheduleId)){
                        bookmarkedIds.add(scheduleId);
                    }

                    gson = new Gson();
                    SharedPrefs.putValue(context, "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", gson.toJson(bookmarkedIds));

                    bookmarked = true;
                }

            }
        });

        // Same conversion as in the share handler: upper-case text before '|' goes in the first
        // view and text after it in the second.
        String title = schedule.getTitle().replace("\\n", System.getProperty("line.separator"));
        titleView.setText(getMainTitle(title));

        titleSecondView.setText(getSubtitle(title));

        bodyView.setText(schedule.getDescription());

        nameView.setText(getSpeakers(schedule));

        whenView.setText(getDayTitle(schedule.getDateStart()));

        hourView.setText(schedule.getTimeStart());

        // Location comes from the Session row that the schedule's sessionId refers to.
        whereView.setText(getSessionLocation());

        return view;
    }

    private String getSessionLocation() {
        // The session id is matched as a string; an empty result makes get(0) throw.
        List<Session> s = Session.find(Session.class, "SESSION_ID=?",String.valueOf(sessionId));
        Session sess = s.get(0);
        return sess.getLocation();
    }

    private String getDayTitle(String s) {

        // Keeps the first ten characters, the date part, so the start value must be at least that
        // long or substring throws. Each of the three fixed day strings maps to its own day
        // heading resource, and any other day gives empty text.
        s = s.substring(0,10);
        if(s.equals("2017-05-14")) {
            return getActivity().getResources().getString(R.string.report_title_first_day);
        } else if(s.equals("2017-05-15")) {
            return getActivity().getResources().getString(R.string.report_title_second_day);
        } else if(s.equals("2017-05-16")) {
            return getActivity().getResources().getString(R.string.report_title_third_day);
        } else {
            return "";
        }

    }

    /**
     * Collects people role by role, in role order; a role may match several People rows or none.
     * Each person becomes "name surname" followed by a newline, so two speakers give "name1
     * surname1\nname2 surname2\n", and no roles give "".
     */
    private String getSpeakers(Schedule schedule) {

        String speakers = "";

        List<People> p = new ArrayList<>();
        List<String> p_string = new ArrayList<>();
        for(RolesTimeSlot role : schedule.getRoles()) {
            // The person id is matched as a string against the identification column.
            p.addAll(People.find(People.class, "identification=?", String.valueOf(role.getPersonId())));
        }
        for(People person : p) {
            String name = person.getName();
            String surname = person.getSurname();
            String title = name + " "+ surname;
            p_string.add(title);
        }

        for(String name : p_string) {
            speakers += name + "\n";
        }
        return speakers;
    }

    private String getSubtitle(String title) {
        // Text after the first '|', upper-cased: "A|B|C" gives "B|C". A title without '|' gives
        // "".
        if(title.contains("|")) {
            return title.substring(title.indexOf("|") + 1, title.length()).toUpperCase();
        } else {
            return "";
        }
    }

    private String getMainTitle(String title) {
        if(title.contains("|")) {
            // Text before the first '|', upper-cased; without '|' the whole title is upper-cased,
            // so the subtitle is then empty.
            return title.substring(0, title.indexOf("|")).toUpperCase();
        } else {
            return title.toUpperCase();
        }
    }

}
