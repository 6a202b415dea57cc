/*
 * Calls the label hint, then the save hint, then has uxController show its hints for this
 * activity.
 */
package dev.elrevel.armeasurelib

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.startupCoroutine(activity: ARSceneActivity) {
    activity.runLabelHint()
    activity.runSaveHint()
    activity.uxController.showHints(activity)
}
