/*
 * Pairs a project entry with its customer entry, where the customer may be null.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry

data class ProjectWithCustomer(
    val project: ProjectEntry,
    val customer: CustomerEntry?
)
