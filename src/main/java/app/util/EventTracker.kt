/*
 * Both companion functions send the tag and event straight to Log.d, so every event is logged at
 * debug level.
 */
package app.util

import android.util.Log

/** Writes the screens' events to the log. */
class EventTracker {

    companion object {
        fun logEvent(tag: String, event: String) {
            Log.d(tag, event)
        }

        fun log(tag: String, event: String) = logEvent(tag, event)
    }
}
