package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

/**
 * Sorts by project name only, and the sort is stable, so entries with equal names keep their
 * current order.
 */
fun List<BookableEntity>.sorted(): List<BookableEntity> {
  return sortedBy { it.projectName() }
}
