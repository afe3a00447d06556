package app.player;

import com.jalradex.birdringtone.ui.SongPlayActivity;

/**
 * The background step of SongPlayActivity.onResume; its UI-thread steps reach the screen by this$0.
 */
public final class SongPlayFragment {
    public final SongPlayActivity this$0;

    public SongPlayFragment(SongPlayActivity activity) {
        this.this$0 = activity;
    }
}
