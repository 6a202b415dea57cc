/*
 * Singleton list parceler for invoice media that delegates everything to
 * InvoiceMediaRealmParceler.
 */
package de.velnenia.scaffolding.app.database.invoices

import de.velnenia.scaffolding.app.utilities.extensions.RealmListParceler

object InvoiceMediaParceler : RealmListParceler<InvoiceMediaEntry> by InvoiceMediaRealmParceler()
