/*
 * Shows a snackbar, then on its first global layout swaps its CoordinatorLayout behavior for one
 * that refuses swipe dismissal.
 */
@file:JvmName("DisableSnackbarSwipeBehaviorKt")

package de.velnenia.scaffolding.app.views

import android.view.ViewTreeObserver

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar

/**
 * Shows the [Snackbar] and keeps it from being swiped away.
 *
 */

fun Snackbar.disableSwipingAndShow() {
    show()
    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val layoutParams = view.layoutParams
            // Only CoordinatorLayout params carry a behavior; for any other parent nothing
            // changes.
            if (layoutParams is CoordinatorLayout.LayoutParams) {
                layoutParams.behavior = DisableSnackbarSwipeBehavior()
                view.layoutParams = layoutParams
            }
            // The listener is removed in every case, so it runs only once even though reassigning
            // layoutParams triggers another layout.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    })
}
