/*
 * Holds together the views of one media section: its header, the no-media label, the photo grid
 * and the refresh spinner.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.databinding.HeaderSubheaderTextViewWithBubbleBinding

data class MediaView(
    val header: HeaderSubheaderTextViewWithBubbleBinding,
    val noMediaLabel: LinearLayout,
    val photos: RecyclerView,
    val refreshingMediaSpinner: ProgressBar,
)
