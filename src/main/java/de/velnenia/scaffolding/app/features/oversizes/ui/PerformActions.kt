/*
 * Applies one action to the selected records and then queues its upload. Selection is cleared
 * first. Local oversize states are then advanced through the view model's nextState. Each change
 * is also stored as an OversizePostActions row. The row ids returned by the insert are handed to
 * OversizesActionWorker, so the rows must exist before work is enqueued.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions
import de.velnenia.scaffolding.app.features.oversizes.worker.OversizesActionWorker
import de.velnenia.scaffolding.app.utilities.extensions.keyList

/**
 * Executes the shared logic for performing one or more actions.
 *
 * Uses one bulk update when all selected items can be uploaded together,
 * otherwise updates each record with its reported values.
 */
suspend fun performActions(
  items: List<PerformanceRecordListVM.PerformedActionItem>,
  vm: PerformanceRecordListVM,
  action: PerformanceRecord.Action
) {
  // An empty list returns before the selection is cleared, and no work is enqueued.
  if (items.isEmpty()) return
  vm.selectedIds.value = listOf()


  val oversizePostActions = mutableListOf<OversizePostActions>()
  // A single item that cannot bulk-upload sends the whole batch down the per-item path. For
  // example, three items with one false give three updates and three rows.
  val canDoBulkUpload = items.all { it.canDoBulkUpload }
  val relType = vm.relKeys.relType.rawType
  val compoundKey = vm.relKeys.compoundKey

  if (!canDoBulkUpload) {
    oversizePostActions += items.map { item ->
      val changedStates = mapOf(item.item.oversizeId to vm.nextState(item.item.state, action))
      vm.oversizesRepository.updateOversizeStates(
        changedStates, action,
        quantity = item.reportedQuantity,
        workers = item.reportedWorkers,
        coWorkers = item.reportedCoWorkers
      )

      OversizePostActions(
        oversizeIds = changedStates.keyList(),
        action = action,
        reportedQuantity = item.reportedQuantity,
        reportedWorkers = item.reportedWorkers,
        reportedCoWorkers = item.reportedCoWorkers,
        relType = relType,
        compoundKey = compoundKey
      )
    }
  } else {
    // With duplicate oversizeIds, associate keeps the last mapping, so the bulk row lists each id
    // once.
    val changedStates = items.associate {
      it.item.oversizeId to vm.nextState(it.item.state, action)
    }
    vm.oversizesRepository.updateOversizeStates(changedStates, action)

    oversizePostActions += OversizePostActions(
      oversizeIds = changedStates.keyList(),
      action = action,
      relType = relType,
      compoundKey = compoundKey
    )
  }

  // Inserted row ids come back as Long and are narrowed to Int for the worker.
  val ids = vm.oversizesRepository
    .insertOversizePostActions(oversizePostActions.toTypedArray())
    .map(Long::toInt)
  OversizesActionWorker.enqueueWork(ids)
}
