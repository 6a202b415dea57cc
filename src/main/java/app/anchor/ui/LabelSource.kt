/*
 * Looks up display text for a key, and reports whether one exists.
 */
package app.anchor.ui

import android.content.Context

interface LabelSource {
    fun resolveLabel(key: String, context: Context): String?
    fun hasLabel(key: String): Boolean
}
