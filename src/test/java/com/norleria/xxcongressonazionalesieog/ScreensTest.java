/*
 * Checks the remaining screens under Robolectric. These are the ReportActivity detail of one time
 * slot, with its favourite toggle, the bookmarks it writes and the HTML table it shares, and which
 * days that detail names. They also cover the favourites list built from stored bookmark ids or
 * its empty view, the faculty list, and the location screen's map and phone intents and ad banner.
 * Every test but the location one starts from the bundled congress data.
 */
package com.norleria.xxcongressonazionalesieog;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norleria.xxcongressonazionalesieog.activities.FacultyActivity;
import com.norleria.xxcongressonazionalesieog.activities.FavouriteActivity;
import com.norleria.xxcongressonazionalesieog.activities.LocationActivity;
import com.norleria.xxcongressonazionalesieog.activities.ReportActivity;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tall screen qualifier lets the lists lay out all their rows, so child counts cover every
 * item.
 */
@Config(qualifiers = "h1200dp")
public class ScreensTest extends AppTestCase {

    /**
     * The same preference key the program screen reads: a bracketed list of bookmarked schedule
     * ids such as "[5,3,2]".
     */
    private static final String BOOKMARKS = "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id";

    /**
     * Opens one slot's detail with day and position fixed at 1. The day label still varies with
     * the slot, DOMENICA for slot 2 and MARTEDÌ for slot 7, so it comes from the slot and not from
     * these extras.
     */
    private static ReportActivity detail(int scheduleId) {
        Intent intent = new Intent(app(), ReportActivity.class).putExtra("scheduleId", scheduleId).putExtra("day", 1).putExtra("position", 1);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheTimeSlotTogglesTheFavouriteAndSharesAnHtmlTable() throws Exception {
        importBundledCongress();
        ReportActivity activity = detail(2);
        detail(7);
        View page = activity.getWindow().getDecorView();
        assertEquals("LETTURA INAUGURALE", text(page, R.id.txt_title_bookmarkfragment));
        assertEquals("LA CHIRURGIA OGGI", text(page, R.id.txt_title_2_bookmarkfragment));
        assertEquals("Lettura magistrale di apertura.", text(page, R.id.txt_body_bookmarkfragment));
        // Speakers are listed one per line, each ended by a newline.
        assertEquals("Laura Bianchi\nPierre Martin\n", text(page, R.id.txt_name_bookmarkfragment));
        assertEquals("DOMENICA 14 MAGGIO", text(page, R.id.txt_when_bookmarkfragment));
        assertEquals("15:30", text(page, R.id.txt_hour_bookmarfragment));
        assertEquals("Sala Verde", text(page, R.id.txt_where_bookmarkfragment));

        ImageView star = (ImageView) page.findViewById(R.id.img_star_bookmark);
        assertTrue(shows(star, R.drawable.preferito_off));
        // Each click flips the star, the label and the stored list, and the first click also sets
        // isChecked true on the activity's own intent; removing the only bookmark leaves "[]", not
        // a missing value.
        page.findViewById(R.id.txt_addfavourite).performClick();
        assertTrue(shows(star, R.drawable.preferito_on));
        assertEquals("RIMUOVI DAI PREFERITI", text(page, R.id.txt_addfavourite));
        assertEquals("[2]", SharedPrefs.getValue(activity, BOOKMARKS, String.class));
        assertTrue(activity.getIntent().getBooleanExtra("isChecked", false));
        page.findViewById(R.id.txt_addfavourite).performClick();
        assertTrue(shows(star, R.drawable.preferito_off));
        assertEquals("AGGIUNGI AI PREFERITI", text(page, R.id.txt_addfavourite));
        assertEquals("[]", SharedPrefs.getValue(activity, BOOKMARKS, String.class));

        // The share goes through a chooser that wraps an intent whose HTML text is a table, and
        // the table's header joins the two title lines with one space.
        page.findViewById(R.id.txt_sharereport).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String html = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(html.startsWith("<table"));
        assertTrue(html.contains(">LETTURA INAUGURALE LA CHIRURGIA OGGI</th>"));
        assertTrue(html.contains(">Sala Verde</td>"));
    }

    @Test
    public void detailNamesTheFirstThreeDaysAndNoOther() throws Exception {
        importBundledCongress();
        assertEquals("MARTEDÌ 16 MAGGIO", text(detail(7).getWindow().getDecorView(), R.id.txt_when_bookmarkfragment));
        // Slot 8 gets an empty day label rather than a day name.
        assertEquals("", text(detail(8).getWindow().getDecorView(), R.id.txt_when_bookmarkfragment));
    }

    @Test
    public void favouritesListTheBookmarkedTimeSlotsInStartOrderOrTheEmptyView() throws Exception {
        importBundledCongress();
        // Built before this test stores any bookmark, so only the empty view is expected.
        FavouriteActivity empty = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_favourite_found).getVisibility());

        // Ids stored as 5, 3, 2 come back as 09:00, 15:30, 09:40, which follows neither the stored
        // order nor the clock time alone. That fits ordering by full start date and time, with
        // slot 2, at 15:30 on 14 May, second.
        SharedPrefs.putValue(app(), BOOKMARKS, "[5,3,2]");
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.no_favourite_found).getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        String[] hours = {"09:00", "15:30", "09:40"};
        assertEquals(3, adapter.getItemCount());
        for (int i = 0; i < hours.length; i++) {
            // Each row is created and bound by hand, so all three items are checked whether or not
            // the list has laid them out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            assertEquals(hours[i], text(row.itemView, R.id.txt_hour_schedule_holderreport));
            // Row 1 is slot 2; here each speaker ends with a comma and a space, while the detail
            // screen put one per line.
            if (i == 1) assertEquals("Laura Bianchi, Pierre Martin, ", text(row.itemView, R.id.txt_speaker_schedule_holderreport));
        }
    }

    @Test
    public void facultyListsEveryPerson() throws Exception {
        importBundledCongress();
        FacultyActivity activity = Robolectric.buildActivity(FacultyActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rec_faculty);
        assertEquals(5, list.getChildCount());
        View last = list.getChildAt(4);
        assertEquals("Pierre", text(last, R.id.txt_name_faculty));
        assertEquals("Martin", text(last, R.id.txt_surname_faculty));
        assertEquals("Lione", text(last, R.id.txt_city_faculty));
        assertEquals("Francia", text(last, R.id.txt_nation_faculty));
    }

    @Test
    public void locationOpensTheMapDialsTheHotelAndShowsThePlacesBanner() throws Exception {
        updateAds(app().getAds());
        final LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        activity.findViewById(R.id.img_map_massimo).performClick();
        Intent map = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent's data is the hotel location string itself, and the dial intent puts the
        // encoded phone string after tel:.
        assertEquals(activity.getString(R.string.nh_hotel_location), map.getDataString());
        activity.findViewById(R.id.img_phone_massimo).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + Uri.encode(activity.getString(R.string.phone_nh_hotel))), dial.getData());

        final View banner = activity.findViewById(R.id.img_banner);
        // The banner turns visible only after looper time passes, so the test waits for that
        // instead of asserting at once.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        banner.performClick();
        final Intent link = nextStarted(activity);
        assertTrue(link.getDataString().matches("http://www.(ristorante|museo).example/"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The click log must name the ad whose link opened: 21 when it is the restaurant
                // page, 22 otherwise.
                return logged("event=click", "space=places", link.getDataString().contains("ristorante") ? "ad=21" : "ad=22");
            }
        });
    }
}
