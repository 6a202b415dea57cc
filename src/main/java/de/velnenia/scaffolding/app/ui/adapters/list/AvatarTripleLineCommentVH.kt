/*
 * Holds the views of a comment row: the comment body, author, info text, avatar with overlay, and
 * two status images for comment state and like state. The root view is exposed too.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R

/**
 * [RecyclerView.ViewHolder] of list item row
 * with avatar icon and 3 text fields
 */
class AvatarTripleLineCommentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Cast to RelativeLayout, so a layout whose root id sits on another view type fails when the
     * holder is built.
     */
    val root: RelativeLayout = itemView.findViewById(R.id.root)

    val comment: TextView = itemView.findViewById(R.id.commentBody)
    val name: TextView = itemView.findViewById(R.id.author)
    val info: TextView = itemView.findViewById(R.id.textInfo)

    val avatar: ImageView = itemView.findViewById(R.id.imageView_avatar)
    val avatarIcon: ImageView = itemView.findViewById(R.id.imageView_avatar_icon)

    /**
     * Both status images are non-null, so every layout used here must include them.
     */
    val state: ImageView = itemView.findViewById(R.id.commentState)
    val likeState: ImageView = itemView.findViewById(R.id.likeState)
}
