package dev.elrevel.armeasurelib

import dev.elrevel.armeasurelib.extensions.SequenceStep

internal fun ARSceneActivity.sceneShotStepRef(): (SequenceStep) -> Unit {
    // Bound reference: the returned function keeps this activity and calls onScreenShotStep on it.
    return this::onScreenShotStep
}
