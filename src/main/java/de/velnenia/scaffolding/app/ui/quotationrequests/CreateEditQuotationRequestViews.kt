/*
 * Holds the input fields of a quotation request form, where each field keeps two values. The
 * visible text is what the user reads. The tag of the customer, date, status, contact and employee
 * fields keeps the value written back. updateWithQuotationRequest and prefillWithCustomer set text
 * and tags, and toQuotationRequest or updateQuotationRequest read them back through populateEntry.
 * Call hasRequiredFields first, because populateEntry casts some tags without a null check.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import android.view.View

import com.google.android.material.textfield.TextInputLayout

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toHumanReadableShortMonth
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.text

import org.joda.time.DateTime

data class CreateEditQuotationRequestViews(val root: View,
										   val container: View,
										   val requestDate: TextInputLayout,
										   val requestStatusValue: TextInputLayout,
										   val objectDesc: TextInputLayout,
										   val detailDesc: TextInputLayout,
										   val technicalContact: TextInputLayout,
										   val customer: TextInputLayout,
										   val responsibleEmployee: TextInputLayout,
										   val address: TextInputLayout,
										   val zipCode: TextInputLayout,
										   val city: TextInputLayout)
{
	private fun populateEntry(entry: QuotationRequestEntry): QuotationRequestEntry
	{
		// Throws if the customer tag is null or not a Pair; the cast to Pair<Long, String> is
		// unchecked for its element types.
		val (knr, matchCode) = customer.tag as Pair<Long, String>
		entry.customerNo = knr
		entry.matchCode = matchCode
		// Adds a midnight UTC time to the stored server-day string. A null tag would produce the
		// text "null" followed by that suffix.
		entry.date = "${requestDate.tag}T00:00:00Z"
		entry.statusValue = QuotationRequestEntry.getStatusValueFromString(requestStatusValue.tag as String)
		entry.objectDescription = objectDesc.text()
		entry.detailDescription = detailDesc.text()
		// Safe casts turn a missing or non-Long tag into null, so these fields stay optional.
		entry.technicalContactKey = technicalContact.tag as? Long
		entry.responsibleEmployeeNo = responsibleEmployee.tag as? Long
		entry.addressStreet = address.text()
		entry.addressPostalCode = zipCode.text()
		entry.addressCity = city.text()
		return entry
	}

	fun hasRequiredFields(): Boolean
	{
		// Only customer, date and status need a tag, plus a non-blank object description; the
		// other fields may stay empty.
		return listOf(customer, requestDate, requestStatusValue).all { it.tag != null } && objectDesc.text().isNotBlank()
	}

	fun prefillWithCustomer(customerEntry: CustomerEntry)
	{
		customer.setTextIfNotNullOrBlank(customerEntry.searchName)
		// The tag has the same (knr, name) shape that populateEntry destructures.
		customer.tag = Pair(customerEntry.knr, customerEntry.searchName)
	}

	fun updateWithQuotationRequest(request: QuotationRequestEntry, customerPair: Pair<Long, String>?, employeeName: String?, technicalContactName: String?)
	{
		// DateTime.parse throws if the stored date string cannot be parsed.
		val date = DateTime.parse(request.date)
		customer.setTextIfNotNullOrBlank(customerPair?.second)
		// A null pair clears the tag, so hasRequiredFields then returns false until a customer is
		// chosen.
		customer.tag = customerPair
		// The tag keeps the server-day form for populateEntry, while the text shows the
		// short-month form.
		requestDate.tag = date.convert(DisplayOption.ServerDay)
		requestDate.setText(date.toHumanReadableShortMonth(root.context))
		requestStatusValue.setText(request.statusValueAsString)
		requestStatusValue.tag = request.statusValueAsString
		objectDesc.setText(request.objectDescription)
		detailDesc.setText(request.detailDescription)
		technicalContact.setTextIfNotNullOrBlank(technicalContactName)
		technicalContact.tag = request.technicalContactKey
		responsibleEmployee.setTextIfNotNullOrBlank(employeeName)
		responsibleEmployee.tag = request.responsibleEmployeeNo
		address.setText(request.addressStreet)
		zipCode.setText(request.addressPostalCode)
		city.setText(request.addressCity)
	}

	fun toQuotationRequest(): QuotationRequestEntry
	{
		return populateEntry(QuotationRequestEntry())
	}

	fun updateQuotationRequest(request: QuotationRequestEntry): QuotationRequestEntry
	{
		// Changes the given entry in place and returns that same instance.
		return populateEntry(request)
	}
}
