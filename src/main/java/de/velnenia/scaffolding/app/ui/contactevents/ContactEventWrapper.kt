/*
 * Bundles a contact event with its resolved internal and external participants and the optional
 * customer, project and quotation request it may be linked to. List rows are bound and searched
 * from this one object.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.utilities.buildSearchString

data class ContactEventWrapper(val entry: ContactEventEntry,
                               val internalParticipants: List<EmployeeEntry>,
                               val externalParticipants: List<ContactPersonEntry>,
                               val customer: CustomerEntry?,
                               val project: ProjectEntry?,
                               val quotationRequest: QuotationRequestEntry?) {
    /**
     * Passes buildSearchString the event's own search text, the customer's and the quotation
     * request's search texts, and the project's name only. Participants are not included.
     */
    fun searchRepr(): StringBuilder {
        return buildSearchString(
                entry.searchRepr().toString(),
                customer?.searchRepr().toString(),
                quotationRequest?.searchRepr().toString(),
                project?.name)
    }
}
