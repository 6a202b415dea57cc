/*
 * Shows every Permission value as a switch row in a RecyclerView, filtered by a case-insensitive
 * search text. Each row reads its checked state from can() when bound and sends clicks to the
 * owner's callback. The adapter keeps no switch state of its own, so after permissions change the
 * owner must notify it to redraw the rows.
 */
package de.velnenia.scaffolding.app.ui.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.databinding.ItemPermissionCheckableBinding

class PermissionAdapter(private val onChanged: (Permission) -> Unit) :
        RecyclerView.Adapter<PermissionAdapter.VH>() {

    /**
     * Lazy list of all enum values in declaration order; every search filters this full list
     * again.
     */
    private val perms by lazy { Permission.values().toList() }
    /**
     * Declared after perms, so the lazy list is ready when this initial, unfiltered value is
     * built.
     */
    private var visiblePerms = allPermissions()

    fun onSearched(query: String) {
        // Matches substrings of each value's toString, so an empty query shows all permissions.
        visiblePerms = allPermissions().filter { it.toString().contains(query, ignoreCase = true) }
        // A full refresh is needed because filtering can change both the row count and the order
        // of positions.
        notifyDataSetChanged()
    }

    private fun allPermissions() = perms

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = ItemPermissionCheckableBinding.inflate(inflater, parent, false)
        return VH(binding)
    }

    override fun getItemCount(): Int = visiblePerms.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(visiblePerms[position], onChanged)
    }

    class VH(val binding: ItemPermissionCheckableBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(perm: Permission, onChanged: (Permission) -> Unit) = with(binding) {
            permSwitch.text = perm.toString()
            permSwitch.isChecked = perm.can()
            // The listener is set again on every bind, so a recycled holder reports the permission
            // it now shows.
            permSwitch.setOnClickListener { onChanged(perm) }
        }

    }
}
