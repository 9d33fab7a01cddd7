/*
 * Shows ReportAdapter's items in a list titled "PREFERITI", and shows a placeholder view instead
 * when the adapter has no items.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.adapters.ReportAdapter;

public class FavouriteActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_favourite);
        super.onCreate(savedInstanceState);
        setTitleText("PREFERITI");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter adapter = new ReportAdapter(this);
        recyclerView.setAdapter(adapter);
        View noFavouriteView = findViewById(R.id.no_favourite_found);
        // The count is read once, at creation. With zero items the no_favourite_found view is
        // visible; with one or more it is gone.
        noFavouriteView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
