/*
 * Serves as a base activity: subclasses supply a layout through getLayoutId, then call shared
 * helpers for banner, native and interstitial ads from the Facebook ads SDK, storage permission
 * checks and a progress dialog. onCreate must run before any helper, because it sets context,
 * gson, the preferences and the progress fragment that the other methods read. Interstitials are
 * rationed by a counter kept in those preferences. showInterstitialAd raises it on each call and
 * loads an ad only when it equals 4, then resets it. Native ads load asynchronously, and on
 * success renderNativeAd inflates a layout into the given container and hides a fallback image.
 */
package app.ads

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.util.EventTracker
import app.util.ProgressDialogFragment
import app.utils.AppUtils

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.gson.Gson
import com.jalradex.birdringtone.R

import java.util.ArrayList

abstract class AdActivity : AppCompatActivity() {

    /**
     * Created in onCreate and handed to subclasses through getGson; nothing in this class
     * serializes with it.
     */
    internal lateinit var gson: Gson
    internal lateinit var context: Context
    /**
     * Private preferences file named after the app_name string; it holds both the interstitial
     * counter and the apps list string.
     */
    private lateinit var pref: SharedPreferences
    /**
     * Key read by getCount. saveCount writes the literal "Count", so the two must stay equal or
     * reads and writes will use different entries.
     */
    private var countKey = "Count"
    /**
     * One fragment instance is shared by showProgress and dismissProgress, so both act on the same
     * dialog.
     */
    private lateinit var progressBar: ProgressDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that views exist for subclasses as soon as super.onCreate
        // returns.
        setContentView(getLayoutId())
        context = this
        gson = Gson()
        // context must already be assigned here, since the preference name and every later string
        // lookup go through it.
        pref = context.getSharedPreferences(context.resources.getString(R.string.app_name), Context.MODE_PRIVATE)

        NativeAd(this, context.resources.getString(R.string.FACEBOOK_NATIVE_PLACEMENT_ID))
        progressBar = ProgressDialogFragment()
    }

    //region abstract methods
    @LayoutRes
    abstract fun getLayoutId(): Int
    //endregion

    protected fun getCount(): Int {
        // Gives 0 when nothing has been stored yet, so a fresh install starts the interstitial
        // cycle at zero.
        return pref.getInt(countKey, 0)
    }

    /**
     * Returns true only when both storage permissions are granted, or on API 22 and lower, where
     * they are granted at install. Otherwise it starts a request or opens the settings dialog and
     * returns false. The outcome of a request arrives later through the activity's permission
     * result callback with request code 1.
     */
    open fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asked for the first time or after a plain denial, the permission is requested
                // with request code 1. Once denied for good, this goes to the settings dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, READ_EXTERNAL_STORAGE) || !AppUtils.NetworkChecker.askedBefore(context, READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(context as Activity, arrayOf(READ_EXTERNAL_STORAGE), 1)
                    return false
                } else {
                    openPermissionSettingsDialog()
                    return false
                }

            } else if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Same rule as for READ: request again while a rationale is due or if never asked,
                // else send the user to settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, WRITE_EXTERNAL_STORAGE) || !AppUtils.NetworkChecker.askedBefore(context, WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(context as Activity, arrayOf(WRITE_EXTERNAL_STORAGE), 1)
                    return false
                } else {
                    openPermissionSettingsDialog()
                    return false
                }
            } else {
                return true
            }
        } else {
            return true
        }
    }

    /**
     * The dialog cannot be cancelled, and Cancel dismisses it and at once opens a new one, so the
     * settings button is the only way out.
     */
    open fun showPermissionDialog(ac: Context) {
        AlertDialog.Builder(ac)
            .setMessage("You need to enable permissions to use this feature")
            .setCancelable(false)
            .setPositiveButton("settings", WriteSettingsClickListener(ac))
            .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    showPermissionDialog(ac)
                }
            })
            .show()
    }

    /**
     * Adds a 50dp-high banner to the container and requests it. No listener is set, so load
     * failures are not reported. Exceptions during setup are printed and swallowed.
     */
    fun loadBannerAd(adContainer: LinearLayout) {
        try {
            // Instantiate an AdView object.
            var adView = AdView(this, getString(R.string.FACEBOOK_BANNER_PLACEMENT_ID), AdSize.BANNER_HEIGHT_50);

            // Add the ad view to your activity layout
            adContainer.addView(adView);
            // Request an ad
            adView.loadAd();
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requests a native ad and renders it into fbNativeAdContainer when it loads. img_app_banner
     * is the fallback view: it is made visible if a different ad object reports loading and hidden
     * once rendering succeeds. On error the views are left as they are.
     */
    protected fun loadNativeAd(fbNativeAdContainer: NativeAdLayout, img_app_banner: ImageView) {
        try {
            // Instantiate a NativeAd object.
            val nativeAd = NativeAd(this, context.resources.getString(R.string.FACEBOOK_NATIVE_PLACEMENT_ID))

            // Create a listener to receive callbacks when things happen
            val adListener = object : NativeAdListener {

                override fun onError(ad: Ad, adError: AdError) {
                }

                override fun onAdLoaded(ad: Ad) {
                    // Renders only the instance created above, so a callback carrying some other
                    // ad shows the fallback image instead.
                    if (nativeAd == null || nativeAd != ad) {
                        img_app_banner.visibility = View.VISIBLE
                        return
                    }

                    // Render the Native Ad View
                    renderNativeAd(nativeAd, fbNativeAdContainer, img_app_banner)
                }

                override fun onAdClicked(ad: Ad) {
                }

                override fun onMediaDownloaded(ad: Ad) {
                }

                override fun onLoggingImpression(ad: Ad) {
                }
            }

            // Set the Listener
            nativeAd.setAdListener(adListener)

            nativeAd.loadAd()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Example from a stored count of 0: calls one to four move the count 0→1→2→3→4 and run
     * afterAdClick at once. The fifth call finds 4, shows the progress dialog, loads an ad and
     * resets the count to 0. afterAdClick then runs only after the ad is closed or fails to load.
     */
    protected fun showInterstitialAd(afterAdClick: () -> Unit) {
        try {

            if (getCount() != 4) {
                saveCount(getCount() + 1)
                afterAdClick()
            } else {

                showProgress()
                val interstitialAd = InterstitialAd(context, context.resources.getString(R.string.FACEBOOK_INTERSTITIAL_PLACEMENT_ID))
                interstitialAd.loadAd()
                interstitialAd.setAdListener(object : InterstitialAdListener {
                    // On a load error the action still runs, so the caller's flow continues
                    // without an ad.
                    override fun onError(ad: Ad?, adError: AdError?) {
                        try {
                            dismissProgress()
                            afterAdClick()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        dismissProgress()
                        interstitialAd.show()
                    }

                    override fun onAdClicked(ad: Ad?) {

                    }

                    override fun onInterstitialDisplayed(ad: Ad?) {
                    }

                    // The action is held back until the user closes the ad.
                    override fun onInterstitialDismissed(ad: Ad?) {
                        try {

                            afterAdClick()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }
                })
                // The reset happens as soon as the load starts, not when the ad is shown, so a
                // failed load also restarts the five-call cycle.
                saveCount(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getContext(): Context {
        return context
    }

    fun showProgress() {
        EventTracker.log("LLLL_DIALOG", "SHOW")
        // The tag "DialogShow" is used when the fragment is added to the support fragment manager.
        progressBar.show(supportFragmentManager, "DialogShow")
    }

    fun dismissProgress() {
        EventTracker.log("LLLL_DIALOG", "DISMISS")
        // If the fragment has no dialog yet, the safe call makes this do nothing.
        progressBar.dialog?.dismiss()
    }

    /**
     * Loads and shows an interstitial unconditionally, with the progress dialog up meanwhile. It
     * neither reads nor changes the counter and gives the caller no callback.
     */
    fun loadInterstitialAd() {
        try {

            showProgress()
            val interstitialAd = InterstitialAd(context, context.resources.getString(R.string.FACEBOOK_INTERSTITIAL_PLACEMENT_ID))
            interstitialAd.loadAd()
            interstitialAd.setAdListener(object : InterstitialAdListener {
                override fun onError(ad: Ad?, adError: AdError?) {
                    try {
                        dismissProgress()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAdLoaded(ad: Ad?) {
                    dismissProgress()
                    interstitialAd.show()
                }

                override fun onAdClicked(ad: Ad?) {

                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                }

                override fun onLoggingImpression(ad: Ad?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun getGson(): Gson {
        return gson
    }

    /**
     * apply writes to disk in the background but updates the in-memory values at once, so the next
     * getCount already sees the new value.
     */
    internal fun saveCount(count: Int) {
        val editor = pref.edit()
        editor.putInt("Count", count)
        editor.apply()
    }

    /**
     * Stored under "APPSLIST" in the same preferences file; this class never reads it back.
     */
    protected fun saveAppsList(appList: String) {
        val editor = pref.edit()
        editor.putString("APPSLIST", appList)
        editor.apply()
    }

    /**
     * Opens the system screen for modifying system settings for this package. It is used only by
     * showPermissionDialog, while openPermissionSettingsDialog leads to the app details screen.
     */
    private class WriteSettingsClickListener(private val context: Context) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
            dialog.dismiss()
        }

    }

    /**
     * unregisterView comes first so the ad can be bound again to the newly inflated views.
     */
    protected fun renderNativeAd(nativeAd: NativeAd, mNativeAdLayout: NativeAdLayout, mNativeAdView: ImageView) {

        try {
            nativeAd.unregisterView()


            // Add the Ad view into the ad container.
            val adView = LayoutInflater.from(context).inflate(R.layout.ad_unit_images, mNativeAdLayout, false) as LinearLayout
            mNativeAdLayout.addView(adView)
            mNativeAdLayout.visibility = View.VISIBLE
            // The fallback image is hidden only after the ad layout has been added and shown.
            mNativeAdView.visibility = View.GONE

            // Create native UI using the ad metadata.
            val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(context, nativeAd, mNativeAdLayout)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            // Set the Text.
            val nativeAdIcon = adView.findViewById<View>(R.id.native_ad_icon) as AdIconView
            val nativeAdTitle = adView.findViewById<View>(R.id.native_ad_title) as TextView
            val nativeAdMedia = adView.findViewById<View>(R.id.native_ad_media) as MediaView
            val nativeAdSocialContext = adView.findViewById<View>(R.id.native_ad_social_context) as TextView
            val nativeAdBody = adView.findViewById<View>(R.id.native_ad_body) as TextView
            val sponsoredLabel = adView.findViewById<View>(R.id.native_ad_sponsored_label) as TextView
            val nativeAdCallToAction = adView.findViewById<View>(R.id.native_ad_call_to_action) as Button

            nativeAdTitle.text = nativeAd.advertiserName
            nativeAdBody.text = nativeAd.adBodyText
            nativeAdSocialContext.text = nativeAd.adSocialContext
            // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
            // call to action.
            nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeAd.adCallToAction
            sponsoredLabel.text = nativeAd.sponsoredTranslation

            // Create a list of clickable views
            val clickableViews = ArrayList<View>()
            // Only the title and the call-to-action button are made clickable; the media and icon
            // views are passed to the SDK as separate arguments.
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike showPermissionDialog, this dialog can be cancelled, and its Cancel button finishes
     * the activity.
     */
    protected open fun openPermissionSettingsDialog() {
        AlertDialog.Builder(this)
            .setMessage("You need to enable permissions to use this feature")
            .setPositiveButton("Go to settings", PermissionClickListener(0, this))
            .setNegativeButton("Cancel", PermissionClickListener(1, this))
            .show()
    }

    /**
     * option picks the action, since each button gets its own instance: 0 opens this app's details
     * settings, 1 finishes the activity, and any other value throws. The which argument is not
     * consulted.
     */
    private class PermissionClickListener(private val option: Int, private val activity: AdActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (option) {
                0 -> {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                }
                1 -> activity.finish()
                else -> throw IllegalStateException()
            }
        }
    }
}
