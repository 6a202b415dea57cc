/*
 * Displays rows with two text lines and an avatar picture keyed by each item's id, and reports the
 * id of a tapped row through onSelected. Each bind fills both lines, loads the picture and sets
 * the click handler for that item.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.LayoutInflater
import android.view.ViewGroup

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

/**
 * Shows a list of selectable rows, each containing two lines of text and an avatar.
 */
class TwoLinesPictureAdapter(
  val items: List<TwoLinesPictureItem>,
  val onSelected: (Long) -> Unit,
) : ProfilePictureAdapter<AvatarDoubleLineVH>(items.map { it.id }) {

  init {
    setHasStableIds(true)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarDoubleLineVH {
    return AvatarDoubleLineVH(LayoutInflater.from(parent.context).inflate(R.layout.avatar_double_line_text, parent, false))
  }

  override fun onBindViewHolder(holder: AvatarDoubleLineVH, position: Int) {
    val item = items[position]

    holder.name.text = item.firstLine
    bindSecondLine(holder, item)
    forceLoadPicture(item.id, holder.avatar, holder.avatarIcon)

    // The handler is set on every bind so that a reused row reports the id of the item it now
    // shows.
    holder.itemView.makeClickableWithRipple {
      onSelected(item.id)
    }
  }

  // Hides the second line when it is blank
  private fun bindSecondLine(holder: AvatarDoubleLineVH, item: TwoLinesPictureItem) {
    if (item.secondLine.isBlank()) {
      holder.subText.hide()
    } else {
      // Calling show is needed because a reused holder may have been hidden for an earlier item
      // with a blank second line; text that is only whitespace also counts as blank.
      holder.subText.show()
      holder.subText.text = item.secondLine
    }
  }
}
