/*
 * Holds one replaceable java.util.Timer, and each new instance starts with its own fresh Timer.
 */
package de.velnenia.scaffolding.app.utilities

import java.util.Timer

data class SearchViewTimer(
	var t: Timer = Timer()
)
