/*
 * Immutable pair of from and to strings, compared by value.
 */
package de.velnenia.scaffolding.app.ui.dialogs

data class PasswordChange(val from: String, val to: String)
