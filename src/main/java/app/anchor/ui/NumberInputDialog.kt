/*
 * Shows a dialog for entering a decimal number and passes the result on as an integer in
 * hundredths: typed 1.25 becomes 125, and an initial 125 is shown as 1.25. On each edit the
 * validator decides whether OK is enabled and what error text is shown. The keyboard accepts only
 * digits and one locale decimal separator. Optional chips built from the decorations' widths
 * confirm a value directly on tap, or after a second confirmation dialog on long press.
 */
package app.anchor.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.method.DigitsKeyListener
import androidx.annotation.StringRes
import app.res.AppResources
import app.ui.binding.ChipGroupBinding
import androidx.appcompat.app.AlertDialog
import app.ui.ext.addTextChangedAction
import app.ui.ext.positiveButton
import app.ui.ext.textValue
import app.ui.ext.isColorDark
import app.ui.ext.limitCharCount
import app.ui.ext.setEditorActionListener
import app.ui.ext.setEnabledState
import app.ui.ext.setFormattedText
import app.ui.ext.setInvisible
import app.ui.ext.showSoftInputHidden
import app.ui.ext.showSoftInputVisible
import app.ui.ext.toFloatOrNull
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import matrix.cell.ColumnColorCodeDecoration as ColorDecoration
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

object NumberInputDialog {

    fun show(
        activity: Activity,
        @StringRes hintRes: Int,
        initial: Int?,
        validator: LabelSource = AnyNumberValidator,
        quickActions: List<ColorDecoration>? = null,
        onConfirmed: (Int) -> Unit,
        onChipLongClicked: ((Int) -> Unit)? = null
    ) {
        val hint = activity.getString(hintRes)
        val ui = ChipGroupBinding.inflate(activity.layoutInflater)
        val dlg = AlertDialog.Builder(activity).apply {
            setTitle(activity.getString(AppResources.numberInputTitleFormat, hint))
            setView(ui.root)
            // Text that does not parse reports nothing, but the button still closes the dialog.
            setPositiveButton(android.R.string.ok) {_,_ ->
                ui.inputLayout.textValue.toFloatOrNull()?.let {
                    onConfirmed(it.toIntValue())
                }
            }
        }.create()

        // The text watcher is attached after the initial text is set, so this sets the starting
        // state: OK is enabled only when an initial value exists.
        dlg.setOnShowListener { dlg.positiveButton.isEnabled = initial != null }
        dlg.setOnDismissListener { dlg.showSoftInputHidden() }
        dlg.showSoftInputVisible()

        ui.inputLayout.setEditorActionListener {
            // The editor action acts as OK only while OK is enabled; otherwise it returns false
            // and the action is not consumed.
            dlg.positiveButton.let { if (it.isEnabled) it.callOnClick() else false }
        }

        initial?.let {
            // The initial value is shown in display units, e.g. 250 becomes 2.5. Selecting it all
            // lets typing replace it.
            ui.inputLayout.setFormattedText(AppResources.inputValueFormat, it.toFloatValue())
            ui.inputLayout.editText?.selectAll()
        }
        ui.inputLayout.hint = hint
        ui.inputLayout.applyDecimalInputConstraints()
        ui.inputLayout.addTextChangedAction { text ->
            dlg.positiveButton.setEnabledState(validator.hasLabel(text))
            ui.inputLayout.error = validator.resolveLabel(text, activity)
        }
        ui.chipGroup.addQuickActions(
            actions = quickActions,
            onSelected = { width ->
                dlg.dismiss()
                onConfirmed(width)
            },
            onChipLongClicked = { width ->
                dlg.dismiss()
                onChipLongClicked?.invoke(width) ?: onConfirmed(width)
            }
        )
        dlg.show()
    }

    /**
     * Restricts input to digits and the locale's decimal separator, allowing at most one
     * separator.
     */
    private fun TextInputLayout.applyDecimalInputConstraints() {
        val commaChar = listOf('.', ',')

        val formatter = DecimalFormatSymbols.getInstance(Locale.getDefault())
        val localeChar = formatter.decimalSeparator
        val allowedChars = "0123456789" + localeChar
        val validSeparators = commaChar.plus(localeChar)

        editText?.keyListener = DigitsKeyListener.getInstance(allowedChars)

        // limiting to one separator
        limitCharCount(validSeparators.first { it != localeChar }, limit = 0)
        limitCharCount(localeChar, limit = 1)
    }

    private fun ChipGroup.addQuickActions(
        actions: List<ColorDecoration>?,
        onSelected: (Int) -> Unit,
        onChipLongClicked: (Int) -> Unit,
    ) {
        // Only a null list hides the group; an empty list leaves it visible but with no chips.
        if (actions == null) {
            setInvisible()
            return
        }
        actions.forEach { action ->
            val chip = Chip(this.context).apply {
                // The chip label shows the width in display units, e.g. 150 becomes 1.5.
                text = context.getString(
                    AppResources.quickActionLabelFormat,
                    action.width / 100f
                )
                isCloseIconVisible = false
                isCheckable = false
                isClickable = true

                // Without a color the chip keeps its default look. Otherwise the text is white on
                // dark backgrounds and black on light ones.
                action.colorInt?.let { backgroundColor ->
                    chipBackgroundColor = ColorStateList.valueOf(backgroundColor)
                    if (backgroundColor.isColorDark()) setTextColor(Color.WHITE)
                    else setTextColor(Color.BLACK)
                }
                setOnClickListener {
                    onSelected(action.width)
                }
                setOnLongClickListener {
                    it.context.showConfirm(action.width) { onChipLongClicked(action.width) }
                    // Returning true consumes the long press, so the chip's click listener does
                    // not also fire.
                    true
                }
            }
            addView(chip)
        }
    }

    private fun Context.showConfirm(value: Int, onPositive: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(getString(AppResources.confirmValueFormat, value/100f))
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                onPositive()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Scales to hundredths and rounds to the nearest integer, e.g. 1.236 becomes 123.6, which
     * rounds to 124.
     */
    private fun Float.toIntValue(): Int = (this * 100).roundToInt()

    /**
     * Inverse scaling for display, e.g. 125 becomes 1.25.
     */
    private fun Int.toFloatValue(): Float = this * 1f / 100
}
