/*
 * Shows TapTargetView overlays that highlight a view with a description and an icon chosen by
 * Action. showFor and showSequence suspend the caller until the overlay is dismissed or the
 * sequence finishes. Both return immediately when the user_help_virtual_assistant permission is
 * forbidden. Content builds the TapTarget, and parseAsAction maps API strings to actions.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.RawRes

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.getkeepsafe.taptargetview.TapTargetView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.utilities.extensions.onSequenceFinished

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object VirtualAssistant {

    /**
     * image is the raw resource used as the overlay icon, and apiString is the text that
     * parseAsAction matches.
     */
    enum class Action(@RawRes val image: Int, val apiString: String) {
        THUMBS_UP(R.raw.thumbs_up, "THUMBS_UP"),
        THOUGHTFUL(R.raw.thoughtful, "THOUGHTFUL"),
        TOP_LEFT(R.raw.top_left, "TOP_LEFT"),
        TOP_RIGHT(R.raw.top_right, "TOP_RIGHT"),
        BOTTOM_LEFT(R.raw.bottom_left, "BOTTOM_LEFT"),
        BOTTOM_RIGHT(R.raw.bottom_right, "BOTTOM_RIGHT")
    }

    /**
     * Returns null for null or unknown input, and the comparison is case-sensitive, so "thumbs_up"
     * gives null.
     */
    fun parseAsAction(input: String?): Action? = Action.values().find { it.apiString == input }

    data class Content(
        val target: View?,
        val desc: String,
        val action: Action,
        val targetId: Long = 0
    ) {

        /**
         * The title is empty, and the icon is null when target is null because the raw resource is
         * opened through the target's resources.
         */
        fun asTapTarget() = TapTarget.forView(target, "", desc)
            .transparentTarget(true)
            .descriptionTextAlpha(1f)
            .icon(target?.resources?.openRawResource(action.image)?.let { Drawable.createFromStream(it, null) })
    }

    private fun isAssistantForbidden() = forbidden(Permission.user_help_virtual_assistant)

    suspend fun showFor(
        activity: Activity,
        content: Content,
        clickFunc: () -> Unit = { content.target?.callOnClick() }
    ) {
        // The continuation resumes once, either at once when forbidden or when the overlay is
        // dismissed.
        suspendCoroutine<Unit> { continuation ->

            if (isAssistantForbidden()) {
                continuation.resume(Unit)
                return@suspendCoroutine
            }

            content.asTapTarget()
            TapTargetView.showFor(activity, content.asTapTarget(), object : TapTargetView.Listener() {
                override fun onTargetClick(view: TapTargetView?) {
                    super.onTargetClick(view)
                    // A target click only runs clickFunc, and the suspended caller continues only
                    // after onTargetDismissed.
                    clickFunc()
                }

                override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    continuation.resume(Unit)
                }
            })
        }
    }

    suspend fun showSequence(activity: Activity, contents: Array<Content>) {
        suspendCoroutine<Unit> { continuation ->

            if (isAssistantForbidden()) {
                continuation.resume(Unit)
                return@suspendCoroutine
            }

            // Cancelled targets, including taps on the outer circle, still advance the sequence,
            // and the caller resumes only when the whole sequence finishes.
            TapTargetSequence(activity)
                .continueOnCancel(true)
                .considerOuterCircleCanceled(true)
                .targets(contents.map(Content::asTapTarget))
                .onSequenceFinished { continuation.resume(Unit) }
                .start()
        }
    }
}
