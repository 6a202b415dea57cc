/*
 * Lists the files queued for upload, each row showing a preview chosen by its FileType and a clear
 * button. The adapter keeps its own mutable copy of the data. A click on clear is passed back
 * through onClearClicked with the item's current index. removeItem and update change that copy and
 * notify the RecyclerView. Clear buttons show only while more than one file is listed.
 */
package de.velnenia.scaffolding.app.ui.share.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.deleteIfLocal
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.ListItemImageDescriptionLabelUploadBinding

class UploadFilesAdapter(
    data: List<DialogData>,
    private val onClearClicked: (index: Int, item: DialogData) -> Unit,
) : RecyclerView.Adapter<UploadFilesAdapter.VH>() {

    /**
     * This is a copy, so removals leave the caller's list untouched; every index used below refers
     * to this copy.
     */
    val items = data.toMutableList()

    fun removeItem(item: DialogData) {
        val index = items.indexOf(item)
        items.remove(item)
        item.imageUri.deleteIfLocal()
        // indexOf returns -1 when the item is absent, and in that case no removal is notified.
        if (index != -1) {
            notifyItemRemoved(index)
        }
        // With two rows, removing one leaves a size of 1; rebinding row 0 then passes false to
        // bind, which hides its clear button.
        if (items.size == 1) {
            notifyItemChanged(0)
        }
    }

    fun update(position: Int, items: DialogData) {
        this.items[position] = items
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The index is looked up at click time, so it stays correct after earlier removals; equal
        // data objects resolve to the first match.
        holder.bind(items[position], items.size > 1) { item ->
            onClearClicked(items.indexOf(item), item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VH {
        val binding = ListItemImageDescriptionLabelUploadBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    override fun getItemCount(): Int = items.size

    class VH(private val binding: ListItemImageDescriptionLabelUploadBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DialogData, uploadListSmall: Boolean, onClearClicked: (DialogData) -> Unit) {
            when (val type = item.type) {
                is FileType.PDF -> binding.img.loadVectorDrawable(type.iconRes)
                is FileType.Dgw -> binding.img.loadVectorDrawable(type.iconRes)
                is FileType.Excel -> binding.img.loadVectorDrawable(type.iconRes)
                is FileType.Word -> binding.img.loadVectorDrawable(type.iconRes)
                is FileType.Video -> binding.img.setImageBitmap(type.iconRes)
                is FileType.Image -> binding.img.apply { scaleType = ImageView.ScaleType.CENTER_CROP }.loadImageUri(item.imageUri)
                is FileType.Unknown -> {
                    binding.img.loadVectorDrawable(type.iconRes, tintColor = R.color.secondaryText)
                }
            }
            binding.clearButton.showIf(uploadListSmall)

            binding.clearButton.setOnClickListener {
                onClearClicked(item)
            }
        }
    }
}
