/*
 * Logs a failed live ticker update and shows a snackbar with the formatted error message through
 * the ticker's _act.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.showSnackbar
import logging.Log2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.reportServerFeedError(error: String, liveTicker: LiveTicker) {
    // The log tag is always CoroutineScope's simple name, whatever the receiver scope is.
    Log2.tag(CoroutineScope::class.java.simpleName).error("Error updating LiveTicker: ${error}")
    liveTicker._act.showSnackbar(getFormattedString(R.string.errorUpdatingLiveTicker, error))
}
