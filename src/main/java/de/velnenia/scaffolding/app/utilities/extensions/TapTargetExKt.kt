/*
 * Installs a sequence listener that runs action only when the whole sequence finishes. Cancel and
 * step events are ignored, and the result of listener() is returned.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence

inline fun TapTargetSequence.onSequenceFinished(crossinline action: () -> Unit): TapTargetSequence {
    return this.listener(object : TapTargetSequence.Listener {
        override fun onSequenceFinish() {
            action()
        }
        override fun onSequenceCanceled(lastTarget: TapTarget?) {
        }
        override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {
        }
    })
}
