/*
 * Covers the apps page: the list of apps from the server next to a featured card, the APPSLIST
 * preference that stores them as JSON, and the offline and failure paths with their retry
 * container. Saved lists are decoded with Gson into PromotionData so that app names can be mapped
 * to packages. The assertions show that the stub's seven apps become one featured card plus six
 * rows, and that the featured app is never one of the rows.
 */
package com.jalradex.birdringtone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PromotionAdapter;
import app.model.PromotionData;

import com.google.gson.Gson;
import com.jalradex.birdringtone.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OurAppsTest extends AppTestBase {
    /**
     * Two apps in the same JSON shape the app saves; once shown, one becomes the featured card and
     * the other the only row.
     */
    private static final String SAVED = "[{\"name\":\"Kiwi Calls\",\"packageName\":\"com.example.kiwi\"},"
            + "{\"name\":\"Tui Song\",\"packageName\":\"com.example.tui\"}]";

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.app_name), 0);
    }

    private PromotionData[] saved() {
        // Gives null when nothing is saved, because Gson returns null for a null string.
        return new Gson().fromJson(prefs().getString("APPSLIST", null), PromotionData[].class);
    }

    /** The package of the saved app with that name. */
    private String packageOf(String name) {
        for (PromotionData app : saved()) {
            if (app.name.equals(name)) return app.packageName;
        }
        throw new AssertionError(name + " is not among the saved apps");
    }

    private static RecyclerView listed(MainActivity home, int count) {
        RecyclerView list = home.findViewById(R.id.rvOurAppsList);
        // Waits for an exact count: 6 means the server's list, 1 means the two saved apps minus
        // the featured one.
        waitFor(count + " apps listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void serverAppsListedBesideFeaturedCardThatOpensItsStorePage() {
        MainActivity home = TrendingTest.home();
        RecyclerView list = listed(home, 6);
        // Seven apps are saved but six are listed, because the seventh is the featured card.
        assertEquals(7, saved().length);
        String featured = text(home, R.id.tvTrendingAppName);
        for (PromotionData listedApp : ((PromotionAdapter) list.getAdapter()).promotionDataList) {
            assertNotEquals(featured, listedApp.name);
        }

        home.findViewById(R.id.cvTrending).performClick();
        Intent store = startedBy(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is the first address openLink tries.
        assertEquals("market://details?id=" + packageOf(featured), store.getDataString());
    }

    @Test
    public void tappingListedAppOpensItsStorePage() {
        MainActivity home = TrendingTest.home();
        RecyclerView list = listed(home, 6);
        // Row 2 is a listed app, not the card; its label gives the name to look up.
        String name = TrendingTest.rowText(list, 2, R.id.txt_app_icon);
        TrendingTest.tapRow(list, 2);
        Intent store = startedBy(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + packageOf(name), store.getDataString());
    }

    @Test
    public void offlineShowsRetryContainerEvenWithSavedList() {
        // commit instead of apply, so the list is stored before the activity starts.
        prefs().edit().putString("APPSLIST", SAVED).commit();
        TrendingTest.setOnline(app, false);
        MainActivity home = TrendingTest.home();
        assertEquals(View.VISIBLE, visibility(home, R.id.clNetworkContainer));
        // While offline, the retry container is shown and a saved list is not.
        assertEquals(View.GONE, visibility(home, R.id.nsvAppsList));
    }

    @Test
    public void failedRequestsHideSpinnersAndOfferRetry() {
        // Stopping the shared server and clearing the field makes the next test's setup start a
        // fresh one.
        server.stop();
        server = null;
        MainActivity home = TrendingTest.home();
        waitFor("retry container", () -> visibility(home, R.id.clNetworkContainer) == View.VISIBLE
                && visibility(home, R.id.pbLoading) == View.GONE);
        assertEquals(View.GONE, visibility(home, R.id.pbLoadApps));
        assertEquals(View.GONE, visibility(home, R.id.nsvAppsList));
        assertEquals(View.VISIBLE, visibility(home, R.id.gpNetWorkUnavailable));
        assertEquals(View.GONE, visibility(home, R.id.gpRingtoneView));
    }

    @Test
    public void retryTapWarnsWhileOfflineAndFetchesOnceOnline() {
        TrendingTest.setOnline(app, false);
        MainActivity home = TrendingTest.home();
        home.findViewById(R.id.clNetworkContainer).performClick();
        idle();
        // A retry tap while offline only shows a toast and leaves the container in place.
        assertEquals("Error!!: Network Unavailable !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(home, R.id.clNetworkContainer));

        TrendingTest.setOnline(app, true);
        home.findViewById(R.id.clNetworkContainer).performClick();
        listed(home, 6);
        // A successful retry hides the container and shows the list.
        assertEquals(View.GONE, visibility(home, R.id.clNetworkContainer));
        assertEquals(View.VISIBLE, visibility(home, R.id.nsvAppsList));
    }

    /** The saved list is shown at once; a fetch would replace it with the server's seven apps. */
    @Test
    public void savedListShownWithoutRequest() {
        prefs().edit().putString("APPSLIST", SAVED).commit();
        MainActivity home = TrendingTest.home();
        listed(home, 1);
        String featured = text(home, R.id.tvTrendingAppName);
        // Either saved app may become the featured one, so both names are accepted.
        assertTrue(featured, featured.equals("Kiwi Calls") || featured.equals("Tui Song"));

        RecyclerView categories = home.findViewById(R.id.rvCategoryList);
        // Four categories mean a server round trip has finished; after that, the saved string and
        // the single row must be unchanged.
        waitFor("a server round trip", () -> categories.getAdapter().getItemCount() == 4);
        assertEquals(SAVED, prefs().getString("APPSLIST", null));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rvOurAppsList)).getAdapter().getItemCount());
    }

    @Test
    public void brokenSavedListIsFetchedAgain() {
        // Text that is not JSON makes the app fetch and save the server's seven apps.
        prefs().edit().putString("APPSLIST", "not json").commit();
        MainActivity home = TrendingTest.home();
        listed(home, 6);
        assertEquals(7, saved().length);
    }
}
