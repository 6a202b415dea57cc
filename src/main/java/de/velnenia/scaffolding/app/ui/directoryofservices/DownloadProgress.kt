/*
 * Tracks a counter against a total and reports it as a rounded whole percentage.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import kotlin.math.roundToInt

data class DownloadProgress(
    var current: Int = 0,
    var total: Int = 100
) {
    val progress get() = (current / total.toDouble() * 100).roundToInt()
    fun increase() = current++
}
