/*
 * Helpers on a TextInputLayout work through its inner EditText and do nothing when it has none.
 * They read its text as a string, run a callback on the IME Go action or on each text change,
 * limit how often one character may appear, and fill the field from a formatted string resource.
 */
package app.ui.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputLayout

val TextInputLayout.textValue get() = this.editText?.text?.toString().orEmpty()

fun TextInputLayout.setEditorActionListener(action: () -> Unit) {
    editText?.run {
        // Returning true consumes only the Go action; other actions keep their default handling.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                action()
                true
            } else {
                false
            }
        }
    }
}

fun TextInputLayout.addTextChangedAction(action: (s: String) -> Unit) {
    editText?.run {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                action(s.toString())
            }
        })
    }
}

// Removes the just-typed character when [c] occurs more than [limit] times.
fun TextInputLayout.limitCharCount(c: Char, limit: Int) {
    editText?.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s == null) return

            // Counts every occurrence of c in the whole new text.
            val count = s.indices.count { s[it] == c }
            if (count > limit) {
                val cursorPos = editText?.selectionStart ?: 0
                // Removes the character at start, the first one just inserted. With limit 1,
                // typing a second '.' after "1.5" gives "1.5.", so that dot is removed. setText
                // runs this watcher again, and the count is then within the limit.
                editText?.setText(s.replaceRange(start, start + 1, ""))
                // Puts the cursor one place back to make up for the removed character.
                editText?.setSelection(cursorPos - 1)
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun afterTextChanged(editable: Editable?) { }
    })
}

fun TextInputLayout.setFormattedText(res: Int, vararg formatArgs: Any?) {
    editText?.setText(context.getString(res, *formatArgs))
}
