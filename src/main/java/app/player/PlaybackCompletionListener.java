/*
 * Resets the player screen when a track finishes playing. It reaches the activity through the
 * PlayerPreparedLambda that created it. It then shows the play icon, rewinds the player to the
 * start and stops the cover animation.
 */
package app.player;

import android.media.MediaPlayer;

import com.andremion.music.MusicCoverView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.ui.SongPlayActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerPreparedLambda preparedLambda;

    public PlaybackCompletionListener(PlayerPreparedLambda preparedLambda) {
        this.preparedLambda = preparedLambda;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The UI is reset only when a player instance is passed in.
        if (mediaPlayer != null) {
            ((FloatingActionButton) this.preparedLambda.songPlayFragment.activity._$_findCachedViewById(R.id.fabPlayPause)).setImageResource(R.drawable.ic_play);
            // Seeking to 0 lets the next press of play start from the beginning instead of the
            // end.
            SongPlayActivity.getMediaPlayer(this.preparedLambda.songPlayFragment.activity).seekTo(0);
            ((MusicCoverView) this.preparedLambda.songPlayFragment.activity._$_findCachedViewById(R.id.mCoverView)).stop();
        }
    }
}
