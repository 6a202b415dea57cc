/*
 * Finds the scaffold linked to a working order and stores it in the detail view state, using the
 * locally stored copy when there is one.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.NOT_SET
import kotlinx.coroutines.flow.update

suspend fun DetailFragmentViewModel.loadLinkedScaffold(workingOrder: WorkingOrderEntry) {
    val scaffoldListNo = workingOrder.scaffoldListNo
    val ktr = workingOrder.ktr

    // 0 and -1453 mean no scaffold list is linked
    if (scaffoldListNo == 0L || scaffoldListNo == NOT_SET) {
        return
    }
    // The local copy is tried first; downloadBy runs only when getBy finds nothing.
    var scaffold = scaffoldRepo.getBy(ktr, scaffoldListNo)
    if (scaffold == null) {
        scaffold = scaffoldRepo.downloadBy(ktr, scaffoldListNo)
    }
    viewStateFlow.update { viewStateFlow.value.copy(linkedScaffold = scaffold) }
}
