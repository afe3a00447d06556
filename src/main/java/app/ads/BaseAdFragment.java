/*
 * Counts calls to showInterstitialAd in SharedPreferences and, on the fifth, shows a Facebook
 * interstitial before running the supplied callback. The counter lives in a private preference
 * file named after the app_name string, so it persists across fragment instances and app restarts.
 * While the ad loads, a non-cancelable progress dialog is shown, and the listener dismisses it
 * once the ad loads or fails. Subclasses supply clearViewCache, which runs when the view is
 * destroyed.
 */
package app.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalradex.birdringtone.R;

import app.util.EventTracker;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base for fragments that gate an action behind an occasional interstitial. onCreate() must run first,
 * since pref and progressDialog stay null until then.
 */
public abstract class BaseAdFragment extends Fragment {

  // Runs the callback directly on four calls out of five; every fifth call shows an interstitial first.
  public final void showInterstitialAd(Function0<Unit> afterAdClick) {
    try {
      // With a stored count of 0, the calls that read 0, 1, 2 and 3 just increment it and run the
      // callback; the call that reads 4 takes the ad branch and resets the count to 0.
      if (getCount() != 4) {
        setCount(getCount() + 1);
        afterAdClick.invoke();
      } else {
        EventTracker.Companion.logEvent("LLLL_DIALOG", "SHOW");
        progressDialog.show();
        Context context = getContext();
        String placementId = null;
        Context resourceContext = getContext();
        // placementId stays null when getContext() returns null or has no resources.
        if (resourceContext != null) {
          Resources resources = resourceContext.getResources();
          if (resources != null) {
            placementId = resources.getString(R.string.FACEBOOK_INTERSTITIAL_PLACEMENT_ID);
          }
        }
        final InterstitialAd interstitialAd = new InterstitialAd(
          context,
          placementId
        );
        interstitialAd.loadAd();
        // In this branch the callback runs only from onError or onInterstitialDismissed, so it
        // waits until the ad fails or the user closes it.
        interstitialAd.setAdListener(new InterstitialAdListener() {
          @Override
          public void onLoggingImpression(Ad ad) {
          }

          @Override
          public void onAdClicked(Ad ad) {
          }

          @Override
          public void onError(Ad ad, AdError error) {
            try {
              dismissProgress();
              afterAdClick.invoke();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onAdLoaded(Ad ad) {
            dismissProgress();
            interstitialAd.show();
          }

          @Override
          public void onInterstitialDismissed(Ad ad) {
            try {
              afterAdClick.invoke();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onInterstitialDisplayed(Ad ad) {
          }
        });
        // The count is reset as soon as loading starts, before the ad outcome is known, so a
        // failed load still counts as the fifth call.
        setCount(0);
      }
    } catch (Exception e) {
      // An exception thrown before the callback is invoked, such as one from getCount, is only
      // printed, and the callback does not run.
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  public abstract void clearViewCache();

  public final void dismissProgress() {
    EventTracker.Companion.logEvent("LLLL_DIALOG", "DISMISS");
    progressDialog.dismiss();
  }

  public SharedPreferences pref;

  public String COUNT = "Count";

  public final int getCount() {
    return pref.getInt(COUNT, 0);
  }

  public final void setCount(int count) {
    SharedPreferences.Editor prefsEditor = pref.edit();
    prefsEditor.putInt("Count", count);
    prefsEditor.apply();
  }

  public ProgressDialog progressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pref = getContext().getSharedPreferences(
      getContext().getResources().getString(R.string.app_name),
      Context.MODE_PRIVATE
    );

    progressDialog = new ProgressDialog(getContext());
    progressDialog.setCancelable(false);
    progressDialog.setMessage("Please wait");
  }
}
