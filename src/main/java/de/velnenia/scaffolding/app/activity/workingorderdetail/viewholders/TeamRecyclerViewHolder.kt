/*
 * Holds one team member row and switches it between a 32dp starred style and a 24dp style with the
 * star removed.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail.viewholders

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.dpToPixel

class TeamRecyclerViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {

    fun setName(name: String) {
        nameView.text = name
    }

    /**
     * Both views are looked up once per holder and reused on every bind. The cast throws if
     * tv_name is not a TextView.
     */
    private val nameView: TextView = view.findViewById(R.id.tv_name) as TextView
    private val starView: View = view.findViewById(R.id.iv_star)

    /**
     * The cast assumes the row's parent is a RelativeLayout. The dp height is turned into pixels
     * using the holder's context.
     */
    fun reset() {
        (nameView.layoutParams as RelativeLayout.LayoutParams).height = dpToPixel(32, context)
        starView.visibility = View.VISIBLE
    }

    fun shrink() {
        (nameView.layoutParams as RelativeLayout.LayoutParams).height = dpToPixel(24, context)
        starView.visibility = View.GONE
    }
}
