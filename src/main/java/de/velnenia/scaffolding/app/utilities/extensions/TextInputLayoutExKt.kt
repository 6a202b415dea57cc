/*
 * Reads and writes the text of the layout's inner EditText. Setting is skipped for blank or null
 * text, and reading yields "" when no EditText exists.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.setTextIfNotBlank(text: String) {
    if (text.isNotBlank()) {
        this.setText(text)
    }
}

fun TextInputLayout.setTextIfNotNullOrBlank(text: String?) {
    if (!text.isNullOrBlank()) {
        this.setText(text)
    }
}

infix fun TextInputLayout.setText(text: String) {
    editText?.setText(text)
}

fun TextInputLayout.text(): String = editText?.text() ?: ""
