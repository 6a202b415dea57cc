/*
 * RecyclerView adapter that shows taken photos as a stack. Each row loads its image and shows the
 * total photo count rather than its own position. addImageUris passes the new URIs to the update
 * extension on the existing list and then rebinds every row.
 */
package de.velnenia.scaffolding.app.features.camera

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ListItemTakenPhotoBinding

class StackViewAdapter : RecyclerView.Adapter<StackViewAdapter.VH>() {

    inner class VH(private val binding: ListItemTakenPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(uri: Uri) = with(binding) {
            image.loadImageUri(uri)
            // Every row shows the same number, which is the list size at bind time.
            counter.text = imageUris.size.toString()
        }
    }

    var imageUris: MutableList<Uri> = mutableListOf()
        private set

    fun addImageUris(vararg uris: Uri) {
        // apply returns the same list, so the property keeps the mutated instance.
        imageUris = imageUris.apply {
            update(uris.toList())
        }
        // A full refresh redraws each counter with the new size.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(imageUris[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
        ListItemTakenPhotoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    override fun getItemCount() = imageUris.size
}
