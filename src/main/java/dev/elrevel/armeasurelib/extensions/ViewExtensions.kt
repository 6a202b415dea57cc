/*
 * Adds View.show(), which sets a view's visibility to VISIBLE.
 */
package dev.elrevel.armeasurelib.extensions

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}
