/*
 * Wraps a password input so login code can work through a few small calls: it sets or clears the
 * view's error property, reads the entered value through the text() extension, and forwards
 * enter-key and text-change callbacks through the onEnter and onTextChanged extensions.
 */
package de.velnenia.scaffolding.app.activity.login.views

import android.content.Context
import android.util.AttributeSet
import de.velnenia.scaffolding.app.utilities.extensions.onEnter
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.text
import libs.edittextpassword.EditTextPassword

class PasswordEditTextView : EditTextPassword {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)



    fun clearError() {
        this.error = null
    }

    fun displayError(message: String) {
        this.error = message
    }

    fun get(): String {
        return text()
    }

    fun hasEntered(): Boolean {
        // Only zero characters counts as not entered, so whitespace-only input still returns true.
        return text().isNotEmpty()
    }

    fun initEnterListener(listener: () -> Unit) {
        this.onEnter { listener() }
    }

    fun initTextChangeListener(listener: (String) -> Unit) {
        this.onTextChanged { listener(it) }
    }
}
