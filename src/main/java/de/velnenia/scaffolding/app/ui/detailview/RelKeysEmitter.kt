/*
 * Picks a LiveData source for the entity that a RelKeys value points to, based on its relation
 * type, and emits from it inside a LiveData builder.
 */
package de.velnenia.scaffolding.app.ui.detailview

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.map

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

suspend fun LiveDataScope<BookableEntity?>.emitForRelKeys(
    relKeys: RelKeys,
    model: DetailFragmentViewModel,
) {
    val data = when (relKeys.relType) {
        RelType.WorkingOrder -> model.fetchWorkingOrder(relKeys)
        RelType.Project -> model.fetchProject(relKeys)
        // Quotation requests are looked up by relKey1 only, and each value is mapped to a
        // BookableEntity.
        RelType.QuotationRequest -> model.quotationRepo.getByIdLive(relKeys.relKey1)
            .map { BookableEntity.from(it) }
        else -> null
    }

    // Other relation types emit nothing.
    data?.let { emitSource(it) }
}
