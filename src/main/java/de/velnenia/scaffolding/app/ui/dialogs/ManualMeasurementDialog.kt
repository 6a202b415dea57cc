/*
 * Builds a dialog with a name field and a quantity field, optionally prefilled, and hands the
 * entered values to a callback when Apply is pressed. The dialog is built first, and then
 * setupView fills the fields and wires validation to its positive button. Apply is enabled only
 * while the name is not blank and the quantity parses to a number above zero. The dialog is shown
 * last.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toDoubleOr
import de.velnenia.scaffolding.databinding.DialogManualMeasurementBinding

object ManualMeasurementDialog {

    private fun setupView(
        dialog: MaterialDialog,
        binding: DialogManualMeasurementBinding,
        info: ManualMeasurementInfo?
    ) {
        // Recomputes whether Apply is enabled, using only the current text of both fields.
        fun updateApplyButton() {
            val isNameValid = binding.name.text().isNotBlank()
            // A comma is turned into a dot, so "2,5" counts as 2.5 and is valid. Text such as "0",
            // or text that falls back to 0.0, fails the check.
            val isQuantityValid = binding.quantity.text().replace(',', '.').toDoubleOr(0.0) > 0.0
            dialog.getPositiveButton().isEnabled = isNameValid && isQuantityValid
        }

        binding.name.setTextIfNotNull(info?.name)
        binding.quantity.setTextIfNotNull(info?.quantity)

        // Called once before any edits, so a prefilled or empty form starts with the correct
        // button state.
        updateApplyButton()

        // Every edit to either field checks the form again.
        listOf(binding.name, binding.quantity).forEach { view ->
            view.onTextChanged { updateApplyButton() }
        }
    }

    fun show(
        ctx: Context,
        info: ManualMeasurementInfo? = null,
        onInput: (ManualMeasurementInfo) -> Unit
    ) {
        val binding = DialogManualMeasurementBinding.inflate(LayoutInflater.from(ctx))
        val dialog = MaterialDialog.Builder(ctx)
            .title(R.string.manualMeasurementDialogTitle)
            .customView(binding.root, false)
            .alwaysCallInputCallback()
            .negativeText(R.string.cancel)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .onPositive_(R.string.apply) { _ ->
                val addendum = ManualMeasurementInfo(
                    name = binding.name.text(),
                    quantity = binding.quantity.text().replace(',', '.').toDouble()
                )
                onInput(addendum)
            }
            .build()

        // Has to run after build(), because it reads the positive button of the built dialog.
        setupView(dialog, binding, info)
        dialog.show()
    }

}
