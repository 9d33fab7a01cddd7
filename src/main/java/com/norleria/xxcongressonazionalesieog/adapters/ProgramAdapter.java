/*
 * Binds a day's program, a mixed list of Schedule and Session items, to a RecyclerView using three
 * row layouts. getItemViewType picks the layout: a Schedule whose title slot type is "0" gets type
 * 0, any other Schedule type 1, and every other item type 2, which binding casts to Session.
 * Type-0 rows show a bookmark icon based on favouriteIds and, when tapped, open ReportActivity
 * with the day, position, bookmark state and schedule id. Speaker and chairman names are looked up
 * as People records by person id during each bind.
 */
package com.norleria.xxcongressonazionalesieog.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.activities.ReportActivity;
import com.norleria.xxcongressonazionalesieog.models.People;
import com.norleria.xxcongressonazionalesieog.models.ReportInterface;
import com.norleria.xxcongressonazionalesieog.models.RolesSession;
import com.norleria.xxcongressonazionalesieog.models.RolesTimeSlot;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.Session;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReportInterface> items;

    /**
     * Not used for display; it is passed unchanged to ReportActivity as the "day" extra.
     */
    private int day;
    private FragmentManager fragmentManager;
    /**
     * Schedule ids drawn with the filled bookmark. A null argument becomes an empty list, so
     * binding needs no null check.
     */
    private ArrayList<Integer> favouriteIds;


    public ProgramAdapter(Context context, List<ReportInterface> items, int day, FragmentManager fragmentManager, ArrayList<Integer> favouriteIds) {
        this.context = context;
        this.items = items;
        this.day = day;
        this.fragmentManager = fragmentManager;
        this.favouriteIds = favouriteIds;
        if(this.favouriteIds == null){
            this.favouriteIds = new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Schedule) {
            // equals is called on the slot type, so every Schedule must have a non-null one.
            if (((Schedule) items.get(position)).getTitleSlotType().equals("0")) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // Any item that is not a Schedule is later cast to Session, so the list must hold only
            // these two kinds.
            return 2;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh would stay null for a view type outside 0 to 2, but getItemViewType returns only
        // those three.
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(context).inflate(R.layout.rec_adapter_programactivity_type0, parent, false);
                vh = new ScheduleViewHolder(view0);
                break;
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.rec_adapter_programactivity_type1, parent, false);
                vh = new TimeSlotViewHolder(view1);
                break;
            case 2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.rec_adapter_programactivity_type2, parent, false);
                vh = new SessionViewHolder(view2);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class picks the branch, matching the view type chosen for this position.
        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder sHolder = (ScheduleViewHolder) holder;
            Schedule sc = ((Schedule) items.get(position));
            // The icon and the bookmarked flag are both set on every bind, because a recycled
            // holder still carries the values of its previous row.
            if (favouriteIds.contains(sc.getScheduleId())) {
                // The overload without a theme is used below Lollipop, and the themed overload
                // from Lollipop on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    sHolder.bookmarkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_on));
                } else {
                    sHolder.bookmarkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_on, null));
                }

                sHolder.bookmarked = true;
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    sHolder.bookmarkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_off));
                } else {
                    sHolder.bookmarkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.preferito_off, null));
                }
                sHolder.bookmarked = false;
            }

            // Rows alternate by position in the whole list, whatever their type: position 4 gets
            // the accent colour, position 5 white.
            if (position % 2 == 0) {
                sHolder.setHighlighted(true);
            } else {
                sHolder.setHighlighted(false);
            }
            sHolder.setHour(items.get(position).getTimeStart());
            sHolder.setSpeaker(sHolder.getSpeakers(sc));
            // Title and subtitle are separated by "|"
            String title = items.get(position).getTitle();
            // Only the first "|" splits: "A|B|C" gives title "A" and subtitle "B|C". Without "|",
            // the subtitle view is hidden, which undoes a subtitle shown by an earlier bind of
            // this holder.
            if (title.contains("|")) {
                int pos = title.indexOf("|");
                String firstPart = title.substring(0, pos);
                String secondPart = title.substring(pos + 1, title.length());
                sHolder.setTitle(firstPart);
                sHolder.setSubtitle(secondPart);

            } else {
                sHolder.setTitle(title);
                sHolder.subtitleView.setVisibility(View.GONE);
            }
        } else if (holder instanceof TimeSlotViewHolder) {
            TimeSlotViewHolder ts = (TimeSlotViewHolder) holder;
            ts.setHour(items.get(position).getTimeStart());
            ts.setTitle(items.get(position).getTitle());
            // Time-slot rows show the speaker names in their description view.
            ts.setDescription(ts.getSpeakers((Schedule) items.get(position)));
            if (position % 2 == 0) {
                ts.setHighlighted(true);
            } else {
                ts.setHighlighted(false);
            }

        } else {
            SessionViewHolder sess = (SessionViewHolder) holder;
            sess.setTitle(items.get(position).getTitle());
            // topic and location are upper-cased here, so both must be non-null on every Session.
            sess.setTopic(((Session) items.get(position)).getTopic().toUpperCase());
            sess.setLocation(((Session) items.get(position)).getLocation().toUpperCase());
            sess.setChairmen(((Session) items.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {

        /**
         * False when the constructor runs, so the constructor always paints the row white.
         * setHighlighted repaints it on each bind.
         */
        private boolean highlighted;
        private View itemView;
        private TextView titleView;
        private TextView subtitleView;

        private TextView hourView;
        private TextView speakerView;
        public ImageView bookmarkImage;
        /**
         * Mirrors the icon chosen in onBindViewHolder and is sent to ReportActivity as
         * "isChecked".
         */
        private boolean bookmarked;
        public RelativeLayout container;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bookmarked = false;
            hourView = (TextView) itemView.findViewById(R.id.txt_hour_rec_program_0);
            titleView = (TextView) itemView.findViewById(R.id.txt_title_rec_program_0);
            subtitleView = (TextView) itemView.findViewById(R.id.txt_title2_rec_program_0);
            speakerView = (TextView) itemView.findViewById(R.id.txt_speaker_rec_program_0);

            bookmarkImage = ((ImageView) itemView.findViewById(R.id.img_bookmark_programactivity));
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            if (highlighted) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.white, null));
                }
            }
            // Set once per holder. It reads getAdapterPosition at tap time, so it follows
            // whichever row the holder currently shows rather than the row it was created for.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent reportIntent = new Intent(context, ReportActivity.class);
                    reportIntent.putExtra("day", day);
                    reportIntent.putExtra("position", getAdapterPosition());
                    reportIntent.putExtra("isChecked", bookmarked);
                    reportIntent.putExtra("scheduleId", ((Schedule) items.get(getAdapterPosition())).getScheduleId());
                    context.startActivity(reportIntent);
                }
            });

        }


        private void setHour(String hour) {
            hourView.setText(hour);
        }


        private void setSpeaker(String speaker) {
            speakerView.setText(speaker);
        }

        private void setSubtitle(String s) {
            Log.d("miotag", "string s: " + s);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(s);
        }

        private void setHighlighted(boolean h) {
            highlighted = h;
            if (highlighted) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.white, null));
                }
            }
        }

        /**
         * For each role, finds the People row whose IDENTIFICATION equals the role's person id and
         * takes the first match. get(0) throws if no row matches. Each entry is name, a space,
         * surname and two spaces, so name A and surname B give "A B  ". An empty role list gives
         * "".
         */
        private String getSpeakers(Schedule schedule) {
            List<RolesTimeSlot> roles = schedule.getRoles();

            String result = "";
            for (RolesTimeSlot rs : roles
            ) {
                People people = People.find(People.class, "IDENTIFICATION=?", String.valueOf(rs.getPersonId())).get(0);
                result = result.concat(people.getName().concat(" ").concat(people.getSurname()).concat(" ").concat(" "));
            }
            return result;
        }


        private void setTitle(String title) {
            // Replaces the two-character text backslash-n with the system line separator so stored
            // titles can break lines, then upper-cases the result.
            title = title.replace("\\n", System.getProperty("line.separator"));
            titleView.setText(title.toUpperCase());
        }

    }

    /**
     * Time-slot rows have no bookmark and no click listener; only type-0 rows open ReportActivity.
     */
    public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private boolean highlighted;
        private View itemView;
        private TextView titleView;
        private TextView hourView;
        private TextView descriptionView;

        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            hourView = (TextView) itemView.findViewById(R.id.txt_hour_rec_program_1);
            descriptionView = (TextView) itemView.findViewById(R.id.txt_description_rec_program_1);

            titleView = (TextView) itemView.findViewById(R.id.txt_title_rec_program_1);
        }


        private void setHour(String hour) {
            hourView.setText(hour);
        }

        private void setDescription(String description) {
            descriptionView.setText(description);
        }


        /**
         * Same lookup and spacing as the schedule row's version: each person must exist, and each
         * entry ends in two spaces.
         */
        private String getSpeakers(Schedule schedule) {
            List<RolesTimeSlot> roles = schedule.getRoles();
            String result = "";
            for (RolesTimeSlot rs : roles
            ) {
                People people = People.find(People.class, "IDENTIFICATION=?", String.valueOf(rs.getPersonId())).get(0);
                result = result.concat(people.getName().concat(" ").concat(people.getSurname()).concat(" ").concat(" "));
            }
            return result;
        }

        private void setHighlighted(boolean h) {
            highlighted = h;

            if (highlighted) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.white, null));
                }
            }
        }

        private void setTitle(String title) {
            title = title.replace("\\n", System.getProperty("line.separator"));
            titleView.setText(title.toUpperCase());
        }
    }

    /**
     * Session rows have no highlight logic, so their background comes only from the row layout.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView topicView;
        private TextView chairmenView;
        private TextView locationView;
        private View itemView;

        public SessionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.txt_session_title_singleactivity);
            topicView = (TextView) itemView.findViewById(R.id.txt_topic_singleactivity);
            locationView = (TextView) itemView.findViewById(R.id.txt_location_session);
            chairmenView = (TextView) this.itemView.findViewById(R.id.txt_session_role_chairman1);
        }

        private void setTitle(String title) {
            title = title.replace("\\n", System.getProperty("line.separator"));
            titleView.setText(title.toUpperCase());
        }

        private void setLocation(String location) {
            locationView.setText(location);
        }

        private void setTopic(String topic) {
            topicView.setText(topic);
        }

        private void setChairmen(Session session) {
            List<RolesSession> rs = session.getRoles();
            Log.d("miotag", "ho roles?");
            StringBuilder sb = new StringBuilder();
            sb.append("Moderatori: ");

            // The first name has no prefix and later ones are preceded by ", ". Two chairmen give
            // "Moderatori: A B, C D".
            for (int i = 0; i < rs.size(); i++) {
                People people = People.find(People.class, "IDENTIFICATION=?", String.valueOf(rs.get(i).getPersonId())).get(0);
                sb.append(i == 0 ? people.getName() + " " + people.getSurname() : ", " + people.getName() + " " + people.getSurname());
            }

            String chairmen = sb.toString();

            // The chairmen line stays hidden when the session has no roles
            if (rs.size() > 0) {
                chairmenView.setText(chairmen);
                chairmenView.setVisibility(View.VISIBLE);
            } else {
                chairmenView.setVisibility(View.GONE);
            }
        }
    }
}
