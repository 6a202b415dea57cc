/*
 * Converts labels into dialog rows and into a comma-separated id string for queries. The two-line
 * converters start from root labels and expand each into its descendants with depths, producing an
 * indented tree order.
 */
@file:JvmName("LabelEntryKt")

package de.velnenia.scaffolding.app.database.labels

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import de.velnenia.scaffolding.app.utilities.orNullIfBlank

fun List<LabelEntry>.toSearchableItem(): List<SearchableItem<LabelEntry>> =
    map {
        // Falls back from displayText to enumName, then to the not-available string.
        SearchableItem(it, it.displayText.orNullIfBlank() ?: it.enumName.orNullIfBlank() ?: getAppString(R.string.notAvailable))
    }

/**
 * Descendants of a mapped root appear even when they are not map keys, with a count of 0.
 */
fun Map<LabelEntry, Int>.toSearchableTwoLineItems(): List<SearchableTwoLineItem<LabelEntry>> =
    keyList()
        .filter { it.isRoot() }
        .associateWith { it.childrenTransitive() }
        .flatMap { (parent, children) -> listOf(parent to 0) + children }
        .map { (it, level) ->
            it.toSearchableItem(
                this[it] ?: 0,
                level
            )
        }

fun List<LabelEntry>.toSearchableTwoLineItems(): List<SearchableTwoLineItem<LabelEntry>> =
    filter { it.isRoot() }
        .associateWith { it.childrenTransitive() }
        .flatMap { (parent, children) -> listOf(parent to 0) + children }
        .filter { it.first in this }
        .map { (it, level) ->
            it.toSearchableItem(level)
        }

fun List<LabelEntry>.toQueryParameter(): String =
    joinToString(",") { it.labelId.toString() }
