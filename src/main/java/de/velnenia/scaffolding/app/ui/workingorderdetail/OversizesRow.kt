/*
 * Wraps the oversizes row binding so callers can show or hide the row, read its visibility, set
 * its body text and attach a click handler with ripple feedback. Each of these acts on the root
 * view, except setBody.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import androidx.core.view.isVisible
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.RowOversizesBinding

data class OversizesRow(
    val binding: RowOversizesBinding,
) {
    val isVisible get() = binding.root.isVisible
    fun hide() {
        binding.root.hide()
    }

    fun setBody(text: String) {
        binding.row.body.text = text
    }

    fun setOnClick(onClick: () -> Unit) {
        binding.root.makeClickableWithRipple { onClick() }
    }

    fun show() {
        binding.root.show()
    }
}
