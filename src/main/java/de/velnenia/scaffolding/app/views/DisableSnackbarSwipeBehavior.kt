/*
 * A Snackbar behavior whose canSwipeDismissView always returns false, so swiping can never dismiss
 * the snackbar it is attached to.
 */
package de.velnenia.scaffolding.app.views

import android.view.View

import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.snackbar.Snackbar

/**
 * [SwipeDismissBehavior] that disables swiping entirely.
 *
 */
class DisableSnackbarSwipeBehavior : SwipeDismissBehavior<Snackbar.SnackbarLayout>() {
    override fun canSwipeDismissView(view: View): Boolean {
        return false
    }
}
