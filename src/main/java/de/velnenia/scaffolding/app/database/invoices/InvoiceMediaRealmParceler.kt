/*
 * Binds RealmListParceler to InvoiceMediaEntry by naming it as the clazz to use.
 */
package de.velnenia.scaffolding.app.database.invoices

import de.velnenia.scaffolding.app.utilities.extensions.RealmListParceler

class InvoiceMediaRealmParceler : RealmListParceler<InvoiceMediaEntry> {
	override val clazz = InvoiceMediaEntry::class.java
}
