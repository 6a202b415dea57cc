/*
 * Wraps a bound sub-projects row so callers can set its body text, attach a click handler with a
 * ripple, and show, hide or query the visibility of its root view.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.View
import androidx.annotation.StringRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.RowSubProjectsBinding

data class SubProjectsRow(
    val binding: RowSubProjectsBinding
) {
    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as false.
     */
    val isVisible: Boolean
        get() = binding.root.visibility == View.VISIBLE

    fun setBody(@StringRes res: Int) {
        // res must be a string resource id, which the body loads itself.
        binding.row.body.setText(res)
    }

    fun setOnClick(onClick: () -> Unit) {
        binding.root.makeClickableWithRipple { onClick() }
    }

    fun hide() {
        binding.root.hide()
    }

    fun show() {
        binding.root.show()
    }
}
