package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

/**
 * The kind of a [BookableEntity]; each implementation is its own type, so a `when` over
 * [BookableEntity.bookableType] covers every kind.
 */
sealed class BookableType
