/*
 * Builds TapTargetView pieces. A target is cancelable and carries text, an icon and an outer
 * color. A sequence listener reports progress as TutorialStep values. A view listener folds
 * outer-circle clicks and cancels into one tap callback.
 */
package app.util.ext

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.getkeepsafe.taptargetview.TapTargetView

fun createTarget(view: View, @DrawableRes icon: Int, @StringRes str: Int, @ColorInt outerColor: Int): TapTarget {
    return TapTarget.forView(view, view.context.getString(str))
        .outerCircleColorInt(outerColor)
        .icon(loadDrawable(icon, view.context))
        .cancelable(true)
}

fun TapTargetSequence.addStepListener(onStep: (TutorialStep) -> Unit): TapTargetSequence {
    listener(object : TapTargetSequence.Listener {
        override fun onSequenceFinish() {
            onStep.invoke(TutorialStep.Finish)
        }

        override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {
            // A step whose last target is null reports nothing. Otherwise the id is whatever was
            // set on that target.
            onStep.invoke(TutorialStep.Intermediate(lastTarget?.id() ?: return))
        }

        // A cancel emits no step, so callers never get Finish after cancelling a sequence.
        override fun onSequenceCanceled(lastTarget: TapTarget?) {
        }

    })
    return this
}

// Clicks on the outer circle and cancels count as a tap on the target.
fun createTapListener(onTapped: () -> Unit): TapTargetView.Listener {
    return object : TapTargetView.Listener() {
        override fun onOuterCircleClick(view: TapTargetView?) {
            super.onOuterCircleClick(view)
            // Forwarding to onTargetClick makes an outer-circle click run onTapped just like a
            // direct tap.
            onTargetClick(view)
        }

        override fun onTargetCancel(view: TapTargetView?) {
            super.onTargetCancel(view)
            // A cancel also reaches onTapped, so a waiting caller resumes however the target
            // closes.
            onTargetClick(view)
        }

        override fun onTargetClick(view: TapTargetView?) {
            super.onTargetClick(view)
            onTapped()
        }
    }
}
