package de.velnenia.scaffolding.app.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView

/**
 * [MaterialAutoCompleteTextView] that shows its dropdown when attached or focused
 */
class DropdownAutoCompleteTextView : MaterialAutoCompleteTextView {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Always true, so the dropdown can show even with empty input.
     */
    override fun enoughToFilter() = true

    private fun showDropDownIfEligible() {
        // The visibility check keeps showDropDown from running while the window is not shown.
        if (enoughToFilter() && windowVisibility == View.VISIBLE) {
            showDropDown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showDropDownIfEligible()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // This runs on focus loss as well as gain; the dropdown is shown only on gain.
        if (focused) showDropDownIfEligible()
    }
}
