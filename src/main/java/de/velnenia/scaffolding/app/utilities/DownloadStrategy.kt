/*
 * Closed set of download modes: None, All, or Delta carrying a DateTime, checkable exhaustively by
 * when.
 */
package de.velnenia.scaffolding.app.utilities

import org.joda.time.DateTime

sealed class DownloadStrategy {
    object None : DownloadStrategy()
    object All : DownloadStrategy()
    class Delta(val date: DateTime) : DownloadStrategy()
}
