/*
 * Runs the measuring mode that fits an existing shape, then shows a hint on the save button once.
 * A line runs line mode and a polyline runs rectangle mode, both with drawShapeCall 1. A null
 * shape returns before the hint check.
 */
package dev.elrevel.armeasurelib

import app.util.ext.showAndAwait
import app.util.ext.isOnboardingShown
import app.util.ext.setOnboardingShown
import kotlinx.coroutines.CoroutineScope
import measure.BodyTexts
import measure.TitleTexts
import performance.TimedPhase
import app.ar.shape.LineMeasure
import app.ar.shape.PolylineMeasure
import app.ar.shape.ShapeTool

internal suspend fun CoroutineScope.shapeSpanningCoroutine(shape: ShapeTool?, activity: ARSceneActivity) {
    if (shape == null) return
    // A shape of any other type runs no mode but still goes on to the hint check.
    when (shape) {
        is LineMeasure -> activity.runLineMode(drawShapeCall = 1)
        is PolylineMeasure -> activity.runRectangleMode(drawShapeCall = 1)
    }
    // The hint on the save button is shown only once.
    if (activity.prefs.isOnboardingShown(TimedPhase.SHAPE_SPANNING, 0)) return
    activity.showAndAwait(
        activity.save,
        TitleTexts.SHAPE_SPANNING,
        BodyTexts.SHAPE_SPANNING,
        0
    )
    // The flag is set only after showAndAwait returns, so the hint counts as shown once that call
    // has completed.
    activity.prefs.setOnboardingShown(TimedPhase.SHAPE_SPANNING, 0)
}
