/*
 * Wraps four row layouts behind one view-holder type, so shared binding code can reach the
 * subject, body, star checkbox, optional copied label and context menu without knowing which
 * layout it has. Each subclass maps those fields onto its own binding, reaching into an included
 * base row where the layout nests one. Each subclass also exposes its extra widgets directly: the
 * state button, circle image, or minus and plus buttons. Because the class is sealed, the set of
 * row kinds is closed, so a when over BaseRowVH can be exhaustive.
 */
package de.velnenia.scaffolding.app.ui.documentation.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.databinding.RowIconBinding
import de.velnenia.scaffolding.databinding.RowIconWithImageCircleBinding
import de.velnenia.scaffolding.databinding.RowIconWithStateButtonBinding
import de.velnenia.scaffolding.databinding.RowIconWithTwoButtonsBinding

/** Simple holder for base view, that can be implemented in all inflaters */
sealed class BaseRowVH(val root: View) : RecyclerView.ViewHolder(root) {
    abstract val subject: TextView
    abstract val body: TextView
    abstract val starIcon: AppCompatCheckBox
    /**
     * Nullable because ImageCircleVH and TwoButtonStateVH set it to null, so callers must check
     * for null before using it.
     */
    abstract val copiedView: TextView?
    abstract val contextMenu: AppCompatImageButton

    class PlainRowVH(
        val binding: RowIconBinding,
    ) : BaseRowVH(binding.root) {
        override val subject = binding.subject
        override val body = binding.body
        override val starIcon = binding.starCheckBox
        override val copiedView = binding.extra
        override val contextMenu = binding.actionMenu
    }

    class StateButtonVH(
        val binding: RowIconWithStateButtonBinding,
    ) : BaseRowVH(binding.root) {
        override val subject = binding.include3.subject
        override val body = binding.include3.body
        override val starIcon = binding.include3.starCheckBox
        val stateButton = binding.stateButton
        override val copiedView = binding.include3.extra
        /**
         * Taken from the outer layout rather than from include3.
         */
        override val contextMenu = binding.outerActionMenu

        /**
         * Runs once at construction, so the divider stays hidden whenever this holder is rebound.
         */
        init {
            /* This does not need a divider so hide it */
            binding.include3.divider.hide()
        }
    }

    class ImageCircleVH(
        val binding: RowIconWithImageCircleBinding,
    ) : BaseRowVH(binding.root) {
        override val subject = binding.include2.subject
        override val body = binding.include2.body
        override val starIcon = binding.include2.starCheckBox
        val image = binding.circleImageView
        override val copiedView: TextView? = null
        override val contextMenu = binding.outerActionMenu

        init {
            /* This does not need a divider so hide it */
            binding.include2.divider.hide()
        }
    }

    class TwoButtonStateVH(
        val binding: RowIconWithTwoButtonsBinding,
    ) : BaseRowVH(binding.root) {
        override val subject = binding.include.subject
        override val body = binding.include.body
        override val starIcon = binding.include.starCheckBox
        val minus = binding.minusButton
        val plus = binding.plusButton
        override val copiedView: TextView? = null
        override val contextMenu = binding.outerActionMenu

        init {
            /* This does not need a divider so hide it */
            binding.include.divider.hide()
        }
    }

}
