/*
 * Launches PromotionActivity with a bare ACTION_MAIN intent and checks its promoted-app list
 * against the stub server. The list shows five rows while all seven entries are saved under
 * APPSLIST. A toast appears when the server is down, a row tap opens a market link, and the start
 * button opens MainActivity and finishes.
 */
package com.jalradex.birdringtone;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalradex.birdringtone.ui.MainActivity;
import com.jalradex.birdringtone.ui.PromotionActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartScreenTest extends AppTestBase {

    private PromotionActivity startScreen() {
        return launch(PromotionActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void promotedAppsLoadAtMostFiveAndTheListIsSaved() throws Exception {
        PromotionActivity activity = startScreen();
        RecyclerView list = activity.findViewById(R.id.recycler_view_promotion);
        // The list turning visible is the sign that loading ended; the item count is only read
        // after that.
        waitFor("promoted apps", () -> list.getVisibility() == View.VISIBLE);

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_app_promo).getVisibility());
        String saved = app.getSharedPreferences(app.getString(R.string.app_name), 0).getString("APPSLIST", null);
        // The saved list holds all 7 entries while the adapter shows 5, so the limit applies to
        // what is shown, not to what is stored.
        assertEquals(7, new JSONArray(saved).length());
    }

    @Test
    public void failedRequestShowsTryAgainMessage() {
        // Stopping the server before launch makes the promotion request fail, which leads to the
        // toast.
        server.stop();
        server = null;
        startScreen();
        waitFor("error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Try After Some Time ! !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingPromotedAppOpensItsStorePage() {
        PromotionActivity activity = startScreen();
        RecyclerView list = activity.findViewById(R.id.recycler_view_promotion);
        // A laid-out child is needed here because the click goes to a child view, not to the
        // adapter.
        waitFor("promoted apps", () -> list.getChildCount() > 0);

        list.getChildAt(0).performClick();
        Intent store = startedBy(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link is built from the activity's own first promotion, so the check does
        // not depend on the package names in the stub data.
        assertEquals("market://details?id=" + activity.getPromotions().get(0).packageName, store.getDataString());
    }

    @Test
    public void startButtonOpensHomeAndFinishes() {
        PromotionActivity activity = startScreen();
        activity.findViewById(R.id.linear_start_app).performClick();
        // Idling lets work posted by the click run before the started activity and the finishing
        // state are read.
        idle();
        assertEquals(MainActivity.class.getName(), startedBy(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
