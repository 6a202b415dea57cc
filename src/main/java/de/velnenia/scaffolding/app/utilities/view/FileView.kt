/*
 * Groups the views of one file tab: a photo list with its adapter, a zoomable image preview and a
 * placeholder text.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import de.velnenia.scaffolding.app.ui.invoices.FileTabPhotoAdapter

data class FileView(
        val recyclerView: RecyclerView,
        val adapter: FileTabPhotoAdapter,
        val imgPreview: PhotoView,
        val placeholder: TextView)
