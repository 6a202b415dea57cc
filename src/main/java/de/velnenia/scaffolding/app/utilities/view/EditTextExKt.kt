/*
 * EditText extensions that replace the whole inputType, which picks the soft keyboard and allowed
 * input for numbers, decimals, phone numbers or email.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.text.InputType
import android.widget.EditText

fun EditText.decimalType() {
    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
}

fun EditText.numberType() {
    inputType = InputType.TYPE_CLASS_NUMBER
}

fun EditText.phoneType() {
    inputType = InputType.TYPE_CLASS_PHONE
}

fun EditText.emailType() {
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
}
