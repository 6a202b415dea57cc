/*
 * Runs polygon mode with drawShapeCall 1 only when step is 2; any other step returns at once.
 */
package dev.elrevel.armeasurelib

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.conditionalStepCoroutine(step: Int, activity: ARSceneActivity) {
    if (step != 2) return
    activity.runPolygonMode(drawShapeCall = 1)
}
