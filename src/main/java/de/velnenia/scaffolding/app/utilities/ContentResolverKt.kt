/*
 * Logs a URI, then notifies its content observers through this context's resolver.
 */
@file:JvmName("ContentResolverKt")

package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.net.Uri
import timber.log.Timber

fun Context.notifyChange(uri: Uri) {
    Timber.tag(Context::class.java.simpleName).d("Notified change for: $uri")
    contentResolver.notifyChange(uri, null)
}
