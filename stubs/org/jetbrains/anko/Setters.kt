// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the app also calls some
// property setters of Properties.kt as functions; written from those callers.
package org.jetbrains.anko

import android.widget.TextView

fun TextView.setTextResource(resource: Int) {
    textResource = resource
}

fun TextView.setTextColorResource(resource: Int) {
    textColorResource = resource
}
