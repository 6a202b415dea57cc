/*
 * Adapts task entries for a searchable two-line dialog and orders them by title.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem

fun List<TaskEntry>.toSearchableTwoLineItems() = map { SearchableTwoLineItem(it, it.title, it.name) }

fun List<TaskEntry>.sorted() = sortedBy { it.title }
