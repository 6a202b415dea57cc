package de.velnenia.scaffolding.app.utilities.extensions

import android.net.Uri

/**
 * Wrapper for measurement data and its origin.
 *
 * @param originalUri Uri of the original
 * @param originalFid fid of the original
 * @param jsonShapes measured shapes as JSON
 */
data class MeasurementData(
  val originalUri: Uri?,
  val originalFid: Long?,
  val jsonShapes: String
)
