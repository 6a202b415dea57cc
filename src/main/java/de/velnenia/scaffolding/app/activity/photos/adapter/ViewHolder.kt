/*
 * Holds the views of one image row and loads its thumbnail with Picasso. showUpload switches the
 * row into upload state: it shows the progress views and hides the selection marker and the Wi-Fi
 * badge.
 */
package de.velnenia.scaffolding.app.activity.photos.adapter

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.loadPictureVideo
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.ListItemImageviewBinding
import com.squareup.picasso.Callback

class ViewHolder(val binding: ListItemImageviewBinding) : RecyclerView.ViewHolder(binding.root) {

    val photoClickLayout: FrameLayout = binding.imageViewLayout
    val photo: ImageView = binding.baseImageView
    val selection: View = binding.selection
    val progressBar: ProgressBar = binding.progressBar
    val uploadSelection: View = binding.uploadSelection
    val waitForWifi: TextView = binding.waitForWifi

    fun loadImage(pathToPhoto: Uri, selected: Boolean) {
        // Reset on every load because the error callback switches a recycled view to
        // CENTER_INSIDE.
        binding.baseImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val picasso: Picasso = Picasso.get()
        picasso.loadPictureVideo(pathToPhoto)
            .resize(200, 200) // resizes the image to these dimensions (in pixel)
            .centerCrop() // crops the image to get the filled view
            .into(binding.baseImageView, object : Callback {
                override fun onError(excpetion: Exception) {
                    // On failure the broken-image vector is drawn uncropped with
                    // R.color.secondaryText.
                    binding.baseImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    binding.baseImageView.loadVectorDrawable(R.drawable.image_broken, null, R.color.secondaryText)
                }

                override fun onSuccess() {
                    binding.baseImageView.show()
                }
            })
        // Set synchronously, so the marker appears before the image has loaded.
        selection.showIf(selected)
    }

    fun showUpload() {
        progressBar.show()
        uploadSelection.show()
        // Because onBindViewHolder calls this after loadImage, the uploading row hides its
        // selection marker even while it is previewed.
        selection.hide()
        waitForWifi.hide()
    }


}
