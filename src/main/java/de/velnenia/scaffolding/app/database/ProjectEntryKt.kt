/*
 * Helpers for lists of ProjectEntry: saving them with their children merged with the stored ones,
 * wrapping them for search and sorting them by name.
 */
@file:JvmName("ProjectEntryKt")

package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import io.realm.Realm

// Combines each entry's children with those of the stored entry before saving.
suspend fun saveToDb(entries: List<ProjectEntry>, realm: Realm) {
    // The merge must run before insertOrUpdate, which would otherwise replace the stored children.
    // For example, new [a, b] and stored [b, c] give [a, b, c].
    for (entry in entries) {
        val i = entry.children
        val j = ProjectEntry.fetchByIdAwait(entry.id, realm)?.children ?: listOf()
        entry.children = (i + j).distinct().toRealmList()
    }
    entries.insertOrUpdateAllAwait(realm)
}

fun List<ProjectEntry>.toSearchableIem(): List<SearchableItem<ProjectEntry>> {
    // The search text is the name and the description, joined by one space.
    return map { SearchableItem(it, "${it.name} ${it.description}") }
}

fun List<ProjectEntry>.sorted() = sortedBy { it.name }
