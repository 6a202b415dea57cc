/*
 * Shows a dialog where a building point type is picked from a dropdown and two values are set on
 * stepped number pickers, then hands the result to onPicked. Both pickers and the dropdown are
 * filled in the show listener. Each picker change moves a dot through its constraint bias,
 * horizontally for pickerFirst and vertically for pickerSecond. The dropdown's text watcher stores
 * the matching type in its tag, which buildValue reads on OK; the Remove button reports null
 * instead.
 */
package app.anchor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.building.BuildingPointState
import app.building.BuildingPointType
import app.grid.formatPercent
import app.res.R
import app.ui.binding.NumberPickerBinding
import app.ui.ext.neutralButton
import app.ui.ext.positiveButton
import app.ui.ext.setEnabledState
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.shawnlin.numberpicker.NumberPicker

@SuppressLint("SetTextI18n")
object ValuePickerDialog {

    fun show(
        activity: Activity,
        firstSheetRows: Int,
        secondSheetRows: Int,
        availableTypes: Set<BuildingPointType>,
        existing: BuildingPointState?,
        defaultFirst: Int?,
        defaultSecond: Int?,
        onPicked: (BuildingPointState?) -> Unit
    ) {
        val binding = NumberPickerBinding.inflate(activity.layoutInflater)

        // The existing point's type wins, otherwise the first available type; its label is put in
        // the dropdown once the dialog shows. If no listed type has that id, defaultType is null.
        val defaultTypeId = existing?.type?.id
            ?: availableTypes.firstOrNull()?.id
        val defaultType = availableTypes.firstOrNull { it.id == defaultTypeId }

        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.point_picker_title)
            .setView(binding.root)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = buildValue(binding, existing)
                onPicked(value)
            }
            .setNegativeButton(R.string.remove) { _, _ -> onPicked(null) }
            .create()

        // setupDropdown runs before setText below, so its watcher sees the default label, sets the
        // tag and enables OK.
        dialog.setOnShowListener {
            setupDropdown(binding.dropdown, dialog, availableTypes)
            setupPickers(binding, firstSheetRows, secondSheetRows, existing, defaultSecond, defaultFirst)

            dialog.neutralButton.setEnabledState(existing != null)
            binding.dropdown.setText(defaultType?.label, false)
        }
        dialog.show()
    }

    /**
     * Halves a row count; setupPickers then divides by ten, so 40 rows start at index 2 of five
     * steps.
     */
    private fun toPickerValue(value: Int): Int = value / 2

    private fun setupPickers(
        binding: NumberPickerBinding,
        firstSheetRows: Int,
        secondSheetRows: Int,
        existing: BuildingPointState?,
        defaultFirst: Int?,
        defaultSecond: Int?
    ) {
        val context = binding.root.context

        // Each picker step stands for ten units
        val secondDisplay = (0 until firstSheetRows + 10 step 10)
            .map { it.formatPercent(context, R.string.percent_format) }
            .toTypedArray()
        binding.pickerSecond.apply {
            displayedValues = secondDisplay
            minValue = 0
            maxValue = secondDisplay.lastIndex
            // The start comes from the existing point, else defaultFirst, else half the rows, and
            // dividing by ten turns units into a step index.
            value = (existing?.firstValue ?: defaultFirst ?: toPickerValue(firstSheetRows)) / 10
            setOnValueChangedListener { picker, oldVal, newVal ->
                this@ValuePickerDialog.onFirstPickerChanged(binding, picker, oldVal, newVal)
            }
            // The value was set before the listener was attached, so the dot is placed here for
            // the starting value.
            updateVerticalDot(binding, value)
        }

        val firstDisplay = (0 until secondSheetRows + 10 step 10)
            .map { it.formatPercent(context, R.string.percent_format) }
            .toTypedArray()
        binding.pickerFirst.apply {
            displayedValues = firstDisplay
            minValue = 0
            maxValue = firstDisplay.lastIndex
            value = (existing?.secondValue ?: defaultSecond ?: toPickerValue(secondSheetRows)) / 10
            setOnValueChangedListener { picker, oldVal, newVal ->
                this@ValuePickerDialog.onSecondPickerChanged(binding, picker, oldVal, newVal)
            }
            updateHorizontalDot(binding, value)
        }
    }

    private fun onFirstPickerChanged(
        binding: NumberPickerBinding,
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        updateVerticalDot(binding, newVal)
    }

    private fun onSecondPickerChanged(
        binding: NumberPickerBinding,
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        updateHorizontalDot(binding, newVal)
    }

    private fun setupDropdown(
        dropdown: AutoCompleteTextView,
        dialog: AlertDialog,
        availableTypes: Set<BuildingPointType>
    ) {
        dropdown.setAdapter(
            ArrayAdapter(
                dropdown.context,
                R.layout.dropdown_item,
                availableTypes.map { it.label }
            )
        )

        dropdown.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // OK is enabled only while the dropdown holds non-blank text.
                dialog.positiveButton.setEnabledState(!s.isNullOrBlank())
                // Stores the type whose label equals the text, or null when none matches.
                dropdown.tag = availableTypes.firstOrNull { it.label == s?.toString() }
            }
        })
    }

    private fun buildValue(
        binding: NumberPickerBinding,
        existing: BuildingPointState?
    ): BuildingPointState? {
        // Picker indices are turned back into units; pickerSecond fills firstValue and pickerFirst
        // fills secondValue, matching the fields each was seeded from.
        val second = binding.pickerSecond.value * 10
        val first = binding.pickerFirst.value * 10
        val selectedType = binding.dropdown.tag as? BuildingPointType ?: return null

        // A new point gets no id, while an edited one keeps existing.id.
        return if (existing == null) {
            BuildingPointState(firstValue = second, secondValue = first, type = selectedType)
        } else {
            BuildingPointState(firstValue = second, secondValue = first, type = selectedType, id = existing.id)
        }
    }

    private fun setDotHorizontalBias(binding: NumberPickerBinding, value: Int) {
        // Index over maximum; for example, index 2 of 4 gives bias 0.5, centring the dot
        // horizontally.
        val ratio = value.toFloat() / binding.pickerFirst.maxValue.toFloat()
        val dot = binding.divider
        val params = dot.layoutParams as ConstraintLayout.LayoutParams
        params.horizontalBias = ratio
        dot.layoutParams = params
    }

    private fun setDotVerticalBias(binding: NumberPickerBinding, value: Int) {
        val ratio = value.toFloat() / binding.pickerSecond.maxValue.toFloat()
        val dot = binding.divider
        val params = dot.layoutParams as ConstraintLayout.LayoutParams
        // Inverted so a higher value puts the dot nearer the top: index 3 of 4 gives 1 - 0.75 =
        // 0.25.
        params.verticalBias = 1f - ratio
        dot.layoutParams = params
    }

    private fun updateVerticalDot(binding: NumberPickerBinding, value: Int) {
        setDotVerticalBias(binding, value)
    }

    private fun updateHorizontalDot(binding: NumberPickerBinding, value: Int) {
        setDotHorizontalBias(binding, value)
    }
}
