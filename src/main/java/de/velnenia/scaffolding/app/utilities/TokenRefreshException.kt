/*
 * Signals a failed token refresh and says whether another refresh should be tried.
 */
package de.velnenia.scaffolding.app.utilities

data class TokenRefreshException(override val message: String, val shouldRefresh: Boolean = true) :
    IllegalStateException(message)
