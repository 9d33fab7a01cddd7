/*
 * Shows a list of People records in a RecyclerView, one row per person, filling four text fields
 * with name, surname, city and nation. onCreateViewHolder inflates a row and caches its text views
 * in a FacultyHolder. onBindViewHolder reads the person at the same index from the list given to
 * the constructor and colours the row by the parity of its position. The list is stored by
 * reference, not copied, so its current size drives getItemCount.
 */
package com.norleria.xxcongressonazionalesieog.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.People;

import java.util.List;

public class FacultyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<People> people;

    public FacultyAdapter(Context context, List<People> people) {
        this.context = context;
        this.people = people;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FacultyHolder(LayoutInflater.from(context).inflate(R.layout.item_faculty, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FacultyHolder facultyHolder = ((FacultyHolder) holder);

        // Even positions get the accent colour and odd ones white. Both branches set a colour
        // because a recycled holder still carries the background of its previous row; for example,
        // a holder moved from row 0 to row 1 must turn white.
        if (position % 2 == 0) facultyHolder.setSelected(true);
        else facultyHolder.setSelected(false);

        facultyHolder.setName(people.get(position).getName());
        facultyHolder.setSurname(people.get(position).getSurname());
        facultyHolder.setCity(people.get(position).getCity());
        facultyHolder.setNation(people.get(position).getNation());
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    private class FacultyHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView nameText, surnameText, cityText, nationText;
        /**
         * Set by setSelected and read only inside it.
         */
        private boolean selected;

        public FacultyHolder(View itemView) {
            super(itemView);

            this.root = itemView;

            // The views are looked up once per holder, so binding only has to set text.
            nameText = (TextView) itemView.findViewById(R.id.txt_name_faculty);
            surnameText = (TextView) itemView.findViewById(R.id.txt_surname_faculty);
            cityText = (TextView) itemView.findViewById(R.id.txt_city_faculty);
            nationText = (TextView) itemView.findViewById(R.id.txt_nation_faculty);
        }

        private void setName(String name) {
            this.nameText.setText(name);
        }

        private void setSurname(String surname) {
            this.surnameText.setText(surname);
        }

        private void setCity(String city) {
            this.cityText.setText(city);
        }

        private void setNation(String nation) {
            this.nationText.setText(nation);
        }

        private void setSelected(boolean selected) {
            this.selected = selected;

            if (this.selected) {
                // Resources.getColor(int, Theme) exists from API 23 (M), and older devices use the
                // one-argument form. Passing a null theme resolves the colour without theme
                // attributes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    root.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                else
                    root.setBackgroundColor(context.getResources().getColor(R.color.colorAccent, null));
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    root.setBackgroundColor(context.getResources().getColor(R.color.white));
                else
                    root.setBackgroundColor(context.getResources().getColor(R.color.white, null));
            }
        }
    }
}
