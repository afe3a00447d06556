// A plain stand-in for the Audience Network ad service (com.facebook.ads): ad services are not
// rebuilt here. No network is contacted; every load delivers a local test ad, later, on the main
// thread. Only the members the app calls.
// loadAd() reports onAdLoaded to the listener set at that later time (none set, nothing happens);
// show() of a loaded ad reports it displayed and then dismissed, as a user closing it at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * Both arguments are ignored here, whereas Audience Network loads the ad for the given
     * placement ID.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    // Returns false, reporting nothing, when no loaded ad is waiting to be shown.
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
            }
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onInterstitialDismissed(this);
                }
            });
        });
        return true;
    }
}
