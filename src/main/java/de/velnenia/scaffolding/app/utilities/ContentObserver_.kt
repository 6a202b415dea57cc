package de.velnenia.scaffolding.app.utilities

import android.database.ContentObserver

/**
 * Handlerless content observer that forwards every change notification to callback.
 */
class ContentObserver_(val callback: () -> Unit) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        callback()
    }
}
