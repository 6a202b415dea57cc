// Stand-in for the password field library the app imports as libs.edittextpassword (served by no
// registry): an EditText that takes a password, shown masked.
package libs.edittextpassword

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class EditTextPassword : AppCompatEditText {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        maskInput()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        maskInput()
    }

    private fun maskInput() {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        transformationMethod = PasswordTransformationMethod.getInstance()
    }
}
