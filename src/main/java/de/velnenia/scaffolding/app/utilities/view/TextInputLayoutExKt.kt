/*
 * Extension functions turn a TextInputLayout's inner EditText into a read-only selector. Typing is
 * switched off, and a click opens one of four choosers: a customer list, a date picker, a time
 * picker, or a searchable list dialog. A long click clears the field. A chosen value goes two
 * ways: readable text into the field, and a machine value into the layout's tag (customers, dates
 * and times) or out through an onSelected callback (filterable lists). Small helpers at the end
 * forward input types and text-change listeners to the inner EditText, doing nothing when the
 * layout has none.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.Searchable
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.dialogs.SelectCustomerDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.hourMinutesFromLocalToUtc
import de.velnenia.scaffolding.app.utilities.toHumanReadableShortMonth
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.databinding.DialogFilterRecyclerviewBinding
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Shows a dialog listing the items as text, with a filter field above the list. Picking a row
 * writes its text into this EditText, passes the item to onSelected and closes the dialog.
 */
@SuppressLint("SetTextI18n")
private fun <T> EditText.showFilterableDialog(
        list: List<T>,
        layout: TextInputLayout,
        hint: String,
        transform: (T) -> String,
        onSelected: ((T) -> Unit)?
) {
    // Each item is paired with its display text, so a selection hands back the original item
    // rather than just the string.
    val content = list.map { FilterableTextAdapter.Content(transform(it), item = it) }
    val binding = DialogFilterRecyclerviewBinding.inflate(LayoutInflater.from(layout.context))

    // The dialog is built before the adapter is attached, so that the row click handler can
    // capture it and dismiss it.
    MaterialDialog.Builder(layout.context)
            .title(hint)
            .customView(binding.root, false)
            .negativeText(android.R.string.cancel)
            .onNegative_ { dialog -> dialog.dismiss() }
            .build()
            .also { dialog ->
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                binding.recyclerView.adapter = FilterableTextAdapter(
                        content,
                        R.layout.list_item_dynamic_lines_secondary
                ) { selection ->
                    setText(selection.text)
                    onSelected?.invoke(selection.item)
                    dialog.dismiss()
                }
                // Each edit of the filter field narrows the list through the adapter's query. The
                // cast is needed because the RecyclerView holds the adapter under its general
                // type.
                binding.editTextFilter.onTextChanged { query ->
                    (binding.recyclerView.adapter as FilterableTextAdapter<*>).setQuery(query)
                }
            }
            .show()
}

/**
 * Returns the registered watcher so the caller can remove it later, or null when the layout has no
 * EditText. Only the after-change event reaches the callback.
 */
fun TextInputLayout.afterTextChanged(callback: (String) -> Unit): TextWatcher? {
    return editText?.let { editText ->
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                callback(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }.also { editText.addTextChangedListener(it) }
    }
}

/**
 * The layout's tag holds the selected customer's knr, or null when nothing is chosen, while the
 * field shows its searchName.
 */
@SuppressLint("ClickableViewAccessibility")
fun TextInputLayout.setupCustomerSelectDialog(customers: List<CustomerEntry>) {
    // Resets any earlier selection, so re-running setup on a reused layout starts empty.
    tag = null

    val editText = editText!!

    // TYPE_NULL together with a non-focusable field keeps typing out, so a tap goes straight to
    // the click listener.
    editText.inputType = InputType.TYPE_NULL
    editText.isClickable = true
    editText.isFocusable = false

    editText.setOnClickListener {
        SelectCustomerDialog(customers, editText.context) { customer ->
            setText(customer.searchName)
            tag = customer.knr
        }
    }

    // Returning true consumes the long press, so the click listener does not also fire and reopen
    // the dialog.
    editText.setOnLongClickListener {
        setText("")
        tag = null
        true
    }
}

/**
 * After a pick, the tag holds the day formatted with DisplayOption.ServerDay. The field shows the
 * day via the given formatter, or the short-month text when none is given.
 */
@SuppressLint("ClickableViewAccessibility")
fun TextInputLayout.setupDatePicker(
        manager: FragmentManager,
        dark: Boolean = false,
        formatter: DateTimeFormatter? = null
) {
    val editText = editText!!

    editText.inputType = InputType.TYPE_NULL
    editText.isClickable = true
    editText.isFocusable = false

    editText.setOnClickListener { it ->
        val now = DateTime.now()
        // The picker opens on today. Joda months run 1 to 12 and the picker's run 0 to 11, so
        // March (3) is passed as 2 and comes back as 2, then is rebuilt as 3.
        DatePickerDialog.newInstance(
                { _, year, month, dayOfMonth ->
                    // the picker's month is zero-based
                    DateTime.parse("$year-${month + 1}-$dayOfMonth").also {
                        tag = it.convert(DisplayOption.ServerDay)
                        editText.setText(
                                formatter?.let { formatter -> it.toString(formatter) }
                                        ?: it.toHumanReadableShortMonth(editText.context)
                        )
                    }
                },
                now.year,
                now.monthOfYear - 1,
                now.dayOfMonth
        ).apply {
            setThemeDark(dark)
        }.show(manager, "dpd")
    }

    editText.setOnLongClickListener {
        editText.setText("")
        tag = null
        true
    }
}

/**
 * Uses each item's searchRepr text as its list label.
 */
fun <T : Searchable> TextInputLayout.setupFilterableDialog(
        hint: String,
        items: List<T>,
        onSelected: ((T) -> Unit)?
) {
    setupFilterableDialog(hint, items, { it.searchRepr().toString() }, onSelected)
}

/**
 * The picker starts at the current hour and minute in 24-hour mode.
 */
@SuppressLint("ClickableViewAccessibility")
fun TextInputLayout.setupTimePicker(manager: FragmentManager) {
    val editText = editText!!

    editText.inputType = InputType.TYPE_NULL
    editText.isClickable = true
    editText.isFocusable = false

    editText.setOnClickListener { _ ->
        val now = DateTime.now()
        TimePickerDialog.newInstance(
                { _, hour, minutes, _ ->
                    now.withHourOfDay(hour).withMinuteOfHour(minutes).also {
                        // The field shows the local time string, while the tag gets that same
                        // string passed through hourMinutesFromLocalToUtc.
                        val value = it.convert(DisplayOption.ServerTime)
                        val valueUtc = value.hourMinutesFromLocalToUtc()

                        tag = valueUtc
                        editText.setText(value)
                    }
                },
                now.hourOfDay,
                now.minuteOfHour,
                true
        ).show(manager, "tpd")
    }

    editText.setOnLongClickListener {
        editText.setText("")
        tag = null
        true
    }
}

@SuppressLint("ClickableViewAccessibility")
fun <T> TextInputLayout.setupFilterableDialog(
        hint: String,
        items: List<T>,
        transform: (T) -> String,
        onSelected: ((T) -> Unit)?
) {
    val editText = editText!!
    editText.inputType = InputType.TYPE_NULL
    editText.isClickable = true
    editText.isFocusable = false

    editText.setOnClickListener {
        // With an empty list a click does nothing, so no empty dialog appears.
        if (items.isNotEmpty()) {
            editText.showFilterableDialog(items, this, hint, transform, onSelected)
        }
    }

    editText.setOnLongClickListener {
        editText.setText("")
        // This variant clears the EditText's own tag rather than the layout's.
        editText.tag = null
        true
    }
}

/**
 * Returns the layout for chaining.
 */
fun TextInputLayout.emailType() = apply {
    editText?.emailType()
}

fun TextInputLayout.numberType() = apply {
    editText?.numberType()
}

fun TextInputLayout.onTextChanged(callback: (String) -> Unit) {
    editText?.onTextChanged(callback)
}

fun TextInputLayout.phoneType() = apply {
    editText?.phoneType()
}
