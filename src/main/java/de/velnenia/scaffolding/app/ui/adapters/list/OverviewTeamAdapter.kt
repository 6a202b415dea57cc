/*
 * Lists team members as single-line rows with a name and avatar, marking only the first row with a
 * tinted star icon. Rows bind by position from items, and the entry pnrs are given to the
 * superclass for picture loading.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.LayoutInflater
import android.view.ViewGroup
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.show

open class OverviewTeamAdapter(
    val items: List<EmployeeEntry>,
    val onClick: ((EmployeeEntry) -> Unit)? = null
) : ProfilePictureAdapter<AvatarSingleLineVH>(items.map { it.pnr }, hasFixedSize = true) {

    override fun onBindViewHolder(holder: AvatarSingleLineVH, position: Int) {
        val item = items[position]

        // Requires the holder's optional icon view to exist here; the !! throws if the layout
        // lacks it.
        holder.icon!!.loadVectorDrawable(R.drawable.star, tintColor = R.color.accent)
        // Both branches are needed, since a recycled holder may still show the star from an
        // earlier bind at position 0.
        if(position == 0){
            holder.icon.show()
        }else{
            holder.icon.hide()
        }
        holder.itemView.setOnClickListener { onClick?.invoke(item) }

        holder.name.text = item.displayName
        forceLoadPicture(item.pnr, holder.avatar, holder.avatarIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarSingleLineVH {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.avatar_single_line_text, parent, false)

        // Without a handler, the row's clickable background is removed, so taps give no visual
        // feedback.
        if (onClick == null) {
            view.background = null
        }

        return AvatarSingleLineVH(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
