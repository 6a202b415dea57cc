/*
 * Extends MediaAdapter so the user can tick media rows with a checkbox, up to an optional limit.
 * Ticked rows' file entries are kept in selection. selection is shared across all rows, so a row's
 * checked state survives view recycling. Every accepted, rejected or undone change reports the new
 * selection size through onSelectionChanged.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.app.Activity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.utilities.extensions.addNotNull
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.extensions.show
import org.jetbrains.anko.toast

/**
 * A limit of -1 means unlimited. Any other value caps how many entries selection may hold.
 */
class MediaChoiceAdapter(mediaList: List<FilterableGalleryItem>, val activity: Activity, private val limit: Int, private val onSelectionChanged: (count: Int) -> Unit) :
    MediaAdapter(mediaList, activity) {
    override fun onBindViewHolder(holder: MediaAdapter.VH, position: Int) {
        super.onBindViewHolder(holder, position)

        // Header rows get no checkbox handling, so only real media items can be selected.
        if (!getItem(position).isHeader()) {
            val checkbox = holder.checkbox
            checkbox.show()
            // Detach the recycled checkbox's old listener before restoring this row's state,
            // so the restore reaches no listener.
            checkbox.setOnCheckedChangeListener(null)
            val file = getItem(position).file
            // A row whose file is null always shows as unchecked.
            checkbox.isChecked = file != null && file in selection

            checkbox.onChecked { isChecked ->

                if (!isChecked) {
                    selection.remove(file)
                }
                else if(limit != -1 && selection.size >= limit) {
                    val errorMessage =
                        if(limit == 1)
                            R.string.imagepicker_single_limit_exceeded
                        else
                            R.string.imagepicker_limit_exceeded

                    // Unchecking re-enters this listener with isChecked false. The remove then
                    // finds nothing to remove, because the file was never added.
                    checkbox.isChecked = false
                    act.toast(getFormattedString(errorMessage, limit))
                }
                else {
                    selection.addNotNull(file)
                }

                onSelectionChanged(selection.size)
            }

            // A long press on the image ticks the checkbox. This runs the same listener, limit
            // check included.
            holder.image.setOnLongClickListener { _ ->
                holder.checkbox.isChecked = true
                true
            }
        }
    }

    /**
     * Entries are kept in the order they were checked.
     */
    val selection: MutableList<WorkingOrderFileEntry> = arrayListOf()
}
