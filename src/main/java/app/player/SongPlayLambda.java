package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument callback that ignores its argument.
 */
public final class SongPlayLambda extends Lambda implements Function1 {
    public final SongPlayFragment this$0;

    public SongPlayLambda(SongPlayFragment songPlayFragment) {
        super(1);
        this.this$0 = songPlayFragment;
    }

    @Override
    public Object invoke(Object receiver$0) {
        // Reaches the activity through the enclosing fragment and shows its progress indicator.
        this.this$0.this$0.showProgress();
        return Unit.INSTANCE;
    }
}
