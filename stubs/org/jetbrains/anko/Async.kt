// Stand-in for Anko's doAsync / uiThread (org.jetbrains.anko, Async.kt), which no registry
// reachable here serves. Only the members the app calls: doAsync runs the task on a background
// executor, uiThread runs its block on the main thread while the receiver is still alive.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-async").apply { isDaemon = true }
}

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (thrown: Throwable) {
            if (exceptionHandler != null) {
                exceptionHandler(thrown)
            } else {
                // Printed this way: kotlinc with -Xuse-old-class-files-reading rejects
                // printStackTrace() on a Throwable (it accepts it on an Exception).
                System.err.print(thrown.stackTraceToString())
            }
        }
    }
}

/**
 * Returns false, running nothing, when the receiver is gone, a finishing activity or a fragment
 * that is no longer added. Runs f at once when already on the main thread, else posts it there.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    // Anko's plain uiThread checks only that the receiver is still referenced. The finishing and
    // fragment checks belong to its activity and fragment variants, so this stub skips the block
    // in more cases.
    if (receiver is Activity && receiver.isFinishing) return false
    if (receiver is Fragment && (receiver.isDetached || !receiver.isAdded)) return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        Handler(Looper.getMainLooper()).post { f(receiver) }
    }
    return true
}
