/*
 * Shows a dialog for choosing which photos to upload for a set of RelKeys. show first gets the
 * photo list from purgePhotos, then inflates the binding and builds a dialog around a horizontal
 * list. The send button passes the adapter's current selection to Actions.done, while cancel just
 * closes the dialog.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photos.adapter.purgePhotos
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.views.HorizontalDividerDecoration
import de.velnenia.scaffolding.databinding.DialogPhotoBinding

object ChooseUploadPhotosDialog {

    interface Actions {
        fun done(photos: List<PhotoEntry>)
    }

    /**
     * Horizontal, with a divider between items; the adapter is attached last.
     */
    private fun setupPhotoList(context: Context, binding: DialogPhotoBinding, adapter: DialogPhotoAdapter) = with(binding.photoList) {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        addItemDecoration(HorizontalDividerDecoration())
        this.adapter = adapter
    }

    /**
     * Suspends only in purgePhotos. The dialog is created and shown after that returns, so the
     * calling coroutine must run where dialogs can be shown.
     */
    suspend fun show(keys: RelKeys, context: Context, actions: Actions) {
        val photos = purgePhotos(keys)
        val binding = DialogPhotoBinding.inflate(LayoutInflater.from(context))
        val adapter = DialogPhotoAdapter(photos)
        val dialog = MaterialDialog.Builder(context)
            .title(R.string.choosePicture)
            .customView(binding.root, false)
            .positiveText(R.string.sendImage)
            .onPositive_ {
                // Read when the button is pressed, so it includes every choice made while the
                // dialog was open.
                actions.done(adapter.selected)
            }
            .negativeText(R.string.cancel)
            .build()
        setupPhotoList(context, binding, adapter)
        dialog.show()
    }

}
