// A plain stand-in for the Audience Network ad service (com.facebook.ads): ad services are not
// rebuilt here. No network is contacted; every load delivers a local test ad, later, on the main
// thread. Only the members the app calls.
package com.facebook.ads;

public interface NativeAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onMediaDownloaded(Ad ad);

    void onLoggingImpression(Ad ad);
}
