/*
 * Wraps a callback in a LiveData Observer that is created once, on first access.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.lifecycle.Observer

fun <T> observer(onChanged: (T) -> Unit) = lazy {
    Observer<T> {
        onChanged(it)
    }
}
