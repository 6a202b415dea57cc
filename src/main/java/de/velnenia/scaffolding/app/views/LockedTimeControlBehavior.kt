/*
 * A bottom sheet behavior that makes its view follow any Snackbar in the same CoordinatorLayout.
 * Both touch hooks return false, so the behavior never takes a touch and dragging cannot move the
 * sheet.
 */
package de.velnenia.scaffolding.app.views

import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar

/**
 * Behavior to make a View behave exactly like in a CoordinatorLayout. Listens to a [Snackbar]
 * but ignores all touches.
 */
class LockedTimeControlBehavior<V : View> : BottomSheetBehavior<V>() {

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        // Example: a snackbar 120px high at translationY 120 gives 0, and fully shown at 0 gives
        // -120, lifting the child by its height. min stops the child from ever moving down.
        child.translationY = Math.min(0f, dependency.translationY - dependency.height)
        return true
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }
}
