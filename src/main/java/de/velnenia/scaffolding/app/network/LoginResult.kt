/*
 * Outcome of a credential check, with a failure message for display.
 */
package de.velnenia.scaffolding.app.network

sealed class LoginResult {
    object Success : LoginResult()
    class Failure(val message: String) : LoginResult()
}
