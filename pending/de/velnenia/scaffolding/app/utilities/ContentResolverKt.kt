@file:JvmName("ContentResolverKt")

package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.net.Uri
import kf.a_2

fun Context.notifyChange(uri: Uri) {
    a_2.a.i(Context::class.java.simpleName).a("Notified change for: $uri")
    // A null observer excludes no one, so every matching registered observer is notified.
    contentResolver.notifyChange(uri, null)
}
