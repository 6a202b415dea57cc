// Stand-in for Anko (org.jetbrains.anko, not served by any registry): showing toasts, written
// from the app's callers (Kotlin, and Java through ToastsKt).
@file:JvmName("ToastsKt")
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [message] briefly and returns the toast. */
fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Shows [message] for a long time and returns the toast. */
fun Context.longToast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

fun Context.longToast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }
