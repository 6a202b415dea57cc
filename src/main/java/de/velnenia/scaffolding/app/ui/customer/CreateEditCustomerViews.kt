/*
 * Connects the create and edit customer screen's input fields to a CustomerEntry in both
 * directions: updateWithCustomer copies a stored customer into the fields, and updateCustomerEntry
 * copies the typed text back into an entry. The customer type is only written to the type field's
 * text and tag; updateCustomerEntry does not copy it back, so it has to be read from the tag.
 * setAddress fills the address fields from a located Address. startLocationFetching and
 * endLocationFetching swap the location button and its progress bar, so every start needs a
 * matching end.
 */
package de.velnenia.scaffolding.app.ui.customer

import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.app.controller.customer.Address
import de.velnenia.scaffolding.app.controller.customer.toTranslatedName
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.text
import java.util.Locale

/**
 * The views of the create and edit customer screen, see [CreateEditCustomerUi.setupUi].
 */
class CreateEditCustomerViews(
    val root: ScrollView,
    val typeInput: TextInputLayout,
    val salutation: TextInputLayout,
    val name: TextInputLayout,
    val street: TextInputLayout,
    val imageButtonCurrentLocation: ImageButton,
    val progressBarCurrentLocation: ProgressBar,
    val postalCode: TextInputLayout,
    val city: TextInputLayout,
    val countryCode: TextInputLayout,
    val phone: TextInputLayout,
    val fax: TextInputLayout,
    val info: TextInputLayout,
    val email: TextInputLayout,
    val currency: TextInputLayout,
    val homepage: TextInputLayout,
    val mapView: RelativeLayout
) {

    /** Shows the stored customer; its type goes into the type field's text and tag. */
    fun updateWithCustomer(customer: CustomerEntry) {
        // getOrNull treats the stored type as an index into CustomerType; an index out of range,
        // such as -1, leaves the type field untouched instead of throwing.
        CustomerType.values().getOrNull(customer.type)?.let {
            typeInput.setText(it.toTranslatedName())
            // The tag keeps the ordinal, which is the same number form that customer.type is
            // stored in, so the chosen type can be read back without parsing the translated name.
            typeInput.tag = it.ordinal
        }
        salutation.setText(customer.salutation)
        name.setText(customer.name)
        street.setText(customer.address)
        postalCode.setText(customer.postalCode)
        city.setText(customer.city)
        countryCode.setText(customer.countryCode)
        phone.setText(customer.phone)
        fax.setText(customer.fax)
        info.setText(customer.info)
        email.setText(customer.email)
        currency.setText(customer.currency)
        homepage.setText(customer.homepage)
    }

    /** Writes the typed values into [entry] and returns it. */
    fun updateCustomerEntry(entry: CustomerEntry): CustomerEntry = entry.apply {
        // Inside apply, the bare names resolve to the entry's own properties, so the qualified
        // this is needed to reach the view fields of the same name.
        salutation = this@CreateEditCustomerViews.salutation.text()
        name = this@CreateEditCustomerViews.name.text()
        address = street.text()
        postalCode = this@CreateEditCustomerViews.postalCode.text()
        city = this@CreateEditCustomerViews.city.text()
        countryCode = this@CreateEditCustomerViews.countryCode.text()
        phone = this@CreateEditCustomerViews.phone.text()
        fax = this@CreateEditCustomerViews.fax.text()
        info = this@CreateEditCustomerViews.info.text()
        email = this@CreateEditCustomerViews.email.text()
        currency = this@CreateEditCustomerViews.currency.text()
        homepage = this@CreateEditCustomerViews.homepage.text()
    }

    /**
     * Fills the address fields. A country given by name ("Germany") becomes its ISO code when
     * one matches, as the country field holds codes.
     */
    fun setAddress(address: Address) {
        street.setText(address.street)
        postalCode.setText(address.postalCode)
        city.setText(address.city)
        // getISOCountries yields two-letter codes. A country matches by its code, its name in the
        // default locale or its English name, all ignoring case. For example "germany" gives "DE",
        // while "Deutschland" matches only under a German default locale.
        val code = Locale.getISOCountries().firstOrNull { code ->
            val country = Locale("", code)
            // A Locale built with an empty language and only a country is enough to get the
            // country's display names.
            address.country.equals(code, true) || address.country.equals(country.displayCountry, true) ||
                    address.country.equals(country.getDisplayCountry(Locale.ENGLISH), true)
        }
        // With no match, the text is kept as given, so "Atlantis" stays "Atlantis" in the code
        // field.
        countryCode.setText(code ?: address.country)
    }

    /** The location button gives way to the progress bar while the location is fetched. */
    fun startLocationFetching() {
        imageButtonCurrentLocation.hide()
        progressBarCurrentLocation.show()
    }

    /**
     * Reverses startLocationFetching; until it runs, the location button stays hidden.
     */
    fun endLocationFetching() {
        progressBarCurrentLocation.hide()
        imageButtonCurrentLocation.show()
    }
}
