// Stand-in for Anko (org.jetbrains.anko, not served by any registry): progress dialogs, written
// from the app's callers.
@file:Suppress("DEPRECATION")
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context

/** Shows a spinning progress dialog with the message [message] and returns it. */
fun Context.indeterminateProgressDialog(
    message: Int? = null,
    title: Int? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog = ProgressDialog(this).apply {
    isIndeterminate = true
    setProgressStyle(ProgressDialog.STYLE_SPINNER)
    if (message != null) setMessage(getString(message))
    if (title != null) setTitle(getString(title))
    init?.invoke(this)
    show()
}
