package de.velnenia.scaffolding.app.ui.contactperson

import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.text

/**
 * A phone number input: the country calling code in [countryPicker] and the rest in [phone].
 */
class PhoneInputViews(val countryPicker: CountryCodeInput, val phone: TextInputLayout) {

    /** The calling code followed by the number, e.g. "+49" and "1711234" give "+491711234". */
    val fullNumber: String
        get() = if (phone.text().isBlank()) "" else countryPicker.input.text() + phone.text()
}

/**
 * The calling code field of a [PhoneInputViews].
 */
class CountryCodeInput(val input: TextInputLayout, private val phone: TextInputLayout) {

    /**
     * Splits an international number into calling code and national number, e.g. "+49 171 1234"
     * gives "+49" and "1711234". A number that cannot be parsed goes whole into the number field.
     */
    fun setFullNumber(fullNumber: String) {
        val util = PhoneNumberUtil.getInstance()
        try {
            val parsed = util.parse(fullNumber, null)
            input.setText("+${parsed.countryCode}")
            phone.setText(util.getNationalSignificantNumber(parsed))
        } catch (e: NumberParseException) {
            phone.setText(fullNumber)
        }
    }
}
