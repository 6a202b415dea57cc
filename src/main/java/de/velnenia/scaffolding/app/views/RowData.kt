/*
 * Plain holder of one row's views, supplying the state that RowView's default methods operate on.
 */
package de.velnenia.scaffolding.app.views

import android.view.View
import android.widget.TextView

class RowData(
    override val subject: TextView,
    override val body: TextView,
    override val layout: View,
    override val divider: View?,
    override val extra: TextView? = null
) :
    RowView {
    override var viewId = -1L
}
