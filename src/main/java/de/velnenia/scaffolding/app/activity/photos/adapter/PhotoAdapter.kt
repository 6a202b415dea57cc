/*
 * Binds a fixed list of PhotoEntry items to rows through ViewHolder. Each row gets the preview
 * marker, an upload state when its path equals Prefs.currentUploadingPicture, a file-extension
 * label and an optional wait-for-Wi-Fi badge. Tapping a row stores its index in previewPhotoIndex,
 * which rebinds all rows, and then passes the path to the Clicked callback.
 */
package de.velnenia.scaffolding.app.activity.photos.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isOnWifi
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.tintWhite
import de.velnenia.scaffolding.databinding.ListItemImageviewBinding

class PhotoAdapter(val photos: List<PhotoEntry>, val ctx: Context, val clicked: Clicked) : RecyclerView.Adapter<ViewHolder>() {
    interface Clicked {
        fun clicked(uri: Uri)
    }

    /**
     * Computed once at construction; rows pick up a reassigned value only when they are rebound.
     */
    var showWaitForWifiBadge = shouldDisplayWaitForWifiBadge(ctx)

    /**
     * -1 means no row is previewed, since no position equals it.
     */
    var previewPhotoIndex = -1
        set(value) {
            field = value
            // A full rebind lets the old row lose its marker and the new one gain it.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ListItemImageviewBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ).apply {
        progressBar.tintWhite()
    }.run {
        ViewHolder(this)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photoEntry = photos[position]
        val path: Uri = photoEntry.path

        holder.loadImage(path, position == previewPhotoIndex)

        // The else branch is needed because a recycled holder may still show upload views from an
        // earlier row.
        if (Prefs.currentUploadingPicture == photoEntry.path) {
            holder.showUpload()
        } else {
            holder.progressBar.hide()
            holder.uploadSelection.hide()
        }

        val extension = photoEntry.fileExtension
        holder.binding.fileTypeIndicator.showIf(extension.isNotBlank())
        holder.binding.fileTypeIndicator.text = extension

        holder.waitForWifi.showIf(showWaitForWifiBadge)

        // Position is captured at bind time, which stays correct only because every index change
        // rebinds all rows.
        holder.photoClickLayout.setOnClickListener {
            previewPhotoIndex = position
            clicked.clicked(path)
        }
    }

    override fun getItemCount(): Int = photos.size

    companion object {
        /**
         * The badge shows only when mobile uploads are off by default and the device is not on
         * Wi-Fi.
         */
        fun shouldDisplayWaitForWifiBadge(ctx: Context): Boolean =
            !Prefs.uploadPhotosOnMobileByDefault && !ctx.isOnWifi()
    }
}
