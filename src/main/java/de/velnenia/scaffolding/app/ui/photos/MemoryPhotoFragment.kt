/*
 * Shows a horizontal strip of chosen or captured photos above a large preview with an editable
 * description. New photos arrive through addImage or displayShotImage and go to addImageToAdapter.
 * That method appends a PhotoEntry to photoEntries, rebuilds the PhotoAdapter and previews the
 * photo. Tapping a thumbnail goes back through displayImage. The state shared between these steps
 * is photoEntries, currentPreview and the adapter's previewPhotoIndex: displayImage sets
 * currentPreview and the index only after a successful load, and the delete button and description
 * dialog act on that entry. Camera and gallery requests go to the host activity, and any binding
 * access throws outside the view's lifetime.
 */
package de.velnenia.scaffolding.app.ui.photos

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photos.adapter.PhotoAdapter
import de.velnenia.scaffolding.app.activity.photos.interfaces.PhotoControl
import de.velnenia.scaffolding.app.activity.photos.interfaces.PhotoViewInterface
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.loadMedia
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.startCroppingActivity
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.views.HorizontalDividerDecoration
import de.velnenia.scaffolding.databinding.FragmentPhotoBinding
import org.jetbrains.anko.imageResource

open class MemoryPhotoFragment : Fragment(), PhotoViewInterface {

    // only valid between onCreateView and onDestroyView
    internal val binding get() = _binding!!
    /**
     * Set in onAttach; the companion helpers read it, so they must only run after the fragment is
     * attached.
     */
    lateinit var act: Activity
    private var _binding: FragmentPhotoBinding? = null
    /**
     * Each add or remove here is followed by setupPhotoAdapter, which builds a new adapter over
     * this list.
     */
    protected val photoEntries = mutableListOf<PhotoEntry>()
    var photoAdapter: PhotoAdapter? = null
    /**
     * The entry whose path matches the last successfully loaded preview, or null if no entry
     * matched.
     */
    protected var currentPreview: PhotoEntry? = null

    private lateinit var actInterface: PhotoControl

    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as Activity
        // Both casts throw ClassCastException unless the host is an Activity that implements
        // PhotoControl.
        actInterface = act as PhotoControl
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPhotoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPhotoList(this)
        binding.takePicture.setOnClickListener { actInterface.takePictures() }
        // Falls back to false when the fragment was created without init and so has no arguments.
        val allowVideoSelection = arguments?.getBoolean("AllowVideoSelection") ?: false
        binding.choosePictureFromGallery.setOnClickListener {
            actInterface.selectMultiplePhotos(allowVideoSelection)
        }
        setupDeleteButton()
        setupDescriptionView()
        binding.measurement.hide()
    }

    override fun refreshPhotos() {
        // Keeps the adapter's current preview position, or uses -1 when no adapter has been built
        // yet.
        setupPhotoAdapter(photoAdapter?.previewPhotoIndex ?: -1)
        binding.descLayout.hide()
        binding.image.imageResource = 0
    }

    /**
     * -1 means nothing is previewed.
     */
    protected fun setupPhotoAdapter(previewIndex: Int = -1) {
        photoAdapter = PhotoAdapter(
            photoEntries,
            requireContext(),
            object : PhotoAdapter.Clicked {
                override fun clicked(uri: Uri) {
                    displayImage(uri)
                }
            }).also { it.previewPhotoIndex = previewIndex }
        binding.photoList.adapter = photoAdapter
        // An index that is out of range is skipped. For example, index 2 with two entries fails
        // because 2 is not less than the size.
        if (previewIndex != -1 && previewIndex < photoEntries.size) {
            displayImage(photoEntries[previewIndex].path)
        }
    }

    override fun displayImage(uri: Uri?) {
        if (uri == null) return
        Picasso.get()
            .loadMedia(uri)
            .fit()
            .centerInside()
            .noFade()
            .into(binding.image, viewLifecycleOwner.lifecycleScope) { result ->
                if (result is Result.Success) {
                    binding.imagePlaceholder.hide()
                    // If no entry has this path, currentPreview becomes null, the no-description
                    // text is shown and indexOf returns -1.
                    currentPreview = photoEntries.firstOrNull { it.path == uri }

                    val description = currentPreview?.description
                    if (description.isNullOrBlank()) {
                        showNoDescription()
                    } else {
                        showDescription(description)
                    }

                    val index = photoEntries.indexOf(currentPreview)
                    photoAdapter?.previewPhotoIndex = index
                } else if (result is Result.Error) {
                    // On a failed load currentPreview and the preview index are left unchanged.
                    binding.imagePlaceholder.show()
                    Analytics.reportException(result.exception)
                }
            }
    }

    /**
     * Reads the list from the adapter, so it is empty until setupPhotoAdapter has run.
     */
    override fun getPictures() = photoAdapter?.photos ?: emptyList()

    override fun sendPictures() {}
    override fun startCroppingActivity(uri: Uri?) {
        // act comes from onAttach, so a detached fragment returns early.
        if (!isAdded) return
        uri ?: return
        act.startCroppingActivity(uri, RequestCodes.CropImageWithoutMeasurements)
    }

    /**
     * The measurement data is ignored here, and the photo is added like any other.
     */
    override fun addImage(uri: Uri, data: MeasurementData?) {
        addImageToAdapter(uri)
    }

    override fun displayShotImage(uri: Uri) {
        addImageToAdapter(uri)
    }

    private fun setupDeleteButton() {
        binding.deleteSelectedPicture.setOnClickListener {
            // After deletion the adapter is rebuilt with no preview, but currentPreview still
            // points to the removed entry until another image loads.
            currentPreview?.also {
                photoEntries.remove(it)
                setupPhotoAdapter()
                binding.descLayout.hide()
                binding.image.imageResource = 0
            }
        }
    }

    private fun setupDescriptionView() {
        binding.descLayout.setOnClickListener {
            showDescriptionDialog(this)
        }

        // This only has an effect when the view is recreated while this fragment instance still
        // holds currentPreview.
        currentPreview?.description?.orNullIfEmpty()?.let { desc ->
            binding.desc.text = desc
        }

        setupPhotoAdapter(photoAdapter?.previewPhotoIndex ?: -1)
    }

    private fun showDescription(description: String) {
        binding.descLayout.show()
        binding.desc.text = description
    }

    private fun showNoDescription() {
        binding.descLayout.show()
        binding.desc.setText(R.string.noImageDescForThisImage)
    }

    open fun addImageToAdapter(uri: Uri) {
        // A duplicate path is ignored without changing the preview.
        if (photoEntries.any { it.path == uri }) {
            return // picture already in list
        }

        val entry = PhotoEntry()
        entry.setPath(uri)
        photoEntries += entry
        // The adapter is built with no preview; displayImage below sets previewPhotoIndex to the
        // new last entry once the load succeeds.
        setupPhotoAdapter()
        // Shown before loading finishes; the load callback then shows the entry's own description
        // if it has one.
        showNoDescription()
        displayImage(uri)
    }

    companion object {
        /**
         * Takes the fragment explicitly and needs its binding and act, so it may only be called
         * from onViewCreated onward.
         */
        private fun setupPhotoList(fragment: MemoryPhotoFragment) {
            fragment.binding.photoList.layoutManager =
                LinearLayoutManager(fragment.act, LinearLayoutManager.HORIZONTAL, false)
            fragment.binding.photoList.addItemDecoration(HorizontalDividerDecoration())
        }

        private fun showDescriptionDialog(fragment: MemoryPhotoFragment) {
            // The input is prefilled with the trimmed current description, or empty when nothing
            // is previewed.
            MaterialDialog.Builder(fragment.act)
                .title(R.string.description)
                .input(null, fragment.currentPreview?.description?.trim()?.toString()) { dialog, input ->
                    applyDescription(fragment, dialog, input)
                }
                .show()
        }

        private fun applyDescription(
            fragment: MemoryPhotoFragment,
            dialog: MaterialDialog,
            input: CharSequence
        ) {
            // With no preview the input is discarded. Otherwise the trimmed text is written to
            // currentPreview and copied to every entry with the same path.
            fragment.currentPreview?.also {
                val description = input.trim().toString()
                it.description = description
                fragment.photoEntries.filter { entry ->
                    entry.path == it.path
                }.forEach { entry ->
                    entry.description = description
                }
                fragment.binding.desc.text = description
            }
        }

        /**
         * Stores the flag under the same key that onViewCreated reads.
         */
        fun init(allowVideoSelection: Boolean): MemoryPhotoFragment {
            return MemoryPhotoFragment().apply {
                arguments = bundleOf("AllowVideoSelection" to allowVideoSelection)
            }
        }
    }

}
