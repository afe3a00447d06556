/*
 * Keeps the SongPlayActivity passed to the constructor in a final field, so the reference is set
 * once and never replaced.
 */
package app.player;

import com.jalradex.birdringtone.ui.SongPlayActivity;

/**
 * The background step of SongPlayActivity.onResume; its UI-thread steps reach the screen by activity.
 */
public final class SongPlayFragment {
    public final SongPlayActivity activity;

    public SongPlayFragment(SongPlayActivity activity) {
        this.activity = activity;
    }
}
