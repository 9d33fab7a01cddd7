/*
 * Builds the splash-screen menu: each title becomes a row with a fixed icon, and tapping a row
 * opens the screen tied to its position. onBindViewHolder sets the title, picks the icon and
 * background from the position, then stores that position in the holder. The click listener is
 * attached once when the holder is created and reads the stored position at tap time, so
 * setPosition must run on every bind. Only positions 0 to 5 have an icon and a destination. The
 * context must be an Activity, since it is cast in the constructor and used to start screens and
 * set transitions.
 */
package com.norleria.xxcongressonazionalesieog.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.activities.ConferenceActivity;
import com.norleria.xxcongressonazionalesieog.activities.FacultyActivity;
import com.norleria.xxcongressonazionalesieog.activities.FavouriteActivity;
import com.norleria.xxcongressonazionalesieog.activities.LocationActivity;
import com.norleria.xxcongressonazionalesieog.activities.ProgramSelectDateActivity;

import java.util.ArrayList;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> titles;
    private Context context;
    private Activity activity;

    public FunctionAdapter(Context context, ArrayList<String> titles) {
        this.titles = titles;
        this.context = context;
        // The cast throws ClassCastException at construction if the context is not an Activity,
        // for example an application context.
        this.activity = (Activity) this.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.rec_adapter_function_splashscreen, parent, false);

        return new FunctionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunctionHolder functionHolder = (FunctionHolder) holder;
        functionHolder.setTitle(titles.get(position));
        // bindIcon takes the position as an argument, while setPosition stores it for the click
        // listener; both receive the same value here.
        functionHolder.bindIcon(position);
        functionHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }


    public class FunctionHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView iconView;
        private RelativeLayout container;
        /**
         * Last bound adapter position. The listener's switch reads this field instead of a value
         * captured when the listener was made, because one holder is reused for different rows.
         */
        private int position;

        public FunctionHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txt_rec_adapter_list_splashscreen);
            iconView = (ImageView) itemView.findViewById(R.id.img_list_splashscreen);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container_list_splashscreen);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Positions 0 to 4 open an in-app screen that slides in from the right while
                    // the current screen stays still. Position 5 hands the web address to
                    // whichever app handles ACTION_VIEW. Any other position does nothing.
                    switch (position) {
                        case 0:
                            activity.startActivity(new Intent(context, ConferenceActivity.class));
                            // overridePendingTransition applies to the startActivity call just
                            // before it, so it must come after that call.
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                            break;
                        case 1:
                            activity.startActivity(new Intent(context, ProgramSelectDateActivity.class));
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                            break;
                        case 2:
                            activity.startActivity(new Intent(context, FacultyActivity.class));
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                            break;
                        case 3:
                            activity.startActivity(new Intent(context, LocationActivity.class));
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                            break;
                        case 4:
                            activity.startActivity(new Intent(context, FavouriteActivity.class));
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                            break;
                        case 5:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://www.congress.example"));
                            activity.startActivity(intent);
                            break;
                    }
                }
            });
        }

        private void setTitle(String title) {
            this.titleText.setText(title);
        }

        private void bindIcon(int position) {
            // Glide loads the matching drawable resource into the icon view for positions 0 to 5;
            // any other position leaves the view as it was.
            switch (position) {
                case 0:
                    Glide.with(context).load(R.drawable.menu_congress).into(iconView);
                    break;
                case 1:
                    Glide.with(context).load(R.drawable.menu_program).into(iconView);
                    break;
                case 2:
                    Glide.with(context).load(R.drawable.menu_faculty).into(iconView);
                    break;
                case 3:
                    Glide.with(context).load(R.drawable.menu_location).into(iconView);
                    break;
                case 4:
                    Glide.with(context).load(R.drawable.menu_favourite).into(iconView);
                    break;
                case 5:
                    Glide.with(context).load(R.drawable.menu_application).into(iconView);
                    break;
            }

            // Odd rows get the accent background
            if (position % 2 != 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    container.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                else
                    container.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
            } else {
                // Resource id 0 clears the background, so an even row recycled from an odd one
                // loses the accent colour. The parity is the opposite of FacultyAdapter: row 1 is
                // tinted and row 0 is plain.
                container.setBackgroundResource(0);
            }
        }

        private void setPosition(int position) {
            this.position = position;
        }
    }
}
