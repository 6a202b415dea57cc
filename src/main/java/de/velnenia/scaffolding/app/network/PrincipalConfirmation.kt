/*
 * Holds a boolean status paired with a message string as one immutable data value.
 */
package de.velnenia.scaffolding.app.network

data class PrincipalConfirmation(val status: Boolean, val message: String)
