/*
 * Holds the views of a single-line list row with an avatar, an avatar overlay icon and an optional
 * trailing icon.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R

/**
 * [RecyclerView.ViewHolder] of list item row
 * with avatar icon and 1 text field
 */
class AvatarSingleLineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.textView_text)

    val avatar: ImageView = itemView.findViewById(R.id.imageView_avatar)
    val avatarIcon: ImageView = itemView.findViewById(R.id.imageView_avatar_icon)

    /**
     * Null when the layout lacks this id or the view there is not an ImageView, so layouts without
     * the icon can share this holder.
     */
    val icon: ImageView? = itemView.findViewById<View>(R.id.imageView_icon) as? ImageView
}
