package de.velnenia.scaffolding.app.utilities.extensions

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Expands a collapsed sheet and collapses any other. */
fun BottomSheetBehavior<*>.toggleState() {
    state = if (state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
}

/** Adds a sheet callback made of the given lambdas; the one not given does nothing. */
fun BottomSheetBehavior<*>.setBottomSheetCallback(
    onStateChanged: (View, Int) -> Unit = { _, _ -> },
    onSlide: (View, Float) -> Unit = { _, _ -> }
) = addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) = onStateChanged(bottomSheet, newState)
    override fun onSlide(bottomSheet: View, slideOffset: Float) = onSlide(bottomSheet, slideOffset)
})
