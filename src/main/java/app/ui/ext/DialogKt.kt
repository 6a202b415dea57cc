/*
 * Shortcuts for an AlertDialog's positive and neutral buttons, and for whether its soft keyboard
 * starts hidden or shown.
 */
package app.ui.ext

import android.content.DialogInterface
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog

val AlertDialog.positiveButton: Button
    get() = this.getButton(DialogInterface.BUTTON_POSITIVE)

val AlertDialog.neutralButton: Button get() = this.getButton(DialogInterface.BUTTON_NEUTRAL)

/**
 * Does nothing when the dialog has no window.
 */
fun AlertDialog.showSoftInputHidden() {
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
}

fun AlertDialog.showSoftInputVisible() {
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
}
