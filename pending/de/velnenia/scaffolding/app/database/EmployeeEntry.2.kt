package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.network.Employee
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem

/**
 * Orders by pnr, smallest first.
 */
fun List<EmployeeEntry>.sorted() = this.sortedBy { it.pnr }

fun List<EmployeeEntry>.toNames() = this.map { it.displayName }

fun List<EmployeeEntry>.toEmployees() = this.map { Employee(it) }

// An empty profession leaves "()" at the end, which is dropped
fun List<EmployeeEntry>.toSearchableItem() = this.map {
    SearchableItem(
        data = it,
        searchItem = "${it.displayName} (${it.profession})".removeSuffix("()".trim())
    )
}

/**
 * The profession sits on its own line here, so an empty one needs no trimming.
 */
fun List<EmployeeEntry>.toSearchableTwoLineItems() = this.map {
    SearchableTwoLineItem(
        data = it,
        primaryString = it.displayName,
        secondaryString = it.profession
    )
}
