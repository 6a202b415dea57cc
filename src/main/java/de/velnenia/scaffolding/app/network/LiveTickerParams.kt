/*
 * Carries the date window, expand list and mode that buildSyncUrl turns into query parameters.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerMode
import org.joda.time.DateTime

data class LiveTickerParams(
    val fromDate: DateTime?,
    val toDate: DateTime?,
    val expandOn: String,
    val mode: LiveTickerMode
)
