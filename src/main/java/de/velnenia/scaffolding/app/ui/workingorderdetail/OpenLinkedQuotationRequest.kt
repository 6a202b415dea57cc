/*
 * Binds the entry's id on the fragment given to the constructor and ignores the fragment passed to
 * invoke. A null entry makes the call do nothing.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.app.database.QuotationRequestEntry

class OpenLinkedQuotationRequest(private val entry: QuotationRequestEntry?, private val fragment: PunchClockFragment) : (PunchClockFragment) -> Unit {
    override fun invoke(ignored: PunchClockFragment) {
        entry?.let { fragment.bindLinkedQuotationRequest(entry.id) }
    }
}
