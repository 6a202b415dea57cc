/*
 * Lists the kinds of detail screen, and maps relation keys to a kind by their relation type.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType

enum class DetailFragmentType {
    WorkingOrder,
    Project,
    QuotationRequest,
    StandaloneTravel;

    companion object {
        /**
         * Relation types other than the three listed give null, so `StandaloneTravel` is never
         * returned here.
         */
        fun fromRelKeys(relKeys: RelKeys): DetailFragmentType? = when(relKeys.relType) {
            RelType.WorkingOrder -> WorkingOrder
            RelType.Project -> Project
            RelType.QuotationRequest -> QuotationRequest
            else -> null
        }
    }
}
