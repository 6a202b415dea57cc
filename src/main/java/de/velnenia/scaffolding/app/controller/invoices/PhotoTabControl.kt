/*
 * Handles images picked for a photo tab. Each new URI is added once to FileTabPhotoAdapter, loaded
 * into the large preview with Picasso, and the photo strip scrolls to it. If the load fails, a
 * toast is shown and the preview is cleared back to the placeholder, which also drops the
 * adapter's selected photo.
 */
package de.velnenia.scaffolding.app.controller.invoices

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.invoices.FileTabPhotoAdapter
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show

fun processPicture(uri: Uri, photoAdapter: FileTabPhotoAdapter, placeholderText: TextView, imagePreview: PhotoView, photoRecyclerView: RecyclerView, act: Activity) {
    // A URI already in the adapter is ignored entirely: no preview reload and no scroll.
    if (!photoAdapter.uris.contains(uri)) {
        photoAdapter.add(uri)

        val context = act.baseContext
        updateImagePreview(
                uri,
                placeholderText,
                imagePreview,
                photoAdapter,
                context
        )
        // Runs after add, so indexOf finds the new URI.
        scrollToPhoto(uri, photoRecyclerView, photoAdapter)
    }
}

fun updateImagePreview(uri: Uri, placeholder: TextView, imagePreview: ImageView, adapter: FileTabPhotoAdapter, act: Context) {
    // The placeholder is hidden before loading starts. The preview is shown only in onSuccess.
    placeholder.hide()

    Picasso.get().load(uri).into(imagePreview, object : Callback {
        override fun onSuccess() {
            imagePreview.show()
        }

        override fun onError(e: Exception) {
            Toast.makeText(
                    act,
                    R.string.errorLoadingImage,
                    Toast.LENGTH_SHORT
            ).show()

            clearImagePreview(adapter, imagePreview, placeholder)
        }
    })
}

fun scrollToPhoto(uri: Uri, photoRecyclerView: RecyclerView, adapter: FileTabPhotoAdapter) {
    // indexOf returns -1 for a URI that is not in the list. processPicture only calls this after
    // adding it.
    photoRecyclerView.smoothScrollToPosition(
            adapter.uris.indexOf(uri)
    )
}

fun clearImagePreview(adapter: FileTabPhotoAdapter, imagePreview: ImageView, placeholder: TextView) {
    adapter.selectedPhoto = null
    // INVISIBLE keeps the preview's space in the layout while it is empty.
    imagePreview.visibility = View.INVISIBLE
    placeholder.show()
}
