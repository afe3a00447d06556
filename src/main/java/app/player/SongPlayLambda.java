/*
 * Calls the activity's showProgress when invoked and ignores its argument; PlayerPreparedLambda
 * later calls dismissProgress to hide it.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SongPlayLambda extends Lambda implements Function1 {
    public final SongPlayFragment songPlayFragment;

    public SongPlayLambda(SongPlayFragment songPlayFragment) {
        super(1);
        this.songPlayFragment = songPlayFragment;
    }

    @Override
    public Object invoke(Object receiver) {
        this.songPlayFragment.activity.showProgress();
        // The Unit result only satisfies Function1.
        return Unit.INSTANCE;
    }
}
