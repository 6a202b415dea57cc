/*
 * Helpers that post work to the UI thread, either at once or after a delay, plus a background-task
 * wrapper whose errors are logged and then rethrown on the main thread.
 */
package de.velnenia.scaffolding.app.utilities

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import timber.log.Timber
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

fun Fragment.onUi(f: () -> Unit) {
    // The action is skipped silently when the fragment is detached or its activity is finishing.
    if (isAdded && activity.isNotFinishing())

        activity?.runOnUiThread { f() }
}

@Deprecated("This is deprecated. Please use the function which is implemented in Anko.")
fun <T> T.asyn(task: AnkoAsyncContext<T>.() -> Unit) {
    doAsync({ _handleThreadException(it) }) {
        task()
    }
}

fun _handleThreadException(t: Throwable) {
    Timber.tag("ThreadCrash").e(Log.getStackTraceString(t))
    // rethrow on the main thread
    Handler(Looper.getMainLooper()).post {
        // Throwing inside the posted runnable crashes the app on the main thread instead of
        // letting the error vanish on the worker.
        throw t
    }
}

fun onUiThreadDelayed(delay: Long, f: () -> Unit) {
    // Handler() binds to the calling thread's looper, so the caller needs a looper, and f runs on
    // that thread, not necessarily the main one.
    Handler().postDelayed({
        f()
    }, delay)
}

fun onUiThreadMainLooper(f: () -> Unit) {
    Handler(Looper.getMainLooper()).post {
        f()
    }
}


fun onUiThreadMainLooperDelayed(delay: Long, f: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({
        f()
    }, delay)
}
