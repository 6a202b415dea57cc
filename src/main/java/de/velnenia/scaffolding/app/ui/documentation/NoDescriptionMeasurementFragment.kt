/*
 * Shows the annotated photos of a list of graphical measurements, with no description field, and
 * lets the user take, pick or delete photos and start a new measurement. On view creation it reads
 * the measurements and relation keys from the arguments, wires the buttons, then adds each
 * measurement's annotated photo to the inherited photo adapter. Every added image hides the
 * description layout. Showing an image loads it with Picasso and, on success, marks the matching
 * entry as the current preview. Deleting the preview also drops the measurement whose annotated
 * photo has the same path.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.photos.MemoryPhotoFragment
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.MeasureLib
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import logging.Log2
import org.jetbrains.anko.imageResource
import kotlin.properties.Delegates

class NoDescriptionMeasurementFragment : MemoryPhotoFragment() {

    /**
     * Filled once from the arguments in readArgs and only shrunk afterwards, by
     * deleteSelectedPicture.
     */
    val measurements = mutableListOf<BaseRowData.GraphicalMeasurement>()

    /**
     * A missing "MEASUREMENTS" list gives no measurements, but a missing "REL_KEYS" makes
     * requireNotNull throw IllegalArgumentException.
     */
    private fun readArgs() {
        with(requireArguments()) {
            val m: List<BaseRowData.GraphicalMeasurement> = getParcelableArrayList("MEASUREMENTS") ?: emptyList()
            val keys: RelKeys = requireNotNull(getParcelable<RelKeys>("REL_KEYS"))

            this@NoDescriptionMeasurementFragment.keys = keys

            this@NoDescriptionMeasurementFragment.measurements.addAll(m)

            Log2.e("Started with ${this@NoDescriptionMeasurementFragment.measurements.size} measurements")
        }
    }


    /**
     * Measurements whose annotated photo gives no PhotoEntry are skipped, so three measurements
     * with one unconvertible photo yield two images, in list order.
     */
    private fun addImages() {
        val images = mutableListOf<PhotoEntry>()

        measurements.forEach {
            val photo = PhotoEntry.fromMinifiedPhoto(it.annotated)

            if (photo != null) {
                images.add(photo)
            }
        }

        addImagesToAdapter(images)
    }

    /**
     * Paths are passed on in order with no duplicate check.
     */
    private fun addImagesToAdapter(photos: List<PhotoEntry>) {
        photos.forEach {
            addImageToAdapter(it.path)
        }
    }

    private fun setupViews() {
        binding.takePicture.makeClickableWithRipple { takePicture() }
        binding.choosePictureFromGallery.makeClickableWithRipple { pickGalleryImage() }
        binding.deleteSelectedPicture.makeClickableWithRipple { deleteSelectedPicture() }

        binding.measurementIcon.imageResource = R.drawable.mlib_free_hand
        // The same measurement button starts a new measurement with the keys read in readArgs.
        binding.measurement.makeClickableWithRipple { startMeasurement() }

        binding.measurement.hideIf(false)
        binding.choosePictureFromGallery.hideIf(false)
    }

    /**
     * readArgs must come before addImages, which reads measurements, and before any click can
     * reach startMeasurement, which reads keys.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        readArgs()
        setupViews()
        addImages()
    }

    /**
     * A null uri is ignored; otherwise the image is added with no measurement data.
     */
    fun addImage(uri: Uri?) {
        uri ?: return
        addImage(uri, null)
    }

    override fun addImageToAdapter(uri: Uri) {
        super.addImageToAdapter(uri)

        binding.descLayout.hide()
    }

    /**
     * The measurement data is ignored; only the uri reaches the adapter.
     */
    override fun addImage(uri: Uri, data: MeasurementData?) {
        addImageToAdapter(uri)
    }

    override fun displayImage(uri: Uri?) {
        uri ?: return
        displayShotImage(uri)
    }

    /**
     * The result callback is tied to the view lifecycle scope passed to into.
     */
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
                            // The uri must already belong to an entry in photoEntries, because
                            // first throws NoSuchElementException when nothing matches.
                            currentPreview = photoEntries.first { it.path == uri }
                            photoAdapter?.previewPhotoIndex = photoEntries.indexOf(currentPreview!!)
                        }
                        is Result.Error -> {
                            binding.imagePlaceholder.show()
                            Analytics.reportException(res.exception)
                        }
                    }

                }
    }

    private fun takePicture() {
        dispatchTakePictureIntent(RequestCodes.TakePictureMeasurements)
    }

    /**
     * keys must have been set by readArgs, or the notNull delegate throws IllegalStateException.
     */
    private fun startMeasurement() {
        requireActivity().let {
            MeasureLib.startWith(-1, RequestCodes.TakeMeasurement, it, keys)
        }
    }

    private fun pickGalleryImage() {
        dispatchSelectPictureIntent(RequestCodes.SelectPictureMeasurements)
    }

    /**
     * Does nothing when no photo is being previewed; otherwise the photo leaves photoEntries, the
     * adapter is rebuilt and the large image is cleared.
     */
    private fun deleteSelectedPicture() {
        val photo = currentPreview ?: return

        val idx = photoEntries.indexOf(photo)

        photoEntries.removeAt(idx)
        // The measurement whose annotated photo has the same path is removed, if there is one.
        val measurementIdx = measurements.indexOfFirst { PhotoEntry.fromMinifiedPhoto(it.annotated)?.path == photo.path }
        if (measurementIdx >= 0) measurements.removeAt(measurementIdx)

        setupPhotoAdapter()
        // Resource id 0 makes the ImageView show no drawable.
        binding.image.imageResource = 0
    }

    /**
     * Assigned only in readArgs; reading it earlier throws IllegalStateException.
     */
    private var keys: RelKeys by Delegates.notNull()
}
