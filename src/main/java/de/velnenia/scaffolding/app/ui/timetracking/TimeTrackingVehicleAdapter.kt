/*
 * The base adapter is given the ids of all vehicles for their profile pictures. This class keeps
 * the full list, the rows that match the query, a set of selected vehicles and each vehicle's last
 * selection. Every setter replaces its state and rebinds all rows, and onBindViewHolder() combines
 * all three. A click only calls `onClick`; the check mark moves only when the caller then calls
 * setSelected().
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarDoubleLineVH
import de.velnenia.scaffolding.app.ui.dialogs.VehicleTripType
import de.velnenia.scaffolding.app.utilities.AdapterType
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.show

/**
 * Vehicles to book a travel with. Selected vehicles carry a check mark, and the trip type and
 * mileage last chosen for a vehicle are shown below its name.
 */
class TimeTrackingVehicleAdapter(
    val vehicles: List<ResourceEntry>,
    val onClick: ((ResourceEntry) -> Unit)? = null
) : ProfilePictureAdapter<AvatarDoubleLineVH>(vehicles.map { it.id }, AdapterType.Vehicle) {

    // Only `type` and `mileage` are shown in this adapter; `driver` and `coDrivers` are carried
    // along with them.
    data class VehicleSelection(
        val type: VehicleTripType,
        val mileage: Float?,
        val driver: Long?,
        val coDrivers: List<Long>
    )

    // Starts with every vehicle visible.
    private var visibleItems = vehicles
    private var selected: Set<ResourceEntry> = emptySet()
    // Keyed by ResourceEntry, so a lookup needs an entry equal to the one stored.
    private var lastSelected: Map<ResourceEntry, VehicleSelection> = emptyMap()

    // Replaces the whole selection with this one vehicle.
    fun setSelected(entry: ResourceEntry) = setSelected(setOf(entry))

    fun setSelected(entries: Set<ResourceEntry>) {
        // Copied, so later changes to the caller's set do not alter the check marks.
        selected = entries.toSet()
        notifyDataSetChanged()
    }

    fun setLastSelected(selections: Map<ResourceEntry, VehicleSelection>) {
        lastSelected = selections.toMap()
        notifyDataSetChanged()
    }

    fun setQuery(query: String) {
        // Always filters the full list and compares only `kurzname`, ignoring case. An empty query
        // is contained in every name, so it shows all vehicles again.
        visibleItems = vehicles.filter { it.kurzname.contains(query, true) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarDoubleLineVH =
        AvatarDoubleLineVH(LayoutInflater.from(parent.context).inflate(R.layout.avatar_double_line_text, parent, false))

    override fun onBindViewHolder(holder: AvatarDoubleLineVH, position: Int) {
        val item = visibleItems[position]
        // The row reads as the id and the short name joined by " - ".
        holder.name.text = "${item.id} - ${item.kurzname}"
        forceLoadPicture(item.id, holder.avatar, holder.avatarIcon)

        val selection = lastSelected[item]
        if (selection == null) {
            holder.subText.hide()
        } else {
            // The trip type comes first, then the mileage if there is one. A mileage of 120.5
            // gives "<type>, 120.5 km", and a null mileage leaves the type alone.
            holder.subText.text = listOfNotNull(selection.type.asString(), selection.mileage?.let { "$it km" }).joinToString(", ")
            holder.subText.show()
        }

        val context = holder.itemView.context
        if (item in selected) {
            holder.icon.setImageDrawableTinted(R.drawable.check, R.color.greyDark)
            holder.icon.show()
            holder.itemView.setBackgroundColor(context.getColorRes(R.color.row_selected))
        } else {
            // Resource 0 clears the check, so a recycled row does not keep the mark from a
            // selected vehicle.
            holder.icon.setImageResource(0)
            holder.icon.hide()
            // The ripple must be set back here, because a selected row replaced the background
            // with a flat colour.
            holder.itemView.setBackgroundResource(R.drawable.ripple)
        }
        // Set on every bind, so the listener reports the vehicle now at this position.
        holder.itemView.setOnClickListener { onClick?.invoke(item) }
    }

    override fun getItemCount() = visibleItems.size
}
