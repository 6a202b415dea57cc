/*
 * Returns this activity's onScreenShotStep as a bound function value that takes a step.
 */
package dev.elrevel.armeasurelib

import app.util.ext.TutorialStep as SequenceStep

internal fun ARSceneActivity.sceneShotStepRef(): (SequenceStep) -> Unit {
    return this::onScreenShotStep
}
