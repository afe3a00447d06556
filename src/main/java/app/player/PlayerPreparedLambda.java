package app.player;

import android.os.Handler;
import android.widget.ProgressBar;

import com.jalradex.birdringtone.R;

import com.jalradex.birdringtone.ui.SongPlayActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Callback run once playback is ready. It wires up completion handling, sizes the progress bar and
 * starts the per-second refresh.
 */
public final class PlayerPreparedLambda extends Lambda implements Function1 {
    public final SongPlayFragment this$0;

    public PlayerPreparedLambda(SongPlayFragment songPlayFragment) {
        super(1);
        this.this$0 = songPlayFragment;
    }

    @Override
    public Object invoke(Object receiver$0) {
        // Completion is handled here so the controls reset when playback ends.
        SongPlayActivity.getMediaPlayer(this.this$0.this$0).setOnCompletionListener(new PlaybackCompletionListener(this));
        ProgressBar progressBar = (ProgressBar) this.this$0.this$0._$_findCachedViewById(R.id.pbSongProgress);
        // Max is in whole seconds, matching the runnable's division by 1000. For example, 185400
        // ms gives 185.
        progressBar.setMax(SongPlayActivity.getMediaPlayer(this.this$0.this$0).getDuration() / 1000);
        // Refreshes the song progress once a second
        this.this$0.this$0.mRunnable = new Runnable() {
            @Override
            public final void run() {
                SongPlayActivity activity = PlayerPreparedLambda.this.this$0.this$0;
                ProgressBar pbSongProgress = (ProgressBar) activity._$_findCachedViewById(R.id.pbSongProgress);
                pbSongProgress.setProgress(SongPlayActivity.getMediaPlayer(activity).getCurrentPosition() / 1000);
                // Reposts itself, so the refresh keeps running as long as it stays queued on
                // mHandler.
                activity.mHandler.postDelayed(activity.mRunnable, 1000);
            }
        };
        Handler handler = this.this$0.this$0.mHandler;
        // A null mHandler or mRunnable throws an exception naming the field instead of silently
        // skipping the refresh.
        if (handler != null) {
            Runnable runnable = this.this$0.this$0.mRunnable;
            if (runnable != null) {
                handler.postDelayed(runnable, 1000L);
                // For local playback the progress indicator stays up 2 more seconds; otherwise it
                // is dismissed at once.
                if (this.this$0.this$0.isLocal) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            PlayerPreparedLambda.this.this$0.this$0.dismissProgress();
                        }
                    }, 2000L);
                } else {
                    this.this$0.this$0.dismissProgress();
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mRunnable");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mHandler");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
