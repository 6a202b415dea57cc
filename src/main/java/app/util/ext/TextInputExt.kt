/*
 * Reads, writes and watches the text of a TextInputLayout through its inner EditText. Without an
 * EditText, reads return an empty string and the other calls do nothing.
 */
package app.util.ext

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.addOnTextChanged(onChanged: (String) -> Unit) {
    editText?.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This fires on every change, including setText calls, and passes the full current
            // text.
            onChanged(s.toString())
        }

    })
}

val TextInputLayout.text: String
    get() {
        return editText?.text?.toString().orEmpty()
    }

fun TextInputLayout.setText(value: String) = editText?.setText(value)
