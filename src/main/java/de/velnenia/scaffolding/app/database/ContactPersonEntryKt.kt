/*
 * Orders contact lists by combinedName using plain String comparison.
 */
@file:JvmName("ContactPersonEntryKt")

package de.velnenia.scaffolding.app.database

fun List<ContactPersonEntry>.sorted(): List<ContactPersonEntry> {
    return sortedWith { o1, o2 -> o1.combinedName.compareTo(o2.combinedName) }
}
