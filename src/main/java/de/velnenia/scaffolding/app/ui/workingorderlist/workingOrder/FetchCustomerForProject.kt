/*
 * Suspends to look up a project's customer by passing the project's knr to
 * CustomerEntry.fetchByKnr.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry

internal suspend fun fetchCustomerForProject(project: ProjectEntry): CustomerEntry? =
    CustomerEntry.fetchByKnr(project.knr)
