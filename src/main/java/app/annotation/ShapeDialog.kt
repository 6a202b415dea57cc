/*
 * Shows an AlertDialog for creating or editing a Measurement tied to a MeasureShape.
 * showShapeDialog inflates the layout and finds the identifier field, the type spinner and four
 * numeric fields. populateFields then fills them from an existing measurement, if one is given,
 * and offers the shape's edge values as drop-down suggestions. On save, onPositiveClick hands off
 * to collectMeasurement, which reads the views back into a new Measurement and passes it to
 * onPositive. The width field stands for the measurement's depth when the dialog is filled and
 * when it is read.
 */
package app.annotation

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import shapes.MeasureShape

fun Activity.showShapeDialog(
    shape: MeasureShape,
    spinnerItems: List<String>,
    measurement: Measurement? = null,
    onPositive: (Measurement) -> Unit
) {
    // The view is inflated without a parent because setView attaches it to the dialog later.
    val dialogView: View = layoutInflater
        .inflate(LayoutIds.measurementDialog, null)

    val identifierView: EditText = dialogView.findViewById(ViewIds.identifier)
    val typeView: Spinner = dialogView.findViewById(ViewIds.type)
    val amountView: AutoCompleteTextView = dialogView.findViewById(ViewIds.amount)
    val lengthView: AutoCompleteTextView = dialogView.findViewById(ViewIds.length)
    val widthView: AutoCompleteTextView = dialogView.findViewById(ViewIds.width)
    val heightView: AutoCompleteTextView = dialogView.findViewById(ViewIds.height)

    // The four numeric views go into the vararg. Each one is matched to its value through its view
    // id in valueForViewId, so their order here does not matter.
    populateFields(
        shape = shape,
        measurement = measurement,
        activity = this,
        spinnerItems = spinnerItems,
        identifierView = identifierView,
        typeView = typeView,
        amountView,
        lengthView,
        widthView,
        heightView
    )

    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        .setTitle(StringIds.title)
        .setView(dialogView)
        .addCancelButton()
        .setPositiveButton(
            /*text =*/ StringIds.save,
            /*listener =*/ { dialog, which ->
                onPositiveClick(
                    identifierView,
                    typeView,
                    amountView,
                    lengthView,
                    widthView,
                    heightView,
                    onPositive,
                    dialog,
                    which
                )
            }
        )

    builder.showWithRequiredFields(
        identifierView
    )
}

fun onPositiveClick(
    identifierView: EditText,
    typeView: Spinner,
    amountView: AutoCompleteTextView,
    lengthView: AutoCompleteTextView,
    widthView: AutoCompleteTextView,
    heightView: AutoCompleteTextView,
    onPositive: (Measurement) -> Unit,
    dialog: DialogInterface,
    which: Int
) = collectMeasurement(
    identifierView = identifierView,
    typeView = typeView,
    amountView = amountView,
    lengthView = lengthView,
    widthView = widthView,
    heightView = heightView,
    onPositive = onPositive,
    dialog = dialog,
    which = which
)

/**
 * Only the text before the first space is parsed, so a suggestion like "2.5 m" gives 2.5. Empty or
 * unparsable text, including a comma decimal such as "2,5", becomes 0.0. The spinner's selected
 * item is cast to String, which fits the String adapter set in setupTypeSpinner.
 */
private fun collectMeasurement(
    identifierView: EditText,
    typeView: Spinner,
    amountView: AutoCompleteTextView,
    lengthView: AutoCompleteTextView,
    widthView: AutoCompleteTextView,
    heightView: AutoCompleteTextView,
    onPositive: (Measurement) -> Unit,
    dialog: DialogInterface,
    which: Int
) = onPositive.invoke(
    Measurement(
        id = identifierView.getTextString(),
        serviceNumber = typeView.selectedItem as String,
        amount = amountView.getTextString().substringBefore(" ").toDoubleOrNull() ?: 0.0,
        length = lengthView.getTextString().substringBefore(" ").toDoubleOrNull() ?: 0.0,
        depth = widthView.getTextString().substringBefore(" ").toDoubleOrNull() ?: 0.0,
        height = heightView.getTextString().substringBefore(" ").toDoubleOrNull() ?: 0.0
    )
)

/**
 * Sets the identifier and spinner first, then builds one suggestion list that every numeric field
 * shares.
 */
private fun populateFields(
    shape: MeasureShape,
    measurement: Measurement?,
    activity: Activity,
    spinnerItems: List<String>,
    identifierView: EditText,
    typeView: Spinner,
    vararg views: AutoCompleteTextView
) {
    setIdentifier(measurement, identifierView)
    setupTypeSpinner(typeView, activity, spinnerItems, measurement)

    // Suggestions are "<value> <unit>" for every edge that has a value.
    val shapeSuggestions: List<String> = shape.edges
        .filter { it.value != null }
        .map { "${it.value} ${it.unit}" }

    for (view: AutoCompleteTextView in views) {
        setupNumericField(activity, measurement, view, shapeSuggestions)
    }
}

/**
 * When editing, the stored value is written back with Double.toString. For example, 3.0 shows as
 * "3.0", which parses back to 3.0 on save.
 */
private fun setupNumericField(
    activity: Activity,
    measurement: Measurement?,
    view: AutoCompleteTextView,
    suggestions: List<String>
) {
    view.setAdapter(
        ArrayAdapter<String>(
            activity,
            android.R.layout.simple_dropdown_item_1line,
            suggestions
        )
    )

    view.enableDropDownOnTouch()

    measurement?.let { m ->
        val value: Double = valueForViewId(measurement = m, viewId = view.id)
        view.setText(value.toString())
    }
}

/**
 * The width view maps to depth, and any other id yields 0.0.
 */
private fun valueForViewId(measurement: Measurement, viewId: Int): Double {
    return when (viewId) {
        ViewIds.amount -> measurement.amount
        ViewIds.length -> measurement.length
        ViewIds.width -> measurement.depth
        ViewIds.height -> measurement.height
        else -> 0.0
    }
}

/**
 * When editing, selects the entry that equals serviceNumber and falls back to index 0 if it is not
 * in the list. With no measurement, the selection is left as the spinner sets it.
 */
private fun setupTypeSpinner(
    typeView: Spinner,
    activity: Activity,
    spinnerItems: List<String>,
    measurement: Measurement?
) {
    typeView.setAdapter(
        ArrayAdapter<String>(
            activity,
            android.R.layout.simple_spinner_dropdown_item,
            spinnerItems
        )
    )

    measurement?.let {
        val index: Int? = spinnerItems.indexOfOrNull(it.serviceNumber)
        typeView.setSelection(index ?: 0)
    }
}

/**
 * Fills the identifier only when editing. For a new measurement the field is left untouched.
 */
private fun setIdentifier(measurement: Measurement?, identifierView: EditText) {
    measurement?.let {
        identifierView.setText(it.id)
    }
}
