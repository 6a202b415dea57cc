/*
 * Holds the views of a list row with two text lines, an avatar with an overlay icon, and a
 * trailing icon. Each view is looked up once, when the holder is built.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R

/**
 * [RecyclerView.ViewHolder] of list item row
 * with avatar icon and 2 text fields
 */
class AvatarDoubleLineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Declared non-null, so the layout must contain every one of these ids, or construction throws
     * a NullPointerException.
     */
    val name: TextView = itemView.findViewById(R.id.textView_text)
    val subText: TextView = itemView.findViewById(R.id.subText)

    val avatar: ImageView = itemView.findViewById(R.id.imageView_avatar)
    val avatarIcon: ImageView = itemView.findViewById(R.id.imageView_avatar_icon)

    val icon: ImageView = itemView.findViewById(R.id.imageView_icon)
}
