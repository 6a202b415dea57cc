/*
 * Lists employees and lets the user pick one. Tapping a row stores it in selectedItem, rebinds the
 * previously and newly selected rows so the check icon moves, then calls selectedAnyone.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry

class SingleSelectionAdapter(
    items: List<EmployeeEntry>,
    val selectedAnyone: (() -> Unit)? = null
) : MemberAdapter(items) {
    var selectedItem: EmployeeEntry? = null

    override fun onBindViewHolder(holder: AvatarSingleLineVH, position: Int) {
        super.onBindViewHolder(holder, position)

        val employee = items[position] as EmployeeEntry

        holder.itemView.setBackgroundResource(R.drawable.ripple)
        holder.itemView.setOnClickListener {
            notifyItemChanged(items.indexOf(selectedItem))
            selectedItem = employee
            notifyItemChanged(position)
            selectedAnyone?.invoke()
        }

        // Only the row whose employee equals selectedItem shows the check. Resource 0 clears the
        // icon on all other rows, which recycled holders need.
        if (employee == selectedItem) {
            holder.icon!!.setImageResource(R.drawable.check)
        } else {
            holder.icon!!.setImageResource(0)
        }
    }
}
