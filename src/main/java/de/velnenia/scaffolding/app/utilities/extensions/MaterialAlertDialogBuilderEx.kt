/*
 * Wraps MaterialAlertDialogBuilder button setup in chainable calls whose click lambdas receive
 * only the DialogInterface and drop the button index. Positive, negative and neutral buttons each
 * have a string-resource form and a nullable-text form. Positive and negative also have a default
 * form labelled with the platform ok and cancel strings. The IfCondition variants add a button
 * only when their flag is true, and once the dialog exists the DialogInterface properties fetch
 * its buttons so callers can enable or disable them.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.DialogInterface
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun MaterialAlertDialogBuilder.onNegative(
        call: (DialogInterface) -> Unit): MaterialAlertDialogBuilder =
        setNegativeButton(android.R.string.cancel) { dialog, _ -> call(dialog) }

fun MaterialAlertDialogBuilder.onNegative(
        @StringRes textRes: Int,
        call: (DialogInterface) -> Unit): MaterialAlertDialogBuilder =
        setNegativeButton(textRes) { dialog, _ -> call(dialog) }

/**
 * A null action still adds the button; clicking it then runs nothing.
 */
fun MaterialAlertDialogBuilder.onNegative(
        text: CharSequence?,
        action: ((DialogInterface) -> Unit)?): MaterialAlertDialogBuilder =
        setNegativeButton(text) { dialog, _ -> action?.invoke(dialog) }

fun MaterialAlertDialogBuilder.onPositive(
        call: (DialogInterface) -> Unit): MaterialAlertDialogBuilder =
        setPositiveButton(android.R.string.ok) { dialog, _ -> call(dialog) }

fun MaterialAlertDialogBuilder.onPositive(
        @StringRes textRes: Int,
        call: (DialogInterface) -> Unit): MaterialAlertDialogBuilder =
        setPositiveButton(textRes) { dialog, _ -> call(dialog) }

fun MaterialAlertDialogBuilder.onPositive(
        text: CharSequence?,
        action: ((DialogInterface) -> Unit)?): MaterialAlertDialogBuilder =
        setPositiveButton(text) { dialog, _ -> action?.invoke(dialog) }

fun Button.enable() {
    isEnabled = true
}

fun Button.disable() {
    isEnabled = false
}

/**
 * The cast throws ClassCastException unless this interface is an androidx AlertDialog; the neutral
 * and negative getters below depend on the same cast.
 */
inline val DialogInterface.positiveButton: Button
    get() = (this as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)

inline val DialogInterface.neutralButton: Button
    get() = (this as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)

inline val DialogInterface.negativeButton: Button
    get() = (this as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)

/**
 * A textRes of 0, the default, counts as no resource and adds nothing; otherwise the button gets a
 * label and a null listener, so it has no callback.
 */
fun MaterialAlertDialogBuilder.negativeText(@StringRes textRes: Int = 0): MaterialAlertDialogBuilder = apply {
    if (textRes != 0)
        setNegativeButton(textRes, null)
}

/**
 * When condition is false the builder comes back untouched, so a chain can continue without an if
 * around it.
 */
fun MaterialAlertDialogBuilder.onNegativeIfCondition(
        @StringRes textRes: Int,
        condition: Boolean,
        call: (DialogInterface) -> Unit
): MaterialAlertDialogBuilder =
        apply {
            if (condition)
                onNegative(textRes, call)
        }

fun MaterialAlertDialogBuilder.onNeutralIfCondition(
        @StringRes textRes: Int,
        condition: Boolean,
        call: (DialogInterface) -> Unit
): MaterialAlertDialogBuilder =
        apply {
            if (condition)
                onNeutral(textRes, call)
        }

fun MaterialAlertDialogBuilder.onPositiveIfCondition(
        @StringRes textRes: Int,
        condition: Boolean,
        call: (DialogInterface) -> Unit
): MaterialAlertDialogBuilder =
        apply {
            if (condition)
                onPositive(textRes, call)
        }

fun MaterialAlertDialogBuilder.onNeutral(
        text: CharSequence?,
        onClick: ((DialogInterface) -> Unit)?
): MaterialAlertDialogBuilder =
        setNeutralButton(text) { dialog, _ -> onClick?.invoke(dialog) }

fun MaterialAlertDialogBuilder.onNeutral(
        @StringRes textRes: Int,
        call: (DialogInterface) -> Unit): MaterialAlertDialogBuilder =
        setNeutralButton(textRes) { dialog, _ -> call(dialog) }

/**
 * If window is null the input mode is not set; either way the same dialog is returned, typed as
 * DialogInterface.
 */
fun AlertDialog.resizeOnSoftKeyboard(): DialogInterface {
    this.apply {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
    return this
}
