/*
 * Hosts one BookmarkFragment built from the intent's extras position, day, isChecked and
 * scheduleId, each 0 or false when absent. As the fragment's BookmarkListener, it writes the new
 * bookmark state back into the same intent.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.os.Bundle;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.c.BookmarkFragment;

/**
 * Detail of the time slot chosen in the program, shown by BookmarkFragment.
 */
public class ReportActivity extends ToolbarActivity implements BookmarkFragment.BookmarkListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_report);
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.calendar_title));
        // Runs on every creation whether or not there is saved state, so the fragment is always
        // rebuilt from the extras; that is why onBookmarkChanged keeps isChecked current.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.report_container, BookmarkFragment.newInstance(this,
                        getIntent().getIntExtra("position", 0),
                        getIntent().getIntExtra("day", 0),
                        getIntent().getBooleanExtra("isChecked", false),
                        getIntent().getIntExtra("scheduleId", 0)))
                .commit();
    }

    /**
     * Keeps the extra in step with the star, so that the screen, made again, shows it as it is.
     */
    @Override
    public void onBookmarkChanged(int position, int sectionIndex, boolean bookmarked) {
        getIntent().putExtra("isChecked", bookmarked);
    }
}
