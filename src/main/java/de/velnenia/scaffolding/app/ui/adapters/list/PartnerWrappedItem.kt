/*
 * Wraps one row for PartnerAdapter: either a partner with an optional relation, or a header
 * holding an organization name and its partner names.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.PartnerRelationEntry

data class PartnerWrappedItem(
    val partner: ContactPersonEntry? = null,
    var partnerRelation: PartnerRelationEntry? = null,
    val customerHeader: String? = null,
    val partnerNames: List<String>? = null
) {

    fun isHeader() = customerHeader != null

    /**
     * Compares only partner id, relation partnerId and header text; partnerNames is ignored.
     */
    override fun equals(other: Any?) = if (other is PartnerWrappedItem) {
        other.partner?.id == this.partner?.id &&
                other.partnerRelation?.partnerId == this.partnerRelation?.partnerId &&
                other.customerHeader == this.customerHeader
    } else false
}
