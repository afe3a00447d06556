/*
 * Thin companion functions forward to NetworkChecker, which builds the store, share and settings
 * intents and sends each one through the private start helper. start adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity, which startActivity requires outside an activity. The
 * formatters turn file names into titles and seconds into m:ss labels. askedBefore keeps one flag
 * per permission in the preference file named after app_name.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings

import com.jalradex.birdringtone.R

import java.util.Locale

/** Store links, sharing, settings, the network check and the list's text formats. */
class AppUtils {

    companion object {
        fun launchMarketLauncher(context: Context, packageName: String) = NetworkChecker.openLink(context, packageName)

        fun formatTitle(name: String?): String = NetworkChecker.format(name)

        fun formatTime(seconds: Int): String = NetworkChecker.format(seconds)

        fun share(context: Context) = NetworkChecker.shareApp(context)
    }

    object NetworkChecker {

        private const val DEVELOPER_ID = "Jalradex"
        private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="

        /**
         * Gives false when the service is null, when there is no active network, or when that
         * network is not yet connected.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.isConnected == true
        }

        /**
         * Tries the store app's market scheme first; if no activity handles it, opens the web page
         * for the same package instead.
         */
        fun openLink(context: Context, packageName: String) {
            try {
                start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                start(context, Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)))
            }
        }

        fun rateUs(context: Context) = openLink(context, context.packageName)

        fun moreApps(context: Context) {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=$DEVELOPER_ID")))
        }

        fun shareApp(context: Context) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.packageName)
            start(context, Intent.createChooser(intent, "Share via"))
        }

        fun openAppSettings(context: Context) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            start(context, intent)
        }

        // False the first time a permission is asked for, true from then on. A permission that was
        // asked for before and needs no rationale was denied for good: only its settings can grant it.
        fun askedBefore(context: Context, permission: String): Boolean {
            // The same file and key scheme as other app preferences, keyed here by the
            // permission's name.
            val pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
            val asked = pref.getBoolean(permission, false)
            // The flag is written before returning, so a second call for the same permission
            // returns true. apply updates the in-memory value at once, even though the disk write
            // happens later.
            pref.edit().putBoolean(permission, true).apply()
            return asked
        }

        // "bird_song-01.mp3" gives "Bird Song 01".
        fun format(name: String?): String {
            // Null gives an empty title instead of throwing.
            if (name == null) {
                return ""
            }
            // Removes one trailing extension of 2 to 4 letters or digits, then splits on
            // underscore, dash and space. Empty pieces from doubled separators are dropped, and
            // each remaining piece gets its first character title-cased in the default locale.
            return name.replace(Regex("\\.[A-Za-z0-9]{2,4}$"), "")
                .split('_', '-', ' ')
                .filter { it.isNotEmpty() }
                .joinToString(" ") { it.replaceFirstChar { c -> c.titlecase(Locale.getDefault()) } }
        }

        // 75 gives "1:15".
        fun format(seconds: Int): String {
            // Locale.US keeps the digits ASCII on any device. Minutes are not folded into hours,
            // so 3725 gives "62:05".
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
        }

        /**
         * A whole number from 10 to 40, with both ends included.
         */
        fun randomDuration(): Int {
            return (10..40).random()
        }

        private fun start(context: Context, intent: Intent) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
