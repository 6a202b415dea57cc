/*
 * Helpers that build and show dialogs: progress dialogs (one built directly with MaterialDialog,
 * the rest through the Dialog.show builder block), a month/year picker, a single-line text input
 * and a date picker tied to a RowView. The date picker keeps its state on the row itself:
 * applyDateToRow writes the chosen DateTime into row.layout.tag, and displayDateDialog reads that
 * tag back to preselect the date the next time it opens.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import android.text.InputType
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.getCurrentMonthYear
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.dialogs.SingleLineInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.createInputDialogData
import de.velnenia.scaffolding.app.utilities.dialogs.show
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.views.RowView
import org.joda.time.DateTime

fun createProgressDialog(text: String, ctx: Context, hidden: Boolean = false): MaterialDialog {
    // progress(true, 0) gives a spinner with no fixed maximum. cancelable(false) blocks back press
    // and outside touches, so the caller must dismiss the returned dialog. With hidden = true the
    // dialog is only built, and the caller decides when to show it.
    val dialog = MaterialDialog.Builder(ctx).content(text).progressIndeterminateStyle(true).progress(true, 0).cancelable(false).build()
    if (!hidden) {
        dialog.show()
    }
    return dialog
}

/**
 * Resolves the string resource first, then delegates to the String overload.
 */
fun createProgressDialog(textRes: Int, ctx: Context, hidden: Boolean = false) =
        createProgressDialog(getAppString(textRes), ctx, hidden)

fun createMonthYearPickerDialog(
    act: AppCompatActivity,
    preselected: MonthYear = getCurrentMonthYear(),
    callback: (MonthYear) -> Unit
) {
    // The picker starts on the preselected month and year, which default to the current ones.
    val picker = act.createMonthPicker(preselected.month, preselected.year)
    Dialog.show(act) {
        titleRes = R.string.chooseMonth
        view = picker.view
        // The picker's values are read when OK is clicked, so the callback gets what the user
        // chose, not the preselection.
        positiveAction = Dialog.ButtonAction(android.R.string.ok) { callback.invoke(MonthYear(picker.month.value, picker.year.value)) }
        // Ignores the picker and reports the current month, as a Joda monthOfYear in the range
        // 1–12.
        neutralAction = Dialog.ButtonAction(R.string.today) {
            with(DateTime.now()) {
                callback.invoke(MonthYear(monthOfYear, year))
            }
        }
        // Cancel has no action attached, so the callback is not invoked.
        negativeAction = Dialog.ButtonAction(android.R.string.cancel)
    }
}

/**
 * Determinate bar running from 0 to max. The caller drives progress through the returned value.
 */
fun createProgressDialog(ctx: Context, text: String, max: Int) =
        Dialog.show(ctx) {
            message = text
            isCancelable = false
            progressStyle = Dialog.ProgressStyle.Determinate.WithoutText(0, max)
        }

fun createCancellableProgressDialog(ctx: Context, text: String, onCancel: () -> Unit) =
        Dialog.show(ctx) {
            message = text
            isCancelable = false
            // isCancelable is false, so cancelling goes through this button, which runs onCancel.
            negativeAction = Dialog.ButtonAction.cancel { onCancel.invoke() }
            progressStyle = Dialog.ProgressStyle.Indeterminate
        }

fun createDismissibleProgressDialog(ctx: Context, messageResId: Int) =
        Dialog.show(ctx) {
            messageRes = messageResId
            progressStyle = Dialog.ProgressStyle.Indeterminate
            isCancelable = false
            negativeAction = Dialog.ButtonAction.dismiss()
        }

fun showInputDialog(
    context: Context,
    title: String = "",
    @StringRes titleRes: Int = 0,
    maxLength: Int = -1,
    inputMode: Int = InputType.TYPE_CLASS_TEXT,
    initialText: String = "",
    onDismissed: (Window?) -> Unit = {},
    onDone: (String) -> Unit
) {
    // A non-blank title wins. Otherwise the title comes from titleRes, so callers pass one of the
    // two.
    val resolvedTitle: String = title.orNullIfBlank() ?: getAppString(titleRes)
    val data = createInputDialogData {
        dialogTitle = resolvedTitle
        doneCallback = onDone
        dismissCallback = onDismissed

        initial = initialText
        inputType = inputMode
        limit = maxLength
    }

    val inputDialog = SingleLineInputDialog(data)

    show(inputDialog, context)
}

/**
 * Display a date dialog
 *
 * @param row row that shows the selected date
 * @param manager to display the dialog
 * @param context our context
 */
fun displayDateDialog(
    row: RowView,
    manager: FragmentManager,
    context: Context,
    onSelected: ((DateRowDate) -> Unit)? = null
) {
    // The picker reports a 0-based month, which applyDateToRow shifts back.
    val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, m, d ->
        applyDateToRow(onSelected, row, year, m, d)
    }

    // The row's last selection, stored by applyDateToRow. If the tag is missing or is not a
    // DateTime, today is used.
    val preselectedDate = row.layout.tag as? DateTime
    val year = preselectedDate?.year ?: DateTime.now().year
    // Joda months run 1–12 but the picker expects 0–11, so March (3) is passed as 2.
    val month = preselectedDate?.monthOfYear?.minus(1) ?: DateTime.now().monthOfYear.minus(1)
    val day = preselectedDate?.dayOfMonth ?: DateTime.now().dayOfMonth
    val dpd = DatePickerDialog.newInstance(dateSetListener, year, month, day)
    dpd.show(manager, "dpd")
}

private fun applyDateToRow(onSelected: ((DateRowDate) -> Unit)?, row: RowView, year: Int, m: Int, d: Int) {
    // Undo the 0-based picker month: m = 2 becomes 3 for March.
    val month = m + 1
    // The string is not zero-padded (for example year-3-5), and Joda parses it as an ISO date.
    val formattedDate = DateTime.parse("$year-$month-$d")
    // The callback runs before the row's tags and text are updated.
    onSelected?.invoke(DateRowDate(year, month, d))
    // Keeps the DateTime for the next preselection, the server-format string on the body tag and
    // the readable text for display.
    row.layout.tag = formattedDate
    row.body.tag = formattedDate.convert(DisplayOption.ServerDay)
    row.body.text = formattedDate.toHumanReadable()
}
