/*
 * Shows a list of team member names in a RecyclerView, one item_team_member row per name. The
 * first row is styled differently from all the others.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderdetail.viewholders.TeamRecyclerViewHolder

class TeamRecyclerViewAdapter(var names: List<String>) : RecyclerView.Adapter<TeamRecyclerViewHolder>() {

    /**
     * Swaps in the new list and redraws every row, because no per-item changes are reported.
     */
    fun update(names: List<String>) {
        this.names = names
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_team_member, parent, false)
        return TeamRecyclerViewHolder(parent.context, view)
    }

    override fun onBindViewHolder(holder: TeamRecyclerViewHolder, position: Int) {
        holder.setName(names[position])

        // Row 0 gets the starred, taller style and every other row is shrunk. Both branches run on
        // each bind, so a recycled holder never keeps the style of the row it showed before.
        if (position == 0) {
            holder.reset()
        } else {
            holder.shrink()
        }
    }

    override fun getItemCount(): Int = names.size
}
