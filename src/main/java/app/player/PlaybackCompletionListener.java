package app.player;

import android.media.MediaPlayer;

import com.andremion.music.MusicCoverView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.ui.SongPlayActivity;

/**
 * Resets the player screen when a track finishes.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerPreparedLambda this$0;

    public PlaybackCompletionListener(PlayerPreparedLambda preparedLambda) {
        this.this$0 = preparedLambda;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // With a null player, nothing is reset.
        if (mediaPlayer != null) {
            ((FloatingActionButton) this.this$0.this$0.this$0._$_findCachedViewById(R.id.fabPlayPause)).setImageResource(R.drawable.ic_play);
            // Rewinds to the start so the player sits at the beginning once playback has ended.
            SongPlayActivity.getMediaPlayer(this.this$0.this$0.this$0).seekTo(0);
            ((MusicCoverView) this.this$0.this$0.this$0._$_findCachedViewById(R.id.mCoverView)).stop();
        }
    }
}
