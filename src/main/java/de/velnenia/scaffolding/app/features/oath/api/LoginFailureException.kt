/*
 * Exception for a failed login whose message is exposed as a data-class property.
 */
package de.velnenia.scaffolding.app.features.oath.api

data class LoginFailureException(override val message: String) : Exception(message)
