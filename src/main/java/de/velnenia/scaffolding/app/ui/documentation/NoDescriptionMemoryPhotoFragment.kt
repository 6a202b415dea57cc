/*
 * Shows photos handed over in the host activity's intent under "ExtraPhotos", with the description
 * layout hidden. On view creation it passes the raw list to the host when that host is a
 * DocumentationPhotoActivity, converts the entries to PhotoEntry objects, and adds each new path
 * to the inherited photo list. Each added photo rebuilds the adapter and is displayed through
 * Picasso, whose success callback sets the current preview and its index in the adapter.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.ui.photos.MemoryPhotoFragment
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.show

class NoDescriptionMemoryPhotoFragment : MemoryPhotoFragment() {

    override fun addImageToAdapter(uri: Uri) {
        super.addImageToAdapter(uri)
        binding.descLayout.hide()
    }

    override fun addImage(uri: Uri, data: MeasurementData?) {
        addImageToAdapter(uri)
    }

    override fun displayImage(uri: Uri?) {
        uri ?: return
        displayShotImage(uri)
    }

    /**
     * A path already in photoEntries is skipped. For example, [a, b, a] adds a and b, rebuilds the
     * adapter twice and requests display of b last.
     */
    fun addImagesToAdapter(photos: List<PhotoEntry>) {
        photos.forEach {

            if (photoEntries.any { e -> e.path == it.path })
                return@forEach

            photoEntries.add(it)

            setupPhotoAdapter()
            displayImage(it.path)
            binding.descLayout.hide()
        }
    }

    override fun displayShotImage(uri: Uri) {
        super.displayShotImage(uri)

        Picasso
                .get()
                .load(uri)
                .fit()
                .centerInside()
                .noFade()
                .into(binding.image, viewLifecycleOwner.lifecycleScope) { res ->
                    when (res) {

                        is Result.Success -> {
                            binding.imagePlaceholder.hide()
                            // If no entry has this path, the lambda returns and the preview and
                            // its index stay unchanged.
                            currentPreview = photoEntries.firstOrNull { it.path == uri } ?: return@into
                            photoAdapter?.previewPhotoIndex = photoEntries.indexOf(currentPreview)
                        }

                        is Result.Error -> {
                            binding.imagePlaceholder.show()
                            Analytics.reportException(res.exception)
                        }
                    }

                }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the extra nothing is added, and preloadedPhotos is set only when the host is a
        // DocumentationPhotoActivity.
        requireActivity()
                .intent
                .getParcelableArrayListExtra<PhotoEntryMinified>("ExtraPhotos")
                ?.let { photos ->
                    requireActivity().let {
                        if (it is DocumentationPhotoActivity)
                            it.preloadedPhotos = photos
                    }
                    // Entries that fromMinifiedPhoto cannot convert are dropped.
                    photos.mapNotNull { PhotoEntry.fromMinifiedPhoto(it) }.toTypedArray()
                }?.let {
                    addImagesToAdapter(it.toList())
                }

    }
}
