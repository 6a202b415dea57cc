/*
 * Shows a dialog for picking an anchor type from a dropdown, a height on a seek bar in steps of 10
 * units, and a checked flag, and returns them as an Anchor. OK reports the built Anchor, or null
 * when the dropdown text matches no type. The neutral button reports null and is enabled only when
 * an existing anchor is being edited. The dropdown's tag holds the matched AnchorType; the text
 * watcher writes it and readValue reads it. All widgets are set up in the show listener.
 */
package app.anchor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import app.anchor.Anchor
import app.anchor.AnchorType
import app.res.AppLayouts
import app.res.AppResources
import app.ui.binding.SeekBarFormBinding
import app.ui.ext.neutralButton
import app.ui.ext.positiveButton
import app.ui.ext.setEnabledState

@SuppressLint("SetTextI18n")
object TypeSeekDialog {

    fun show(
        activity: Activity,
        maxValue: Int,
        types: Set<AnchorType>,
        initial: Anchor? = null,
        onConfirmed: (Anchor?) -> Unit
    ) {
        val ui = SeekBarFormBinding.inflate(activity.layoutInflater)
        val initialType = initial?.type
        // The preselected id is the initial anchor's type id, else the first type's id. It is null
        // only with no initial anchor and an empty set.
        var finalTypeId = initialType?.id ?: types.firstOrNull()?.id
        // Stays null when no type in the set has that id, e.g. when the initial anchor's type is
        // not offered.
        val initialTypeChecked: AnchorType? = let {
            var ret: AnchorType? = null
            for (typeModel in types) {
                val id = typeModel.id
                if (finalTypeId != null && id == finalTypeId) {
                    ret = typeModel
                    break
                }
            }
            ret
        }
        val dlg = AlertDialog.Builder(activity).apply {
            setTitle(AppResources.typeSeekTitle)
            setView(ui.root)
            setPositiveButton(android.R.string.ok) { _, _ ->
                onConfirmed(readValue(ui))
            }
            setNeutralButton(AppResources.negativeButtonText) { _, _ ->
                onConfirmed(null)
            }
        }.create()
        dlg.setOnShowListener {
            setupTypeDropdown(ui.dropdown, dlg, types)
            bindSlider(maxValue, ui, initial?.height)
            ui.checkBox.isChecked = (initial != null && initial.isChecked)
            // The watcher is added just above, so setting this text also sets the tag. The false
            // argument keeps the suggestion list from opening.
            ui.dropdown.setText(initialTypeChecked?.name, false)

            dlg.positiveButton.setEnabledState(initialTypeChecked != null)
            dlg.neutralButton.setEnabledState(initial != null)
        }
        dlg.show()
    }

    private fun readValue(ui: SeekBarFormBinding): Anchor? {
        // Each seek step is 10 units, e.g. progress 25 gives height 250, shown as 2.5m.
        val height = ui.seekBar.progress * 10
        // The tag is null when the current text matches no type name.
        val currentValue: AnchorType? = ui.dropdown.tag as? AnchorType?
        if (currentValue == null) return null
        val checked = ui.checkBox.isChecked
        return Anchor(
            height = height,
            type = currentValue,
            isChecked = checked,
        )
    }

    private fun setupTypeDropdown(
        dropdownType: AutoCompleteTextView,
        dlg: AlertDialog,
        typesList: Set<AnchorType>
    ) {
        val items = typesList.map { it.name }
        dropdownType.setAdapter(
            ArrayAdapter(
                dropdownType.context,
                AppLayouts.dropdownItem, items
            )
        )
        dropdownType.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // OK is enabled for any non-blank text. The tag is set to the type whose name
                // equals the text, or to null.
                dlg.positiveButton.setEnabledState(!s.isNullOrBlank())
                dropdownType.tag = typesList.find { it.name == s?.toString() }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    private fun bindSlider(maxValue: Int, ui: SeekBarFormBinding, initial: Int?) {
        // Integer division gives the step count, e.g. maxValue 500 gives 50 steps and the title
        // "5.0m".
        val max = (maxValue / 10)
        ui.titleText.text = "%.1fm".format(maxValue / 100f)
        ui.seekBar.apply {
            this.maxValue = max
            // Without an initial height the slider starts one step below the maximum, e.g. 500
            // gives 490, which is progress 49.
            progress = ((initial ?: minusStep(maxValue)) / 10)
            setSeekLabel(ui, this.progress)
        }
        ui.seekBar.onProgressChangeListener = { progress ->
            setSeekLabel(ui, progress)
        }
    }

    private fun setSeekLabel(
        ui: SeekBarFormBinding,
        progress: Int
    ) {
        ui.valueText.text = "%.1fm".format(toMeters(progress))
    }

    /**
     * Converts steps to meters, e.g. progress 49 gives 490 / 100 = 4.9.
     */
    private fun toMeters(progress: Int) = progress * 10 / 100f

    /**
     * Subtracts one seek step of 10 units.
     */
    private fun minusStep(maxValue: Int) = maxValue - 10
}
