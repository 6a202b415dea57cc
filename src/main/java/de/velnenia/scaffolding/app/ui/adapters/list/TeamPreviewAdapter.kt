/*
 * Shows a fixed, read-only list of employees and marks the entry at position 0 as team leader with
 * a star. Rows are not clickable, and each row binds the employee's avatar and display name; item
 * ids are the employees' pnrs.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes

/**
 * Adapter to present the selected teams and their teamleader
 */
class TeamPreviewAdapter(val humans: List<EmployeeEntry>) : ProfilePictureAdapter<TeamPreviewAdapter.VH>(humans.map { it.pnr }) {
  override fun getItemId(position: Int) = humans[position].pnr

  override fun getItemCount() = humans.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.avatar_single_line_text, parent, false)

    // Disabled click
    view.isClickable = false

    return VH(view)
  }

  override fun onBindViewHolder(holder: VH, position: Int) {
    val human = humans[position]
    forceLoadPicture(human.pnr, holder.imageViewAvatar, holder.imageViewAvatarIcon)

    holder.name.text = human.displayName

    // The caller must put the leader first in humans. Other rows clear the icon so that a reused
    // row does not keep the star.
    if (position == 0) {
      holder.icon.setImageResource(R.drawable.star)
      holder.icon.setTintRes(R.color.accent)
    } else {
      holder.icon.setImageResource(0)
    }
  }

  class VH(view: View) : RecyclerView.ViewHolder(view) {
    val imageViewAvatar: ImageView = view.findViewById(R.id.imageView_avatar)
    val imageViewAvatarIcon: ImageView = view.findViewById(R.id.imageView_avatar_icon)
    val name: TextView = view.findViewById(R.id.textView_text)
    val icon: ImageView = view.findViewById(R.id.imageView_icon)
  }
}
