/*
 * Drives the home screen's local ringtone list in MainActivity. It checks that the five rows are
 * named in order, and that a row tap or its popup menu item starts SongPlayActivity with that
 * row's position and isLocal set. It also checks that a count shared across screens lets four
 * gated actions through before the fifth waits. Every test calls openHome first, because row and
 * assertPlayerOn read the home and list fields it sets.
 */
package com.jalradex.birdringtone;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalradex.birdringtone.ui.MainActivity;
import com.jalradex.birdringtone.ui.SongListActivity;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RingtonePageTest extends AppTestBase {
    private MainActivity home;
    private RecyclerView list;

    private void openHome() {
        home = launch(MainActivity.class, new Intent());
        list = home.findViewById(R.id.rvRingtoneList);
    }

    private View row(int position) {
        // Scrolling first makes RecyclerView lay out the row, since
        // findViewHolderForAdapterPosition gives null for a position that has no bound view; idle
        // lets that layout pass run before the lookup.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertPlayerOn(int position) {
        Intent player = startedBy(home);
        assertEquals(SongPlayActivity.class.getName(), player.getComponent().getClassName());
        // The -1 default makes a missing Position extra fail the check instead of passing for
        // position 0.
        assertEquals(position, player.getIntExtra("Position", -1));
        assertTrue(player.getBooleanExtra("isLocal", false));
    }

    private SongListActivity songList() {
        return launch(SongListActivity.class, new Intent().putExtra("CategoryData", "{\"id\":\"1\",\"catname\":\"Songbirds\"}"));
    }

    @Test
    public void localRingtonesListedFromOneAndTapOpensPlayer() {
        openHome();
        assertEquals(5, list.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            TextView name = row(i).findViewById(R.id.tvRingtoneName);
            // Names are counted from one: row 0 shows ringtone_name formatted with "1", and row 4
            // shows it with "5".
            assertEquals(home.getString(R.string.ringtone_name, String.valueOf(i + 1)), name.getText().toString());
        }
        row(4).performClick();
        assertPlayerOn(4);
    }

    @Test
    public void rowMenuItemOpensPlayerOnThatRingtone() {
        openHome();
        row(2).findViewById(R.id.imgMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        popup.getMenu().performIdentifierAction(R.id.alarm_ringtone, 0);
        assertPlayerOn(2);
    }

    @Test
    public void fourGatedActionsPassFifthShowsAdFirstAndCountCarriesAcrossScreens() {
        openHome();
        // Rows 0 to 2 are gated actions one to three, and the song list's back button is the
        // fourth, so the count has to outlive both activities.
        for (int i = 0; i < 3; i++) {
            row(i).performClick();
            assertPlayerOn(i);
        }
        SongListActivity songs = songList();
        songs.findViewById(R.id.img_back).performClick();
        assertTrue("the fourth action passes straight through", songs.isFinishing());

        // The fifth action starts nothing until the main looper is idled, after which the player
        // opens on row 1; the sixth, row 0, then opens the player with no wait.
        row(1).performClick();
        assertNull("the fifth waits for the ad", shadowOf(home).getNextStartedActivity());
        idle();
        assertPlayerOn(1);
        row(0).performClick();
        assertPlayerOn(0);
    }
}
