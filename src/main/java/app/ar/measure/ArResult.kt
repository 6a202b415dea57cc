/*
 * Outcome of a capture: Success pairs a Raw bitmap-with-shapes with an Annotated bitmap, and
 * Failure carries an integer reason.
 */
package app.ar.measure

import android.graphics.Bitmap

sealed class ArResult {
	data class Success(
			val raw: Raw,
			val annotated: Annotated
	): ArResult()
	
	data class Raw(val bitmap: Bitmap, val shapes: List<ShapeSnapshot>): ArResult()
	
	data class Annotated(val bitmap: Bitmap): ArResult()
	
	data class Failure(val reason: Int): ArResult()
}
