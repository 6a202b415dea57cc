/*
 * Holds one feedback row and finds its three TextViews by the integer tags FeedbackListItemUi
 * sets.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class FeedbackListItemViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val title: TextView = itemView.findViewWithTag(TitleTag)
    val date: TextView = itemView.findViewWithTag(DateTag)
    val description: TextView = itemView.findViewWithTag(DescriptionTag)

    companion object {
        // An unmatched tag yields null, making construction throw NullPointerException.
        const val TitleTag = 1
        const val DateTag = 2
        const val DescriptionTag = 3
    }
}
