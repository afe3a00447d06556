// A plain stand-in for the Audience Network ad service (com.facebook.ads): ad services are not
// rebuilt here. No network is contacted; every load delivers a local test ad, later, on the main
// thread. Only the members the app calls.
// A view for layouts; registerViewForInteraction fills it with a plain grey test picture.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void showTestPicture() {
        setBackgroundColor(Color.LTGRAY);
    }
}
