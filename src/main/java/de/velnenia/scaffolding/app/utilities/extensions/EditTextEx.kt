/*
 * Extension functions for EditText and MaterialEditText. They report text changes and enter-key
 * actions as plain strings, set text from nullable values, and read the field's text as a String
 * through text().
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.StringRes
import com.rengwuxian.materialedittext.MaterialEditText
import de.velnenia.scaffolding.app.utilities.isEventReturn

/**
 * The callback runs from afterTextChanged and gets the field's whole current text, not the
 * Editable. Each call adds another watcher, so registering twice calls back twice.
 */
fun EditText.onTextChanged(call: (newText: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            call(text.toString())
        }

        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // ignored
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // ignored
        }
    })
}

/**
 * When input is null, the existing text is left unchanged and the result is null.
 */
fun EditText.setTextIfNotNull(input: String?) = input?.let { setText(it) }

/**
 * The number is written through toString, so 3.0 appears as "3.0".
 */
fun EditText.setTextIfNotNull(input: Number?) = input?.let { setText(it.toString()) }

/**
 * Each field gets its own watcher, and m receives no text, so the caller must read the fields
 * itself.
 */
fun List<EditText>.onTextChanged(m: () -> Unit) {
    forEach { it.onTextChanged { m() } }
}

/**
 * Simple convenience check for empty/non-empty [EditText]s
 */
fun EditText.has(): Boolean = !text().isBlank()

/**
 * The listener returns true, which consumes the action, only when isEventReturn matches; otherwise
 * it returns false and default handling continues.
 */
fun EditText.onEnter(call: (newText: String) -> Unit) {
    setOnEditorActionListener { view, actionId, event ->
        if (isEventReturn(actionId, event)) {
            call(view.text())
            true
        } else false
    }
}

fun MaterialEditText.setErrorRes(@StringRes resId: Int) {
    error = resId.s(context)
}

fun EditText.text(): String = text.toString()
