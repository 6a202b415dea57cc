/*
 * Binds one photo cell in a selectable grid: it loads the image, toggles the selection marks and
 * forwards clicks.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.ItemImageSelectableBinding

class ViewHolder(val binding: ItemImageSelectableBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(photo: PhotoEntry, isSelected: Boolean, onClick: (PhotoEntry) -> Unit) {
        // fit() scales the image to the view's measured size.
        Picasso.get().load(photo.path).fit().into(binding.image)

        // The check mark and the overlay are shown or hidden together, so they always match
        // isSelected.
        binding.selected.showIf(isSelected)
        binding.selectedOverlay.showIf(isSelected)

        binding.layout.setOnClickListener { onClick(photo) }
    }
}
