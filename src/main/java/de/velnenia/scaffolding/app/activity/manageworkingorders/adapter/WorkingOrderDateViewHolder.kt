package de.velnenia.scaffolding.app.activity.manageworkingorders.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R

/**
 * The sticky date header above the working orders of one day.
 */
class WorkingOrderDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val mTextViewDate: TextView = view.findViewById(R.id.textView_date)
}
