/*
 * RecyclerView adapter for a list of resources given as two parallel lists, ids and names. The row
 * count comes from ids. Each row shows the name at its position and loads the picture for the id.
 * Tapping the row opens an info dialog for that id.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarSingleLineVH
import de.velnenia.scaffolding.app.ui.dialogs.ResourceInfoDialog
import de.velnenia.scaffolding.app.utilities.AdapterType
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import org.koin.androidx.scope.ScopeActivity

class ResourceAdapter(
    private val ids: List<Long>,
    private val names: List<String>,
    private val act: ScopeActivity
) : ProfilePictureAdapter<AvatarSingleLineVH>(ids, AdapterType.Vehicle) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarSingleLineVH {
        val inflater = LayoutInflater.from(context)
        // The view is inflated against parent with attachToRoot false, because RecyclerView
        // attaches it itself.
        val binding = inflater.inflate(R.layout.avatar_single_line_small, parent, false)
        return AvatarSingleLineVH(binding)
    }

    override fun onBindViewHolder(holder: AvatarSingleLineVH, position: Int) {
        val id = ids[position]
        // names is read at the same position as ids, so it must be at least as long as ids or
        // binding fails.
        val name = names[position]
        holder.name.text = name
        holder.itemView.makeClickableWithRipple {
            // The click handler captures this row's id, and a new dialog is created on each tap.
            ResourceInfoDialog(id, act)
        }
        forceLoadPicture(id, holder.avatar, holder.avatarIcon)
    }

    override fun getItemCount(): Int = ids.size
}
