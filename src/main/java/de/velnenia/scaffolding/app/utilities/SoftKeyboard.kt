/*
 * Hides, toggles or shows the soft keyboard through the InputMethodManager, for activities, views,
 * text fields and dialogs.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import com.rengwuxian.materialedittext.MaterialEditText
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import org.jetbrains.anko.inputMethodManager

fun Activity.hideSoftKeyboard() {
    (currentFocus ?: View(this)).hideSoftKeyboard()
}

fun View.hideSoftKeyboard() = try {
    context.inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
} catch (e: Exception) {
    // Failures are reported and not rethrown, so the caller carries on.
    Analytics.reportException(e)
}

fun View.toggleSoftKeyboard() = context.inputMethodManager.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0)

fun MaterialEditText.requestFocusAndShowSoftKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Shows the keyboard implicitly here, while the TextInputLayout variant below forces it.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun TextInputLayout.requestFocusAndShowSoftKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/**
 * Show keyboard after the dialog was shown
 */
fun MaterialDialog.showKeyboard() {
    // Has no effect when the dialog has no window yet.
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
}
