/*
 * Runs once the activity's media player is ready and sets up playback feedback for the song
 * screen. It registers the completion listener, sizes the progress bar to the track length in
 * seconds, and starts a one-second loop that moves the bar. It also hides the loading progress
 * that SongPlayLambda shows. It shares mHandler, mRunnable and isLocal with the activity, and
 * mHandler must be set before invoke is called.
 */
package app.player;

import android.os.Handler;
import android.widget.ProgressBar;

import com.jalradex.birdringtone.R;

import com.jalradex.birdringtone.ui.SongPlayActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlayerPreparedLambda extends Lambda implements Function1 {
    public final SongPlayFragment songPlayFragment;

    public PlayerPreparedLambda(SongPlayFragment songPlayFragment) {
        super(1);
        this.songPlayFragment = songPlayFragment;
    }

    @Override
    public Object invoke(Object receiver) {
        SongPlayActivity.getMediaPlayer(this.songPlayFragment.activity).setOnCompletionListener(new PlaybackCompletionListener(this));
        ProgressBar progressBar = (ProgressBar) this.songPlayFragment.activity._$_findCachedViewById(R.id.pbSongProgress);
        // Integer division drops the fraction, so a 185400 ms track gives a maximum of 185.
        progressBar.setMax(SongPlayActivity.getMediaPlayer(this.songPlayFragment.activity).getDuration() / 1000);
        // Refreshes the song progress once a second
        this.songPlayFragment.activity.mRunnable = new Runnable() {
            @Override
            public final void run() {
                SongPlayActivity activity = PlayerPreparedLambda.this.songPlayFragment.activity;
                ProgressBar pbSongProgress = (ProgressBar) activity._$_findCachedViewById(R.id.pbSongProgress);
                pbSongProgress.setProgress(SongPlayActivity.getMediaPlayer(activity).getCurrentPosition() / 1000);
                // Each run posts itself again, so after the first post the bar keeps updating
                // every second without further calls.
                activity.mHandler.postDelayed(activity.mRunnable, 1000);
            }
        };
        Handler handler = this.songPlayFragment.activity.mHandler;
        if (handler != null) {
            Runnable runnable = this.songPlayFragment.activity.mRunnable;
            if (runnable != null) {
                // The first tick is delayed by one second, so the bar starts at 0 until then.
                handler.postDelayed(runnable, 1000L);
                // When isLocal is true the progress is hidden two seconds later on a new Handler.
                // Otherwise it is hidden at once.
                if (this.songPlayFragment.activity.isLocal) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            PlayerPreparedLambda.this.songPlayFragment.activity.dismissProgress();
                        }
                    }, 2000L);
                } else {
                    this.songPlayFragment.activity.dismissProgress();
                }
            } else {
                // These branches mirror Kotlin lateinit checks: the call throws, so the following
                // throw null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("mRunnable");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mHandler");
            throw null;
        }
        // Unit is returned only because Function1 requires a result.
        return Unit.INSTANCE;
    }
}
