/*
 * Carries an upload outcome: completion flag, a 401 flag and a count defaulting to zero.
 */
package de.velnenia.scaffolding.app.network

data class UploadImageResult(
  val hasUploadedAll: Boolean,
  val hasThrown401: Boolean,
  val uploadedCount: Int = 0
)
