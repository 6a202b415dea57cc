/*
 * Kotlin extension helpers for the MaterialDialogs builder and for built dialogs. Builder helpers
 * return the same builder so calls chain, and skip a setting when given its default (resource id
 * 0, blank title, false condition, empty adapter). Callback helpers adapt the library's
 * two-argument listeners to simpler lambdas, and the IfCondition variants set a button's text and
 * its callback together or not at all. Dialog helpers guard showing and dismissing, look up
 * buttons, and toggle the progress views after the dialog exists.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.app.Activity
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.MDButton

import de.velnenia.scaffolding.R

import timber.log.Timber

private const val BUTTON_DEPRECATION_LEVEL = "MaterialDialog builder helper: use the MaterialAlertDialogBuilder helpers instead"

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.negativeText_(@StringRes textRes: Int = 0): MaterialDialog.Builder {
    // Android never assigns resource id 0, so the default 0 means no negative button text is set.
    if (textRes != 0)
        negativeText(textRes)
    return this
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.title_(text: String = ""): MaterialDialog.Builder {
    // Empty or whitespace-only text, such as "  ", leaves the title unset.
    if (!text.isBlank()) title(text)
    return this
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.checkBox_(@StringRes labelRes: Int, checked: Boolean = false,
                                     function: ((Boolean) -> Unit)? = null): MaterialDialog.Builder {
    // Drops the library's first listener argument; with a null function the checkbox is still
    // shown, but toggling it calls nothing.
    checkBoxPromptRes(labelRes, checked) { _, isChecked -> function?.invoke(isChecked) }
    return this
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.adapterIf(adapter: RecyclerView.Adapter<*>, layoutManager: RecyclerView.LayoutManager,
                                     condition: Boolean = adapter.itemCount > 0): MaterialDialog.Builder {
    if (!condition) return this
    this.adapter(adapter, layoutManager)
    return this
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
val MaterialDialog.positiveButton: MDButton
    get() = this.getActionButton(DialogAction.POSITIVE)

@Deprecated(BUTTON_DEPRECATION_LEVEL)
val MaterialDialog.neutralButton: MDButton
    get() = this.getActionButton(DialogAction.NEUTRAL)

@Deprecated(BUTTON_DEPRECATION_LEVEL)
val MaterialDialog.negativeButton: MDButton
    get() = this.getActionButton(DialogAction.NEGATIVE)

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MDButton.disable() {
    this.isEnabled = false
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MDButton.enable() {
    this.isEnabled = true
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.customView(@LayoutRes layoutRes: Int): MaterialDialog.Builder = this.customView(layoutRes, false)

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.showSafe(activity: Activity) {
    if (activity.isNotFinishing) this.show()
}


@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.showSafe(): MaterialDialog? {
    // The safe cast yields null when the builder's context is not an Activity, and that null
    // reaches isNotFinishing; callers get null whenever the dialog was not shown.
    return if ((this.context as? Activity).isNotFinishing) this.show() else null
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.dismissSafe() {
    try {
        this.dismiss()
    } catch (e: Exception) {
        // dismissing may fail once the window is gone; log instead of crashing
        Timber.tag(MaterialDialog::class.java.simpleName).e(e.toString())
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.resizeOnSoftKeyboard(): MaterialDialog {
    // A dialog without a window is left unchanged; the dialog is returned either way for chaining.
    this.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    return this
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.enableSingleChoiceButtons(index: Int = 0) = apply {
    // Returning true for every click lets each selection go through while the click itself is not
    // handled.
    itemsCallbackSingleChoice(index) { dialog, view, which, text ->
        // choose to ignore or handle clicks
        true
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.enableMultiChoiceButtons(preselected: List<Int> = emptyList(),
                                                    onSelected: (MaterialDialog, List<Int>) -> Unit) = apply {
    // The preselected positions become the array the library expects, and the selected positions
    // come back as a list; returning true accepts every change.
    itemsCallbackMultiChoice(preselected.toTypedArray()) { dialog, pos, sequences ->
        onSelected(dialog, pos.toList())
        true
    }

}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.showProgress() {
    // The label and the progress bar are shown together, so this needs the built dialog's view.
    val view = this.view.findViewById<View>(R.id.md_label)
    view.show()
    this.progressBar.show()
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.hideProgress() {
    val view = this.view.findViewById<View>(R.id.md_label)
    view.hide()
    this.progressBar.hide()

}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onPositive_(call: (MaterialDialog) -> Unit) = apply {
    this.onPositive { dialog: MaterialDialog, which: DialogAction ->  // which may be DialogAction#{POSITIVE,NEUTRAL,NEGATIVE}
        call(dialog)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onPositive_(text: String, call: (MaterialDialog) -> Unit) = apply {
    this.positiveText(text)
    this.onPositive { dialog: MaterialDialog, which: DialogAction ->  // which may be DialogAction#{POSITIVE,NEUTRAL,NEGATIVE}
        call(dialog)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onPositive_(@StringRes textRes: Int, call: (MaterialDialog) -> Unit) = apply {
    // Resolves the resource to a string first and reuses the text overload, so both overloads
    // install the callback the same way.
    val string = textRes.getAppString()
    this.onPositive_(string, call)
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onPositiveIfCondition(@StringRes textRes: Int, condition: Boolean, call: (MaterialDialog) -> Unit) = apply {
    // When condition is false, neither the text nor the callback is set, so the positive button
    // gets no text from this call.
    if (condition) {
        this.positiveText(textRes)
        this.onPositive_(call)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onNeutral_(call: (MaterialDialog) -> Unit) = apply {
    this.onNeutral { dialog: MaterialDialog, which: DialogAction ->
        call(dialog)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onNeutral_(@StringRes textRes: Int, call: (MaterialDialog) -> Unit) = apply {
    this.neutralText(textRes)
    this.onNeutral { dialog: MaterialDialog, which: DialogAction ->
        call(dialog)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onNeutralIfCondition(@StringRes textRes: Int, condition: Boolean, call: (MaterialDialog) -> Unit) = apply {
    // Text and callback are set together, and only when condition is true.
    if (condition) {
        this.neutralText(textRes)
        this.onNeutral_(call)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onNegative_(call: (MaterialDialog) -> Unit) = apply {
    this.onNegative { dialog: MaterialDialog, which: DialogAction ->
        call(dialog)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onNegative_(@StringRes textRes: Int, call: (MaterialDialog) -> Unit) = apply {
    this.negativeText(textRes)
    this.onNegative { dialog: MaterialDialog, which: DialogAction ->
        call(dialog)
    }
}

@Deprecated(BUTTON_DEPRECATION_LEVEL)
fun MaterialDialog.Builder.onNegativeIfCondition(@StringRes textRes: Int, condition: Boolean, call: (MaterialDialog) -> Unit) = apply {
    // Text and callback are set together, and only when condition is true.
    if (condition) {
        this.negativeText(textRes)
        this.onNegative_(call)
    }
}
