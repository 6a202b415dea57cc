package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem

import io.realm.Realm

class FetchTasksUseCase {
    /**
     * All stored tasks as searchable items; the caller supplies and owns the Realm.
     */
    suspend operator fun invoke(realm: Realm): List<SearchableTwoLineItem<TaskEntry>> =
        TaskEntry.fetchAllAwait(realm).toSearchableTwoLineItems()
}
