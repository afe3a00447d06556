/*
 * Opens a category from the home page's category list and checks the SongListActivity that the tap
 * starts. It checks the title and the three ringtones of category 2, and that the player intent
 * carries the tapped ringtone as JSON. It also checks that the back button waits on the shared
 * gate before finishing. openCategory launches the list from the very intent the home tap started,
 * so the extras MainActivity puts on that intent are what gets tested.
 */
package com.jalradex.birdringtone;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RingtoneListAdapter;
import app.model.TrendingRingtone;

import com.google.gson.Gson;
import com.jalradex.birdringtone.ui.MainActivity;
import com.jalradex.birdringtone.ui.SongListActivity;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A tall screen lays out every row, so rows can be looked up without scrolling.
 */
@Config(qualifiers = "w360dp-h900dp")
public class SongListTest extends AppTestBase {

    /** Taps the home page's category at position and opens the song list that the tap started. */
    private SongListActivity openCategory(int position) {
        MainActivity home = TrendingTest.home();
        TrendingTest.tapRow(home.findViewById(R.id.rvCategoryList), position);
        Intent intent = startedBy(home);
        assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SongListActivity.class, intent);
    }

    private static RecyclerView rows(SongListActivity songs, int count) {
        RecyclerView rows = songs.findViewById(R.id.rvCategoryRingtone);
        // The ringtones arrive after a fetch, so the item count is polled until it reaches the
        // expected number rather than read once.
        waitFor(count + " ringtones", () -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    @Test
    public void categoryOpensListOfItsRingtones() {
        SongListActivity songs = openCategory(1);
        RecyclerView rows = rows(songs, 3);
        assertEquals("Owls", ((TextView) songs.findViewById(R.id.tvTitleName)).getText().toString());
        for (TrendingRingtone ringtone : ((RingtoneListAdapter) rows.getAdapter()).getRingtones()) {
            // Home row 1 is Owls, but its ringtones carry cat "2", so a row's position and its
            // category id are not the same number.
            assertEquals("2", ringtone.cat);
        }
    }

    @Test
    public void ringtoneTapOpensPlayerAndBackFinishesThroughGate() {
        SongListActivity songs = openCategory(1);
        TrendingTest.tapRow(rows(songs, 3), 2);
        Intent player = startedBy(songs);
        assertEquals(SongPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("203", new Gson().fromJson(player.getStringExtra("RingtoneData"), TrendingRingtone.class).id);

        // With the count at 4, the back tap is the fifth gated action, so the activity does not
        // finish at once but only after the gate lets it through.
        setGateCount(4);
        songs.findViewById(R.id.img_back).performClick();
        assertFalse(songs.isFinishing());
        waitFor("song list to finish", songs::isFinishing);
        // The -1 default tells a missing Count key apart from a stored zero; the gate reset it to
        // 0 after letting the fifth action pass.
        assertEquals(0, app.getSharedPreferences(app.getString(R.string.app_name), 0).getInt("Count", -1));
    }
}
