/*
 * Runs the program screens under Robolectric on the bundled congress data. The first test follows
 * a tap on the 15 May tile to the single-day list and checks its session header, time slots and
 * bookmark stars. It then follows a tap on a slot to the detail screen and checks that screen's
 * extras. The second test builds a ProgramAdapter by hand over a mixed list, checking view types
 * and how a slot title splits at its first bar, also on a holder bound twice.
 */
package com.norleria.xxcongressonazionalesieog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norleria.xxcongressonazionalesieog.activities.ProgramSelectDateActivity;
import com.norleria.xxcongressonazionalesieog.activities.ProgramSingleDateActivity;
import com.norleria.xxcongressonazionalesieog.activities.ReportActivity;
import com.norleria.xxcongressonazionalesieog.adapters.ProgramAdapter;
import com.norleria.xxcongressonazionalesieog.models.ReportInterface;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.Session;
import com.norleria.xxcongressonazionalesieog.utility.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A 1200dp-tall screen lets each RecyclerView create a child for every row, since it only lays out
 * rows that fit; getChildCount and getChildAt below rely on that.
 */
@Config(qualifiers = "h1200dp")
public class ProgramTest extends AppTestCase {

    @Test
    public void aDayTileOpensTheDaysProgramWhoseTimeSlotOpensItsDetail() throws Exception {
        importBundledCongress();
        // Slot 5 is the only bookmark, stored before any screen is built, so its row shows the
        // star on and its click sends isChecked true.
        SharedPrefs.putValue(app(), "tag_com.norleria.xxcongressonazionalesieog_bookmarked_id", "[5]");
        ProgramSelectDateActivity select = Robolectric.buildActivity(ProgramSelectDateActivity.class).setup().get();
        select.findViewById(R.id.img_day15).performClick();
        // The intent the tile started is passed unchanged into the single-day screen, so the day
        // it chose reaches that screen through these extras.
        Intent day = nextStarted(select);
        assertEquals(ProgramSingleDateActivity.class.getName(), day.getComponent().getClassName());

        ProgramSingleDateActivity program = Robolectric.buildActivity(ProgramSingleDateActivity.class, day).setup().get();
        assertEquals("LUNEDÌ 15 MAGGIO", text(program.getWindow().getDecorView(), R.id.txt_title_toolbar));
        RecyclerView list = (RecyclerView) program.findViewById(R.id.recyclerview);
        // A session header and three time slots; the last slot is read through
        // txt_title_rec_program_1, the id used by the other slot layout.
        assertEquals(4, list.getChildCount());
        assertEquals("SESSIONE PLENARIA I", text(list.getChildAt(0), R.id.txt_session_title_singleactivity));
        assertEquals("Moderatori: Mario Rossi, Laura Bianchi", text(list.getChildAt(0), R.id.txt_session_role_chairman1));
        assertEquals("DIAGNOSI PRECOCE", text(list.getChildAt(1), R.id.txt_title_rec_program_0));
        // Each speaker name is followed by two spaces, the last one too.
        assertEquals("Giovanni Verdi  ", text(list.getChildAt(1), R.id.txt_speaker_rec_program_0));
        assertTrue(shows((ImageView) list.getChildAt(1).findViewById(R.id.img_bookmark_programactivity), R.drawable.preferito_off));
        assertEquals("Anna Neri  Pierre Martin  ", text(list.getChildAt(2), R.id.txt_speaker_rec_program_0));
        assertTrue(shows((ImageView) list.getChildAt(2).findViewById(R.id.img_bookmark_programactivity), R.drawable.preferito_on));
        assertEquals("PAUSA CAFFÈ", text(list.getChildAt(3), R.id.txt_title_rec_program_1));

        // Row 2 is slot 5, the bookmarked one.
        list.getChildAt(2).performClick();
        Intent detail = nextStarted(program);
        assertEquals(ReportActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("scheduleId", 0));
        assertEquals(2, detail.getIntExtra("day", 0));
        assertTrue(detail.getBooleanExtra("isChecked", false));
    }

    @Test
    public void adapterTypesSessionsAndSlotsAndSplitsTitlesAtTheFirstBarAlsoOnRecycledRows() throws Exception {
        importBundledCongress();
        // Here the activity serves as the context and fragment manager for an adapter that is
        // given its own list.
        ProgramSingleDateActivity activity = Robolectric.buildActivity(ProgramSingleDateActivity.class,
                new Intent().putExtra("tag_com.norleria.xxcongressonazionalesieog_action_choose_day_program", "day_1")).setup().get();
        // A Session takes view type 2, and a slot's type follows its fourth argument: "0" gives 0
        // and "1" gives 1. The last item is a stored session, used below as a header that has
        // chairmen.
        List<ReportInterface> items = Arrays.<ReportInterface>asList(
                new Session(9, "Sessione", "Tema", "0", "", "2017-05-14", "09:00", "10:00", "Sala", null, null),
                new Schedule(90, "A|B|C", "9", "0", "", "09:00", "09:30", "Sala", "2017-05-14 09:00", "2017-05-14 09:30", null),
                new Schedule(91, "Senza barra", "9", "1", "", "09:30", "10:00", "Sala", "2017-05-14 09:30", "2017-05-14 10:00", null),
                new Schedule(92, "Solo titolo", "9", "0", "", "10:00", "10:30", "Sala", "2017-05-14 10:00", "2017-05-14 10:30", null),
                Session.find(Session.class, "SESSION_ID=?", "1").get(0));
        ProgramAdapter adapter = new ProgramAdapter(activity, items, 1, activity.getSupportFragmentManager(), null);
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));

        // One type-0 holder is bound twice. First "A|B|C" splits at its first bar into "A" and
        // "B|C", with the second line shown. Then "Solo titolo", which has no bar, becomes "SOLO
        // TITOLO" and the second line goes, so rebinding resets that line.
        RecyclerView.ViewHolder split = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(split, 1);
        assertEquals("A", text(split.itemView, R.id.txt_title_rec_program_0));
        assertEquals("B|C", text(split.itemView, R.id.txt_title2_rec_program_0));
        assertEquals(View.VISIBLE, split.itemView.findViewById(R.id.txt_title2_rec_program_0).getVisibility());
        adapter.onBindViewHolder(split, 3);
        assertEquals("SOLO TITOLO", text(split.itemView, R.id.txt_title_rec_program_0));
        assertEquals(View.GONE, split.itemView.findViewById(R.id.txt_title2_rec_program_0).getVisibility());

        // The stored session is bound first and session 9, built with null for its last two
        // arguments, second; this checks that the chairman line shown for the first is hidden
        // again.
        RecyclerView.ViewHolder session = adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        adapter.onBindViewHolder(session, 4);
        assertEquals(View.VISIBLE, session.itemView.findViewById(R.id.txt_session_role_chairman1).getVisibility());
        adapter.onBindViewHolder(session, 0);
        assertFalse(session.itemView.findViewById(R.id.txt_session_role_chairman1).getVisibility() == View.VISIBLE);
        assertEquals("TEMA", text(session.itemView, R.id.txt_topic_singleactivity));
    }
}
