/*
 * Checks the home screen's TrendingFragment. Four categories and six trending ringtones load, and
 * a detach and attach of the fragment fetches again without doubling rows. Going offline shows a
 * retry group whose tap reloads, and a trending tap starts SongPlayActivity with the tapped
 * ringtone. SongListTest reuses the static helpers home, row, tapRow and rowText. setOnline sets
 * the shadow ConnectivityManager's active network to a connected Wi-Fi network or to none.
 */
package com.jalradex.birdringtone;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TrendingRingtone;
import app.ringtone.fragment.TrendingFragment;

import com.google.gson.Gson;
import com.jalradex.birdringtone.ui.MainActivity;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row of both lists is laid out. */
@Config(qualifiers = "w360dp-h900dp")
public class TrendingTest extends AppTestBase {

    static MainActivity home() {
        return launch(MainActivity.class, new Intent());
    }

    static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // null stands for no active network; otherwise the arguments give a CONNECTED state, Wi-Fi
        // type, subtype 0 and an available network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The row at position, once it is laid out. */
    static View row(RecyclerView list, int position) {
        // Polls until the row has a view holder, since rows are laid out only after their data
        // arrives; the class's tall screen means no scrolling is needed.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        // Idling runs what the click posted, so a started intent can be read straight after.
        idle();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static RecyclerView loaded(MainActivity home) {
        RecyclerView categories = home.findViewById(R.id.rvCategoryList);
        RecyclerView trending = home.findViewById(R.id.rvPopularRingtone);
        // Both counts must match together, since waiting on only one could read the other list
        // before its own fetch lands.
        waitFor("categories and trending", () -> categories.getAdapter().getItemCount() == 4
                && trending.getAdapter().getItemCount() == 6);
        return trending;
    }

    @Test
    public void categoriesAndTrendingLoad() {
        MainActivity home = home();
        loaded(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.gpRingtoneView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pbLoading).getVisibility());
        assertEquals("Owls", rowText(home.findViewById(R.id.rvCategoryList), 1, R.id.tvCategoryName));
        assertEquals("Tawny Owl Hoot", rowText(home.findViewById(R.id.rvPopularRingtone), 1, R.id.tvRingtoneName));
    }

    /** A view made again, as a pager's detach and attach do, fetches again and shows each item once. */
    @Test
    public void recreatedViewListsEachItemOnce() {
        MainActivity home = home();
        loaded(home);
        FragmentManager manager = home.getSupportFragmentManager();
        // Takes the first TrendingFragment the manager holds; get() throws NoSuchElementException
        // if there is none.
        Fragment trending = manager.getFragments().stream().filter(f -> f instanceof TrendingFragment).findFirst().get();
        // commitNow runs each transaction at once, so the view is destroyed and made again before
        // the wait below starts.
        manager.beginTransaction().detach(trending).commitNow();
        manager.beginTransaction().attach(trending).commitNow();
        // Once pbLoading is GONE again, the counts must still be 4 and 6, which shows the second
        // fetch replaced the rows instead of adding to them.
        waitFor("the second fetch", () -> home.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rvCategoryList)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rvPopularRingtone)).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsRetryAndItsTapReloads() {
        // Going offline before launch makes the first load see no network.
        setOnline(app, false);
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.gpNetWorkUnavailable).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.gpRingtoneView).getVisibility());

        // The reload comes from the tap on vNetworkClick; loaded then waits for both lists as in a
        // first start.
        setOnline(app, true);
        home.findViewById(R.id.vNetworkClick).performClick();
        loaded(home);
        assertEquals(View.GONE, home.findViewById(R.id.gpNetWorkUnavailable).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gpRingtoneView).getVisibility());
    }

    @Test
    public void trendingRingtoneTapOpensPlayerWithIt() {
        MainActivity home = home();
        tapRow(loaded(home), 1);
        Intent player = startedBy(home);
        assertEquals(SongPlayActivity.class.getName(), player.getComponent().getClassName());
        // Position is the tapped row index, and RingtoneData holds that row's ringtone as JSON,
        // whose id for row 1 is "202".
        assertEquals(1, player.getIntExtra("Position", -1));
        assertEquals("202", new Gson().fromJson(player.getStringExtra("RingtoneData"), TrendingRingtone.class).id);
    }
}
