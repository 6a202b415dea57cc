// Stand-in for Anko (org.jetbrains.anko, not served by any registry): running work off the main
// thread and handing results back to it, written from the app's callers.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/** What a background task started by [doAsync] knows of its receiver: a weak reference only. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)


private object MainThread {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun isCurrent(): Boolean = Looper.getMainLooper() === Looper.myLooper()

    fun run(f: () -> Unit) {
        if (isCurrent()) f() else handler.post(f)
    }
}


private object BackgroundExecutor {
    private val count = AtomicInteger()

    val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "anko-async-${count.incrementAndGet()}").apply { isDaemon = true }
    }
}

/**
 * Runs [task] on a background thread. A throwable it raises goes to [exceptionHandler] when one
 * is given, and otherwise ends the task, held by the returned future.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler == null) throw t
            exceptionHandler(t)
        }
    }
}

/**
 * Runs [f] with the task's receiver on the main thread: at once when called there, else posted
 * to it. Returns false, running nothing, when the receiver is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    MainThread.run { f(receiver) }
    return true
}

/** Runs [f] on the main thread: at once when called there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    MainThread.run { f() }
}
