/*
 * Shows a fixed list of photos in a RecyclerView and keeps the user's current choice in
 * `selected`. Each row's click callback passes its photo to `selected.toggle` and then rebinds
 * only that row, so its selected look is redrawn. Callers read `selected` afterwards to get the
 * choice.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import de.velnenia.scaffolding.databinding.ItemImageSelectableBinding

internal class DialogPhotoAdapter(
    val photos: List<PhotoEntry>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Rows show as selected when `contains` finds their photo here, so PhotoEntry equality decides
     * the match.
     */
    val selected: MutableList<PhotoEntry> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val binding = ItemImageSelectableBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount() = photos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photo = photos[position]
        holder.bind(photo, selected.contains(photo)) {
            selected.toggle(photo)
            // Asks the adapter to bind this row again, which re-runs `contains` and shows the new
            // state.
            notifyItemChanged(position)
        }
    }
}
