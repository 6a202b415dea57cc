/*
 * Builds the contact person form in code and turns its inputs into the JSON for creating or
 * editing a person, or into a ContactPersonEntry. createViews lays the rows out in a scroll view
 * and collects them in CreateEditContactPersonViews. The customer row is only built when knr is 0,
 * and its tag must then hold the chosen customer number as an Int, or customerNo reads 0. The
 * phone and mobile rows each pair a country code input with a number input.
 */
package de.velnenia.scaffolding.app.ui.contactperson

import android.text.InputType
import android.widget.ScrollView
import com.github.salomonbrys.kotson.jsonObject
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.emailType
import de.velnenia.scaffolding.app.utilities.view.modularTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTextRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoTextRow
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

/**
 * The input rows of the create and edit contact person screens. [selectedCustomer] exists only
 * when no customer was given; its tag then holds the chosen customer's knr.
 */
class CreateEditContactPersonViews(
    val root: ScrollView,
    val knr: Int,
    val selectedCustomer: TextInputLayout?,
    val personalTitle: TextInputLayout,
    val firstName: TextInputLayout,
    val lastName: TextInputLayout,
    val jobTitle: TextInputLayout,
    val phone: PhoneInputViews,
    val cell: PhoneInputViews,
    val fax: TextInputLayout,
    val email: TextInputLayout,
    val street: TextInputLayout,
    val postalCode: TextInputLayout,
    val city: TextInputLayout,
    val notes: TextInputLayout
) {
    /** The given customer, else the one chosen in the customer row (0: none chosen). */
    val customerNo: Int
        get() = selectedCustomer?.let { it.tag as? Int ?: 0 } ?: knr

    /** A contact person needs a last name and a customer. */
    fun areValid(): Boolean = lastName.text().isNotBlank() && customerNo != 0

    /**
     * Holds the fields shared by the create and edit JSON. Phone and cell take the full number
     * from their input pair; every other value is the input's text.
     */
    private fun fields(): JsonObject = jsonObject(
        "personalTitle" to personalTitle.text(),
        "firstName" to firstName.text(),
        "lastName" to lastName.text(),
        "jobTitle" to jobTitle.text(),
        "phone" to phone.fullNumber,
        "cell" to cell.fullNumber,
        "fax" to fax.text(),
        "email" to email.text(),
        "street" to street.text(),
        "postalCode" to postalCode.text(),
        "city" to city.text(),
        "notes" to notes.text()
    )

    fun toCreateJson(knr: Int): JsonObject = fields().apply {
        // A nonzero knr argument wins over the form. With 0 the form's customer is used, which is
        // itself 0 when none was chosen.
        addProperty("knr", if (knr != 0) knr else customerNo)
    }

    /** The edited person is named by its id "<knr>-<lfdnr>". */
    fun toEditJson(contactPerson: ContactPersonEntry): JsonObject = fields().apply {
        // Splits the id at every dash. Fewer than two parts throw, and parts after the second are
        // ignored. Example: id 120-3 gives knr 120 and lfdnr 3.
        val (knr, lfdnr) = contactPerson.id.split("-")
        // toInt throws NumberFormatException when a part is not a number.
        addProperty("knr", knr.toInt())
        addProperty("lfdnr", lfdnr.toInt())
    }

    /**
     * Built only from the inputs: the customer number and the id are not passed and keep the
     * constructor's defaults.
     */
    fun toContactPersonEntry() = ContactPersonEntry(
        personalTitle = personalTitle.text(),
        firstName = firstName.text(),
        lastName = lastName.text(),
        jobTitle = jobTitle.text(),
        phone = phone.fullNumber,
        cell = cell.fullNumber,
        fax = fax.text(),
        email = email.text(),
        notes = notes.text(),
        postalCode = postalCode.text(),
        city = city.text(),
        street = street.text()
    )
}

private fun _LinearLayout.phoneRow(icon: Int, title: Int): PhoneInputViews {
    val (code, number) = modularTwoTextIconRow(icon, R.color.secondaryText, dip(72), "+", context.getString(title))
    // Both the code input and the number input get the phone keyboard.
    code.editText!!.inputType = InputType.TYPE_CLASS_PHONE
    number.editText!!.inputType = InputType.TYPE_CLASS_PHONE
    // CountryCodeInput receives both inputs, and the number input is also passed on its own.
    return PhoneInputViews(CountryCodeInput(code, number), number)
}

/**
 * Builds the form. With [knr] 0 it starts with a customer row whose choice the screen wires up.
 */
fun AnkoContext<MainActivity>.createViews(knr: Int): CreateEditContactPersonViews {
    // lateinit because the views are created inside the builder lambdas; the Anko builders run
    // those blocks at once, so it is set before the return.
    lateinit var views: CreateEditContactPersonViews
    scrollView {
        backgroundResource = R.color.white
        catchFocusAwayFromDefault()
        verticalLayout {
            // With a nonzero knr the customer is fixed, so there is no customer row and the field
            // stays null.
            val customer = if (knr == 0) modularTextIconRow(R.drawable.account, context.getString(R.string.customer)) else null
            val personalTitle = modularTextRow(context.getString(R.string.title))
            val (firstName, lastName) = modularTwoTextRow(0, context.getString(R.string.firstName), context.getString(R.string.lastName))
            val jobTitle = modularTextRow(context.getString(R.string.jobTitle))
            val phone = phoneRow(R.drawable.phone, R.string.phoneNumber)
            val cell = phoneRow(R.drawable.cellphone, R.string.mobileNumber)
            val fax = modularTextRow(context.getString(R.string.fax)).apply { editText!!.inputType = InputType.TYPE_CLASS_PHONE }
            val email = modularTextIconRow(R.drawable.email, context.getString(R.string.emailAddress)).apply { editText!!.emailType() }
            val street = modularTextIconRow(R.drawable.map_marker, context.getString(R.string.street))
            val (postalCode, city) = modularTwoTextRow(dip(128), context.getString(R.string.postalCode), context.getString(R.string.city))
            val notes = modularTextIconRow(R.drawable.comment_text, context.getString(R.string.notes))
            // this@scrollView passes the ScrollView itself as root, not the inner vertical layout.
            views = CreateEditContactPersonViews(
                this@scrollView, knr, customer, personalTitle, firstName, lastName, jobTitle,
                phone, cell, fax, email, street, postalCode, city, notes
            )
        }
    }
    return views
}
