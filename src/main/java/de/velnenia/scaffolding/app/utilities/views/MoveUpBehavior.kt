/*
 * CoordinatorLayout behaviour that lifts the attached view by the visible height of a Snackbar so
 * it stays above it.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.math.min

/**
 * CoordinatorLayout behavior that slides the view up when a snackbar is shown
 */
class MoveUpBehavior : CoordinatorLayout.Behavior<View> {
    @Suppress("unused")
    constructor() : super()

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Only Snackbar layouts trigger onDependentViewChanged.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) =
            dependency is Snackbar.SnackbarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Example: a 150 px snackbar still shifted down 150 gives 0; fully shown at 0 gives -150.
        // min never moves the view downward.
        val translationY = min(0f, dependency.translationY - dependency.height)
        child.translationY = translationY
        return true
    }
}
