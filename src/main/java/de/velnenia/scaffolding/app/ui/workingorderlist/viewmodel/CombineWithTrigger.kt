package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderResolved

/**
 * Pairs the current [RefreshTrigger] with the resolved working orders.
 */
internal suspend fun combineWithTrigger(
    it: List<WorkingOrderResolved>,
    trigger: RefreshTrigger
) = Pair(trigger, it)
