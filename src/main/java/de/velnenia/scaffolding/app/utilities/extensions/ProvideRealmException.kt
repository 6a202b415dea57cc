/*
 * Exception whose equality and text come only from its message.
 */
package de.velnenia.scaffolding.app.utilities.extensions

data class ProvideRealmException(override val message: String) : Exception(message)
