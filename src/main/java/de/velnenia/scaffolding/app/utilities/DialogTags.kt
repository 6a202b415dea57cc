package de.velnenia.scaffolding.app.utilities

/**
 * Tags given to dialogs, so that a shown dialog can be told apart from others.
 */
object DialogTags {
    const val logout = "logout"
}
