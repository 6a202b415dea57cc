package de.velnenia.scaffolding.app.database.documentation

const val NOT_SET = -1453L

/**
 * Stable sort: entries with equal createdOn keep their list order.
 */
fun List<DocumentEntry>.sortedByDateAsc() = sortedBy { it.createdOn }

fun List<DocumentEntry>.sortedByDateDesc() = sortedByDescending { it.createdOn }
