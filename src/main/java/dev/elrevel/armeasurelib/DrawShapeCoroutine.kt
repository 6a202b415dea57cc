/*
 * Maps a shape mode to the activity's matching run method for polygon, line or guided rectangle.
 */
package dev.elrevel.armeasurelib

import kotlinx.coroutines.CoroutineScope
import app.ar.measure.MeasureController.ShapeMode

internal suspend fun CoroutineScope.drawShapeCoroutine(shapeMode: ShapeMode, activity: ARSceneActivity) {
    // Any other mode throws IllegalArgumentException, so callers must pass one of these three.
    when (shapeMode) {
        ShapeMode.POLYGON -> activity.runPolygonMode()
        ShapeMode.LINE -> activity.runLineMode()
        ShapeMode.GUIDED_RECT_V2 -> activity.runRectangleMode()
        else -> throw IllegalArgumentException("$shapeMode not supported!")
    }
}
