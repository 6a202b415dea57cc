/*
 * Creates and stores a new pending oversize head together with its positions, then schedules a
 * background worker for it. The head is built first because its generated id is what the position
 * loader is called with. Relation keys, positions, updater and timestamps are all set before the
 * insert, so the stored row is already complete when the worker is queued.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.ui.measurements.PostOversizeItemsWorker
import de.velnenia.scaffolding.app.utilities.toUtc
import kotlinx.coroutines.CoroutineScope
import libs.kodatimes.KodaTimex

internal class PerformanceRecordListVMCreateHeadAndPositions(
    private val loadPositions: suspend (String) -> List<OversizesPositionEntry>,
    private val vm: PerformanceRecordListVM,
    private val keys: RelKeys,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val head = OversizesHeadEntry(isPending = true)
        // Needs the head's id to exist first, so the head has to be constructed before this call.
        val positions = loadPositions(head.id)
        head.relKeys = keys
        head.positions.addAll(positions)
        head.updatedBy = Prefs.pnr
        // A single timestamp is reused so updatedAt and evaluationDate are identical.
        val now = KodaTimex.now().toUtc()
        head.updatedAt = now
        head.evaluationDate = now
        // The insert comes before the worker is queued, so the worker is queued only after the
        // head is stored.
        vm.oversizesRepository.insertHead(head)
        // Upload the stored head in the background
        PostOversizeItemsWorker.initWorker(keys, head.id)
    }
}
