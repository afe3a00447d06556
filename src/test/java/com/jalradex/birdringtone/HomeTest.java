package com.jalradex.birdringtone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ringtone.fragment.OurAppsFragment;
import app.ringtone.fragment.RingtoneFragment;
import app.ringtone.fragment.TrendingFragment;

import com.jalradex.birdringtone.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity's home screen: the three tabs of the bottom bar, the sliding drawer and its
 * rows. settle plays a page change out frame by frame. The page on screen is the fragment whose
 * view's left edge equals the pager's scroll. Each drawer row is checked through the intent it
 * starts.
 */
public class HomeTest extends AppTestBase {

    private MainActivity home() {
        return launch(MainActivity.class, new Intent());
    }

    /** Plays the pager's page animation frame by frame (a device's draws), for at most 100 frames. */
    static void settle(ViewPager pager) {
        // The pager has settled when its scroll equals the current item times its width. For
        // example, item 2 on a 1080 px pager rests at 2160.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each 16 ms step moves the clock forward, and computeScroll pulls the scroller's new
            // position into the view.
            pager.computeScroll();
        }
    }

    private static Fragment pageOnScreen(MainActivity activity, ViewPager pager) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Pages lie side by side, so only the visible page has its left edge at the scroll
            // offset; pages kept off screen sit at other offsets.
            if (page.getView() != null && page.getView().getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void bottomBarSwitchesPagesAndTitleFollows() {
        MainActivity activity = home();
        ViewGroup bar = activity.findViewById(R.id.bottomBar);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView title = activity.findViewById(R.id.tvTitle);
        int[] titles = {R.string.menu_ringtone, R.string.menu_trending, R.string.menu_our_apps};
        Class<?>[] pages = {RingtoneFragment.class, TrendingFragment.class, OurAppsFragment.class};
        // The order 1, 2, 0 makes every click a change of page, including the return to page 0,
        // where the screen starts.
        for (int page : new int[]{1, 2, 0}) {
            bar.getChildAt(page).performClick();
            settle(pager);
            // titles and pages share the tab's index, which is the same as the child's position in
            // the bar.
            assertEquals(activity.getString(titles[page]), title.getText().toString());
            assertEquals(pages[page], pageOnScreen(activity, pager).getClass());
        }
    }

    @Test
    public void menuButtonOpensDrawerAndSponsoredShowsInterstitial() {
        MainActivity activity = home();
        View sponsored = activity.findViewById(R.id.linear_sponsored);
        activity.findViewById(R.id.ivMenu).performClick();
        assertTrue(activity.slidingRootNav.isMenuOpened());
        assertTrue(sponsored.isShown());

        // A known count is seeded so that the last check can tell whether the click touched it.
        setGateCount(4);
        sponsored.performClick();
        assertFalse(activity.slidingRootNav.isMenuOpened());
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("progress shown while the ad loads", progress instanceof ProgressDialog);
        assertFalse("and dismissed once it loaded", progress.isShowing());
        // The sponsored ad is not gated: the count is left alone.
        assertEquals(4, app.getSharedPreferences(app.getString(R.string.app_name), 0).getInt("Count", -1));
    }

    @Test
    public void eachIntentRowStartsItsIntentAndClosesDrawer() {
        MainActivity activity = home();
        int[] rows = {R.id.linear_share_app, R.id.linear_rate_us, R.id.linear_more_apps, R.id.linear_privacy_policy};
        // data[0] is null because the share row starts a chooser, which is checked separately
        // below.
        String[] data = {null, "market://details?id=" + activity.getPackageName(),
                "https://play.google.com/store/apps/developer?id=Jalradex",
                "https://apps.example/Privacy/privacy_policy.html"};
        for (int i = 0; i < rows.length; i++) {
            // The drawer is reopened on every round because each row click closes it.
            activity.findViewById(R.id.ivMenu).performClick();
            activity.findViewById(rows[i]).performClick();
            Intent started = startedBy(activity);
            assertFalse(activity.slidingRootNav.isMenuOpened());
            if (i == 0) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                // The chooser carries the actual send intent in EXTRA_INTENT.
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                        share.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(data[i], started.getDataString());
            }
        }
    }
}
