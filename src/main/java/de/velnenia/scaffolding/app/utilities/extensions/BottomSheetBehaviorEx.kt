package de.velnenia.scaffolding.app.utilities.extensions

import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Expands a collapsed sheet and collapses any other. */
fun BottomSheetBehavior<*>.toggleState() {
    state = if (state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
}
