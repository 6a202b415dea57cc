/*
 * Wraps each print option as a SearchableTwoLineItem, passing the entry, its printName and an
 * empty string.
 */
@file:JvmName("PrintOptionEntryKt")

package de.velnenia.scaffolding.app.database.documentation

import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem

fun List<PrintOptionEntry>.toSearchableTwoLineItems(): List<SearchableTwoLineItem<PrintOptionEntry>> =
    map { SearchableTwoLineItem(it, it.printName, "") }
