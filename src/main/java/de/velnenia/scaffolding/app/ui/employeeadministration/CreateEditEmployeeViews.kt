/*
 * Binds the employee create/edit form to EmployeeEntry in both directions. updateWithEmployee
 * fills the inputs from an entry, showing dates as dd.MM.yyyy text while keeping the yyyy-MM-dd
 * string in the date field's tag. toEmployee and toModifiedEmployee read the text and those tags
 * back into a new or an existing entry. Because dates travel through the tags rather than the
 * visible text, the tags must hold ISO strings when converting. isValidInput and isValidDateRange
 * check the form's current state.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.widget.ScrollView

import com.google.android.material.textfield.TextInputLayout

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.isValidRange
import de.velnenia.scaffolding.app.utilities.jDay
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.view.ProfilePictureViews

import libs.kodatimes.KodaTimex

data class CreateEditEmployeeViews(
    val root: ScrollView,
    val firstName: TextInputLayout,
    val lastName: TextInputLayout,
    val profession: TextInputLayout,
    val nationality: TextInputLayout,
    val birthDate: TextInputLayout,
    val address: TextInputLayout,
    private val zipCode: TextInputLayout,
    val city: TextInputLayout,
    val phone: TextInputLayout,
    /**
     * Enthält im tag das Valid Since im ISO-Format als String
     */
    val validSince: TextInputLayout,
    /**
     * Enthält im tag das Valid Until im ISO-Format als String
     */
    val validUntil: TextInputLayout,
    val comment: TextInputLayout,
    val profilePictureViews: ProfilePictureViews,
    val email: TextInputLayout,
    val username: TextInputLayout,
    val mobilePhone: TextInputLayout
) {

    /**
     * Erzeugt einen neuen Mitarbeiter aus dem Input
     */
    fun toEmployee() = EmployeeEntry().also {
        // Each field copies the layout's current text; dates below come from tags, not from the
        // formatted text.
        it.firstName = firstName.text()
        it.lastName = lastName.text()
        // The display name joins first and last name with one space, so two blank names give a
        // single space.
        it.displayName = "${it.firstName} ${it.lastName}"
        it.profession = profession.text()
        it.nationality = nationality.text()
        // A missing birth date or valid-until tag becomes an empty string.
        it.birthDate = birthDate.tag?.toString() ?: ""
        it.address = address.text()
        it.zipCode = zipCode.text()
        it.city = city.text()
        it.phoneNumber = phone.text()
        it.validSince = validSince.tag.toString()
        it.validUntil = validUntil.tag?.toString() ?: ""
        it.comment = comment.text()
        it.email = email.text()
        it.username = username.text()
        it.mobilePhone = mobilePhone.text()
    }

    /**
     * Modifiziert den übergebenen Mitarbeiter mit dem aktuellen Input
     */
    fun toModifiedEmployee(employee: EmployeeEntry) = employee.also {
        // Mutates the passed instance in place and returns that same object, so callers holding it
        // see the changes.
        it.firstName = firstName.text()
        it.lastName = lastName.text()
        it.displayName = "${it.firstName} ${it.lastName}"
        it.profession = profession.text()
        it.nationality = nationality.text()
        it.birthDate = birthDate.tag?.toString() ?: ""
        it.address = address.text()
        it.zipCode = zipCode.text()
        it.city = city.text()
        it.phoneNumber = phone.text()
        it.validSince = validSince.tag.toString()
        it.validUntil = validUntil.tag?.toString() ?: ""
        it.comment = comment.text()
        it.email = email.text()
        it.mobilePhone = mobilePhone.text()
        it.username = username.text()
    }

    /**
     * Only first and last name are always overwritten; setTextIfNotBlank leaves any existing text
     * in place when the entry's value is blank.
     */
    fun updateWithEmployee(employee: EmployeeEntry) {
        firstName.setText(employee.firstName)
        lastName.setText(employee.lastName)
        profession.setTextIfNotBlank(employee.profession)
        nationality.setTextIfNotBlank(employee.nationality)
        birthDate.setTextIfNotBlank(employee.formatDate(employee.birthDate))
        // The tag is set even when the date is blank, so a later conversion reads the empty string
        // back.
        birthDate.tag = employee.birthDate
        address.setTextIfNotBlank(employee.address)
        zipCode.setTextIfNotBlank(employee.zipCode)
        city.setTextIfNotBlank(employee.city)
        phone.setTextIfNotBlank(employee.phoneNumber)
        validSince.setTextIfNotBlank(employee.formatDate(employee.validSince))
        validSince.tag = employee.validSince
        validUntil.setTextIfNotBlank(employee.formatDate(employee.validUntil))
        validUntil.tag = employee.validUntil
        comment.setTextIfNotBlank(employee.comment)
        email.setTextIfNotBlank(employee.email)
        username.setTextIfNotBlank(employee.username)
        mobilePhone.setTextIfNotBlank(employee.mobilePhone)
    }

    /**
     * Valid-since is checked by its displayed text, not its tag. A profession of 21 characters
     * fails even when all required fields are filled.
     */
    fun isValidInput(): Boolean {
        // Pflichtfelder ausgefüllt und Limits eingehalten
        val requiredFields = listOf(firstName, lastName, validSince)
        return requiredFields.all { it.text().isNotBlank() }
                && profession.text().length <= 20
    }

    /**
     * A missing or blank tag reaches isValidRange as null; otherwise the ISO string is converted
     * with jDay first.
     */
    fun isValidDateRange() = isValidRange(
        validSince.tag?.toString()?.orNullIfBlank()?.jDay(),
        validUntil.tag?.toString()?.orNullIfBlank()?.jDay()
    )

    companion object {
        // Converts a stored yyyy-MM-dd string into dd.MM.yyyy for display; a blank value stays
        // empty.
        private fun EmployeeEntry.formatDate(value: String) = if (value.isBlank()) ""
        else {
            // On a parse failure derror receives an exception naming the raw value and the
            // employee's pnr.
            val dateTime = KodaTimex.parseDateTime(value, "yyyy-MM-dd")
                ?: derror(EmployeeDateException(value, this))
            // If no date results, the field shows an empty string instead.
            dateTime?.toString("dd.MM.yyyy") ?: ""
        }
    }
}
