/*
 * Lists every People record in a vertical RecyclerView through FacultyAdapter, under a title taken
 * from string resources.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.adapters.FacultyAdapter;
import com.norleria.xxcongressonazionalesieog.models.People;

public class FacultyActivity extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is set before super.onCreate, the same order the other ToolbarActivity
        // subclasses here keep.
        setLayoutId(R.layout.activity_faculty);
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.faculty));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rec_faculty);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // listAll loads the whole table at once. No filter or ordering is requested here, so the
        // adapter gets every row.
        FacultyAdapter adapter = new FacultyAdapter(this, People.listAll(People.class));
        recyclerView.setAdapter(adapter);
    }
}
