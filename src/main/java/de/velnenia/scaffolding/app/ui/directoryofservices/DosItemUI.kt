/*
 * Wraps a directory item with its description expand state for a RecyclerView list and supplies
 * the DiffUtil callback for it.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import androidx.recyclerview.widget.DiffUtil

import de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItem

data class DosItemUI(
    val dosItem: DirectoryOfServiceItem,
    val descriptionExpandState: ExpandState = ExpandState.COLLAPSED
) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<DosItemUI>() {
            // Identity is full data-class equality, so a changed expand state counts as a
            // different item. The contents check also applies the item's own content comparison.
            override fun areItemsTheSame(oldItem: DosItemUI, newItem: DosItemUI): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: DosItemUI, newItem: DosItemUI): Boolean = oldItem == newItem &&
                DirectoryOfServiceItem.diffCallback.areContentsTheSame(oldItem.dosItem, newItem.dosItem)
        }
    }
}
