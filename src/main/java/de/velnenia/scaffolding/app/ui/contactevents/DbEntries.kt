package de.velnenia.scaffolding.app.ui.contactevents

import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import io.realm.Realm

/**
 * What an appointment can refer to: customers, projects and quotation requests, and who can take
 * part: the active employees (internals) and the contact persons (externals).
 */
data class DbEntries(
    val customers: List<CustomerEntry>,
    val projects: List<ProjectEntry>,
    val requests: List<QuotationRequestEntry>,
    val internals: List<EmployeeEntry>,
    val externals: List<ContactPersonEntry>
) {
    companion object {
        /** Unmanaged copies of the stored entries, so they outlive [realm]. */
        fun load(realm: Realm) = DbEntries(
            customers = realm.copyFromRealm(realm.where(CustomerEntry::class.java).findAll()),
            projects = realm.copyFromRealm(realm.where(ProjectEntry::class.java).findAll()),
            requests = realm.copyFromRealm(realm.where(QuotationRequestEntry::class.java).findAll()),
            internals = EmployeeEntry.fetchActiveEmployees(realm, sortAlphabetically = true),
            externals = realm.copyFromRealm(realm.where(ContactPersonEntry::class.java).findAll())
        )
    }
}
