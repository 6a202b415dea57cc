/*
 * Shows employee entries as single-line rows with a name and avatar. Rows are bound by position
 * from items, and each entry's pnr goes to the inherited picture loading. The same pnr list is
 * handed to the superclass on construction.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.LayoutInflater
import android.view.ViewGroup
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import org.jetbrains.anko.dip

open class MemberAdapter(val items: List<EmployeeEntry>, private val indented: Boolean = true, val onClick: ((EmployeeEntry) -> Unit)? = null) : ProfilePictureAdapter<AvatarSingleLineVH>(items.map { it.pnr }, hasFixedSize = true) {

    override fun onBindViewHolder(holder: AvatarSingleLineVH, position: Int) {
        val item = items[position]
        // Set on every bind, so a recycled row always calls back with its current entry.
        holder.itemView.setOnClickListener { onClick?.invoke(item) }

        holder.name.text = item.displayName
        forceLoadPicture(item.pnr, holder.avatar, holder.avatarIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarSingleLineVH {
        val view = LayoutInflater.from(context).inflate(R.layout.avatar_single_line_text, parent, false)

        // With no handler, the row's clickable background is dropped, so taps show no feedback.
        if (onClick == null) {
            view.background = null
        }
        // An indented row gets an 8 dp left inset, converted to pixels by the parent's density.
        if (indented) {
            view.setPadding(parent.context.dip(8), 0, 0, 0)
        }

        return AvatarSingleLineVH(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
