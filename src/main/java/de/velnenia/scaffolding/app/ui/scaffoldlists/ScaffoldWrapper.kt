package de.velnenia.scaffolding.app.ui.scaffoldlists

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

data class ScaffoldWrapper(
    val scaffoldEntry: ScaffoldEntry
){

    /**
     * Wrappers are equal when id, displayedString, orderNumber, location, description,
     * approvedHours and workingOrdersLinkedCount match, whatever the entry's other fields hold.
     */
    override fun equals(other: Any?): Boolean =
        other is ScaffoldWrapper &&
                other.scaffoldEntry.let {
                    // The true seed is chained with and(), which is not short-circuit, so every
                    // comparison is evaluated.
                    true
                        .and(it.id == this.scaffoldEntry.id)
                        .and(it.displayedString == this.scaffoldEntry.displayedString)
                        .and(it.orderNumber == this.scaffoldEntry.orderNumber)
                        .and(it.location == this.scaffoldEntry.location)
                        .and(it.description == this.scaffoldEntry.description)
                        .and(it.approvedHours == this.scaffoldEntry.approvedHours)
                        .and(it.workingOrdersLinkedCount == this.scaffoldEntry.workingOrdersLinkedCount)
                }

    /**
     * Adds the entry's own hashCode to the hashes of four of its fields; Int addition wraps on
     * overflow instead of failing.
     */
    override fun hashCode(): Int =
        scaffoldEntry.hashCode()
            .plus(scaffoldEntry.displayedString.hashCode())
            .plus(scaffoldEntry.orderNumber.hashCode())
            .plus(scaffoldEntry.location.hashCode())
            .plus(scaffoldEntry.detailDescription.hashCode())
}
