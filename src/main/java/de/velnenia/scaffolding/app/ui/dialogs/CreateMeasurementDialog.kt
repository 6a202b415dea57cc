/*
 * Collects a measurement (quantity, length, width and height, plus an optional unit key and name)
 * in a form dialog and hands the result to a callback. `show` inflates the form, fills it through
 * `populateForm`, builds the dialog around it, then wires `attachTextWatchers` so Apply tracks the
 * dimension fields. The Apply callback reads the bound views directly, so the form, dialog and
 * watchers share the one binding.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toDoubleOr
import de.velnenia.scaffolding.databinding.DialogMeasurementDimensionsBinding

object CreateMeasurementDialog {
    /**
     * Prefills the form from the caller's values; a null `values` leaves every numeric field
     * empty.
     */
    private fun populateForm(
        binding: DialogMeasurementDimensionsBinding,
        isNameEditable: Boolean,
        content: String,
        values: MeasurementValues?,
        measuringUnitKeys: List<String>?,
    ) {
        with(binding) {
            // When the name is read-only it still shows `content`, but it can take neither focus
            // nor clicks.
            name.isFocusable = isNameEditable
            name.isClickable = isNameEditable
            if (isNameEditable) name.setHint(R.string.name)
            name.setText(content)
            // Only non-null values are written, so a missing dimension stays blank rather than
            // showing a number.
            values?.amount?.also { quantity.setText(it.toString()) }
            values?.length?.also { length.setText(it.toString()) }
            values?.width?.also { width.setText(it.toString()) }
            values?.height?.also { height.setText(it.toString()) }
            // An empty or null key list hides the unit picker.
            measurementKeyWrapper.showIf(measuringUnitKeys.isNotNullOrEmpty())
            measuringUnitKeys?.also { keys ->
                measurementKeySelector.setAdapter(ArrayAdapter<String>(root.context, android.R.layout.simple_list_item_1).apply { addAll(keys) })
                // Prefers the stored unit key, else the first key; the `false` sets the text
                // without filtering or opening the dropdown.
                measurementKeySelector.setText(
                    values?.measuringUnitKey ?: keys.firstOrNull(),
                    false,
                )
            }
        }
    }

    private fun attachTextWatchers(dialog: MaterialDialog, binding: DialogMeasurementDimensionsBinding) {
        with(binding) {
            val fields = listOf(height, length, width, quantity)
            // Apply is enabled only while at least one dimension field is filled in, from the start on
            val update = { dialog.getPositiveButton().isEnabled = fields.any { f -> f.text().isNotBlank() } }
            // Every edit recomputes the button state across all four fields, not just the one that
            // changed.
            fields.forEach { field -> field.onTextChanged { update() } }
            update()
        }
    }

    fun show(
        ctx: Context,
        isNameEditable: Boolean,
        content: String,
        values: MeasurementValues? = null,
        measuringUnitKeys: List<String>? = null,
        onSelected: (MeasurementValues) -> Unit,
    ) {
        val binding = DialogMeasurementDimensionsBinding.inflate(LayoutInflater.from(ctx))

        populateForm(binding, isNameEditable, content, values, measuringUnitKeys)

        val dialog = MaterialDialog.Builder(ctx)
            .title(R.string.createMeasurementTitle)
            .negativeText(R.string.cancel)
            .onPositive_(R.string.apply) {
                // Each field is parsed with 0.0 as the fallback, and the name is passed only when
                // it was editable, null otherwise.
                onSelected
                    .invoke(
                        MeasurementValues(
                            binding.quantity.text().toDoubleOr(0.0),
                            binding.length.text().toDoubleOr(0.0),
                            binding.width.text().toDoubleOr(0.0),
                            binding.height.text().toDoubleOr(0.0),
                            binding.measurementKeySelector.text(),
                            if (isNameEditable) binding.name.text() else null,
                        ),
                    )
            }
            .customView(binding.root, false)
            .build()

        // Runs after `build()` because it needs the dialog's positive button, and before `show()`
        // so the initial state is set.
        attachTextWatchers(dialog, binding)

        dialog.show()
    }
}
