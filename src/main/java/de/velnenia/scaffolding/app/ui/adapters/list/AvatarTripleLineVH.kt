/*
 * Holds the views of a list row with a name, two extra text lines, an avatar with overlay, and a
 * trailing icon that may be absent.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R

/**
 * [RecyclerView.ViewHolder] of list item row
 * with avatar icon and 3 text fields
 */
class AvatarTripleLineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.textView_text)
    val text1: TextView = itemView.findViewById(R.id.text1)
    val text2: TextView = itemView.findViewById(R.id.text2)

    val avatar: ImageView = itemView.findViewById(R.id.imageView_avatar)
    val avatarIcon: ImageView = itemView.findViewById(R.id.imageView_avatar_icon)

    /**
     * Safe cast yields null when the id is missing or is not an ImageView.
     */
    val icon: ImageView? = itemView.findViewById<View>(R.id.imageView_icon) as? ImageView
}
