/*
 * Shortcut for the LayoutInflater tied to this context.
 */
package app.ui.ext

import android.content.Context
import android.view.LayoutInflater

fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)
