/*
 * Wraps schema entries as searchable items, whose search text is the name and the description
 * joined by a space.
 */
@file:JvmName("DynamicDocumentationSchemaEntryKt")

package de.velnenia.scaffolding.app.database.documentation

import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem

fun List<DynamicDocumentationSchemaEntry>.toSearchableItem(): List<SearchableItem<DynamicDocumentationSchemaEntry>> {
    val items = mutableListOf<SearchableItem<DynamicDocumentationSchemaEntry>>()

    // Items keep the order of the input list.
    forEach { item ->
        items.add(SearchableItem(item, "${item.name} ${item.description}"))
    }

    return items
}
