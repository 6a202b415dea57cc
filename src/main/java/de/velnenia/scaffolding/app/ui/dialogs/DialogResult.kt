/*
 * Carries a dialog's outcome as a Parcelable, either a confirmed selection or a dismissal.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class DialogResult<out T> : Parcelable {
    @Parcelize
    data class Confirmed<out T : Parcelable>(val selection: T) : DialogResult<T>()

    @Parcelize
    object Dismissed : DialogResult<Nothing>()
}

@Suppress("UNCHECKED_CAST")
fun <T> DialogResult<T>.getSelection(): T? {
    // Confirmed yields its selection and Dismissed yields null, so null always means the dialog
    // was dismissed.
    return if (this is DialogResult.Confirmed<*>) selection as T else null
}
