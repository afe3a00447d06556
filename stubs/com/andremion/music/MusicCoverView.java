// Stand-in for MusicCoverView (com.andremion.music), which no registry reachable here serves. Only
// the members the app calls. The cover is a rectangle or, clipped to an oval, a circle; morph()
// switches the shape and then reports onMorphEnd; while running the cover turns, and stop() ends
// the turning and reports onRotateEnd. Callbacks are made at once, on the calling thread.
package com.andremion.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class MusicCoverView extends AppCompatImageView {
    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_CIRCLE = 1;

    private static final long TURN_MILLIS = 10000;

    private int shape = SHAPE_RECTANGLE;
    private Callbacks callbacks;
    private ObjectAnimator rotation;

    public MusicCoverView(Context context) {
        this(context, null);
    }

    public MusicCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    public interface Callbacks {
        void onMorphEnd(MusicCoverView coverView);

        void onRotateEnd(MusicCoverView coverView);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getShape() {
        return shape;
    }

    /**
     * The shape flips at once with no animation, unlike the library's MusicCoverView, which
     * animates between rectangle and circle before reporting onMorphEnd.
     */
    public void morph() {
        shape = shape == SHAPE_CIRCLE ? SHAPE_RECTANGLE : SHAPE_CIRCLE;
        setClipToOutline(shape == SHAPE_CIRCLE);
        invalidate();
        if (callbacks != null) {
            callbacks.onMorphEnd(this);
        }
    }

    public boolean isRunning() {
        return rotation != null;
    }

    // Starts turning from the current angle; does nothing when already running.
    public void start() {
        if (rotation != null) {
            return;
        }
        float angle = getRotation() % 360f;
        rotation = ObjectAnimator.ofFloat(this, View.ROTATION, angle, angle + 360f);
        rotation.setDuration(TURN_MILLIS);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    // Stops turning, puts the cover upright and reports onRotateEnd; does nothing when not running.
    public void stop() {
        if (rotation == null) {
            return;
        }
        ObjectAnimator running = rotation;
        rotation = null;
        running.cancel();
        setRotation(0f);
        if (callbacks != null) {
            callbacks.onRotateEnd(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is gone, so the turning ends without a callback.
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
        super.onDetachedFromWindow();
    }
}
