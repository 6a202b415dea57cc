/*
 * Shows a non-cancelable dialog where the user enters a row count and a column count and picks a
 * starting side from a dropdown, prefilled from the imported values or else 4, 6 and Left. On OK
 * it builds a CreateGridAction from the entered text and passes it to onConfirmed; entering 4 rows
 * and 6 columns yields 4+1+1 = 6 and 6+1 = 7. The OK button stays enabled only while both fields
 * parse to numbers above zero, checked on every edit and once when the dialog appears.
 */
package app.anchor.ui

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import app.grid.EditorAction
import app.grid.Side as MatrixOrientation
import app.ui.binding.TextInputsBinding
import app.ui.ext.addTextChangedAction
import app.ui.ext.positiveButton
import app.ui.ext.textValue
import app.ui.ext.layoutInflater
import app.ui.ext.setEnabledState
import app.ui.ext.toIntOr
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog
import app.res.AppLayouts
import app.res.AppResources

object MatrixInputDialog {

    fun show(
        context: Context,
        currentImportedRowCount: Int? = null,
        currentImportedColumnCount: Int? = null,
        currentImportedStartingSide: MatrixOrientation? = null,
        onConfirmed: (EditorAction.CreateGridAction) -> Unit,
    ) {
        val inputDialogBinding = TextInputsBinding.inflate(context.layoutInflater())
        val items = MatrixOrientation.values()
        // Labels keep the order of items, so a label's index in startingSideItems is also its
        // side's index in items; the OK handler relies on this to turn the selected text back into
        // a side.
        val startingSideItems = items.map { side ->
            context.getString(side.value)
        }
        val startingSideAdapter = ArrayAdapter(
            context,
            AppLayouts.dropdownItem,
            startingSideItems,
        )

        inputDialogBinding.run {
            // set text entry default values
            firstInput.editText?.setText((currentImportedRowCount ?: 4).toString())
            secondInput.editText?.setText((currentImportedColumnCount ?: 6).toString())

            // set starting side dropdown menu
            val startingSideText =
                startingSideItems[items.indexOf(currentImportedStartingSide ?: MatrixOrientation.Left)]
            (thirdInput.editText as? AutoCompleteTextView)?.setAdapter(startingSideAdapter)
            (thirdInput.editText as? AutoCompleteTextView)?.setText(
                startingSideText,
                false,
            )
        }

        // Create dialog
        AlertDialog.Builder(context)
            .setTitle(AppResources.matrixInputTitle)
            .setView(inputDialogBinding.root)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                onConfirmed(
                    // CreateGridAction params
                    EditorAction.CreateGridAction(
                        inputDialogBinding.firstInput.textValue
                            .toIntOr(0) + 1 + 1,
                        inputDialogBinding.secondInput.textValue
                            .toIntOr(0) + 1,
                        items[startingSideItems.indexOf(inputDialogBinding.thirdInput.textValue)],
                    ),
                )
            }
            .create()
            .apply {
                // The changed field's text is read as rows and the other field as columns, so the
                // roles swap when the second field changes; both must exceed zero, so the result
                // is the same. Non-numeric or empty text counts as 0 and disables OK.
                fun validateInputs(text: String, otherField: TextInputLayout) {
                    val enteredRows = text.toIntOr(0)
                    val enteredColumns = otherField.textValue.toIntOr(0)
                    positiveButton.setEnabledState(enteredRows > 0 && enteredColumns > 0)
                }

                // The AlertDialog's positive button only exists once the dialog is shown, so the
                // listeners and validation are attached here.
                setOnShowListener {
                    // text change observer to enable / disable okay button
                    with(inputDialogBinding) {
                        firstInput.addTextChangedAction { text ->
                            validateInputs(text, secondInput)
                        }
                        secondInput.addTextChangedAction { text ->
                            validateInputs(text, firstInput)
                        }
                        // Runs once so the prefilled values set the button state before any edit.
                        validateInputs(firstInput.textValue, secondInput)
                    }
                }
            }.show()
    }
}
