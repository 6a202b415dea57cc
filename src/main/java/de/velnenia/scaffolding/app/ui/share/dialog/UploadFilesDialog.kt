/*
 * Shows a paged dialog in which the user reviews one or more files before upload and sets a
 * description, labels and permission groups on each file, then returns the choices to the calling
 * activity as a fragment result. The companion's show puts the URIs and options into the arguments
 * and registers the result listener. When the dialog is shown, the adapter is attached, and labels
 * and permission groups are loaded in a coroutine before the first page is bound. Each page change
 * rebinds the shared editing views below the pager to the adapter item at that position, and every
 * edit writes a copied item back into the adapter. Confirming turns the adapter items into
 * OutputData, and discarding deletes local files and reports a dismissal.
 */
package de.velnenia.scaffolding.app.ui.share.dialog

import android.content.DialogInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.InputType
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PermissionGroup
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.permissions.PermissionGroupRepo
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialog
import de.velnenia.scaffolding.app.utilities.dialogs.SingleLineInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.createInputDialogData
import de.velnenia.scaffolding.app.utilities.dialogs.show
import de.velnenia.scaffolding.app.utilities.dwgMimeTypes
import de.velnenia.scaffolding.app.utilities.excelMimeTypes
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.app.utilities.extensions.deleteIfLocal
import de.velnenia.scaffolding.app.utilities.extensions.extractMetaData
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.mimeType
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import de.velnenia.scaffolding.app.utilities.wordMimeTypes
import de.velnenia.scaffolding.databinding.ChipChoiceBinding
import de.velnenia.scaffolding.databinding.DialogUploadImageBinding
import decoration.DividerItemDecoration
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope

class UploadFilesDialog : DialogFragment(), AndroidScopeComponent {

    companion object {

        /**
         * Argument keys read back by the lazy properties below; RESULT_KEY and RESULT_DATA are the
         * key and bundle entry through which the caller's listener receives the result.
         */
        const val PHOTO_EXTRA = "photoUri"
        const val REL_KEYS_EXTRA = "relKeysExtra"
        const val SINGLE_CHOICE_EXTRA = "singleChoice"
        const val DISMISS_EXTRA = "dismissAfterHittingUpload"

        const val RESULT_KEY = "resultKey"
        const val RESULT_DATA = "extras"

        /**
         * The photoUri list must not be empty, or building the adapter throws
         * IllegalArgumentException when the dialog is first shown.
         */
        fun show(
            act: FragmentActivity,
            photoUri: List<Uri>,
            relKeys: RelKeys?,
            dismissAfterSelection: Boolean = true,
            singleChoice: Boolean = false,
            onReceiveResult: (DialogResult<OutputData>, DialogFragment) -> Unit
        ) {
            val d = UploadFilesDialog().apply {
                arguments = bundleOf(
                    PHOTO_EXTRA to photoUri,
                    REL_KEYS_EXTRA to relKeys,
                    SINGLE_CHOICE_EXTRA to singleChoice,
                    DISMISS_EXTRA to dismissAfterSelection
                )
            }
            // The same activity fragment manager receives the result, so the listener below hears
            // what onAccepted or the discard action sends.
            d.show(act.supportFragmentManager, "UploadPicturesDialog")
            // The listener is tied to the activity's lifecycle; a bundle without a parcelable
            // DialogResult is ignored, and d is passed along so the caller can close the dialog
            // itself when it asked not to auto-dismiss.
            act.supportFragmentManager.setFragmentResultListener(RESULT_KEY, act) { _, data ->
                val result = data.getParcelable<DialogResult<OutputData>>(RESULT_DATA) ?: return@setFragmentResultListener
                onReceiveResult(result, d)
            }
        }
    }

    /**
     * Koin scope bound to this fragment, as AndroidScopeComponent requires.
     */
    override val scope: Scope by fragmentScope()

    /**
     * Per-file result: labels and permission groups are reduced to their IDs, and the profile flag
     * is true when any selected label is a profile-picture label.
     */
    @Parcelize
    data class UploadData(
        val uri: Uri,
        val description: String,
        val selectedLabels: List<Long>,
        val selectedGroupPermission: List<Long>,
        val isSelectedLabelPhotoProfile: Boolean = false
    ) : Parcelable

    /**
     * uploadOnMobile holds the state of the checkbox at the moment of confirmation and applies to
     * every file.
     */
    @Parcelize
    data class OutputData(
        val uploadData: List<UploadData>,
        val uploadOnMobile: Boolean
    ) : Parcelable

    /**
     * Built lazily on first access from the arguments; an empty or missing list becomes null
     * through orNullIfEmpty and so leads to the IllegalArgumentException at the end.
     */
    private val photoAdapter by lazy {
        UploadFilesAdapter(
            (requireArguments().getParcelableArrayList<Uri>(PHOTO_EXTRA) ?: listOf()).orNullIfEmpty()?.map {
                // The extension is stored without its leading dot, so ".pdf" is shown as "pdf" by
                // bindFileType.
                val (displayName, extension) = it.extractMetaData()
                val mime = it.mimeType()

                val fileType = when (mime) {
                    in videoMimeTypes -> {
                        // toFile from androidx requires a file-scheme URI, so video entries are
                        // expected to point at local files.
                        val thumbnail =
                            ThumbnailUtils.createVideoThumbnail(
                                it.toFile().absolutePath,
                                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                            )
                        // Only video gets a thumbnail, and only JPEG and PNG count as images; any
                        // other MIME type falls through to Unknown.
                        FileType.Video(thumbnail)
                    }
                    "image/jpeg", "image/png" -> FileType.Image
                    "application/pdf" -> FileType.PDF()
                    in wordMimeTypes -> FileType.Word()
                    in excelMimeTypes -> FileType.Excel()
                    in dwgMimeTypes -> FileType.Dgw()
                    else -> FileType.Unknown()
                }
                // Every item starts with an empty description, no labels and no permission groups.
                DialogData(
                    it,
                    displayName,
                    extension.removePrefix("."),
                    "",
                    listOf(),
                    fileType,
                    listOf()
                )
            } ?: throw IllegalArgumentException("Input uri list must not be empty"), ::onItemRemoved
        )
    }

    /**
     * Filled once after the dialog is shown and reused by every page; until then the label dialog
     * and chips have nothing to offer.
     */
    private val labels = mutableListOf<LabelEntry>()
    private val permissionGroups = mutableListOf<PermissionGroup>()
    /**
     * Defaults to true when the argument is absent, so the dialog closes after confirming.
     */
    private val dismissAfterSelection by lazy {
        requireArguments().getBoolean(DISMISS_EXTRA, true)
    }

    private val isLabelSingleChoice by lazy {
        requireArguments().getBoolean(SINGLE_CHOICE_EXTRA, false)
    }

    /**
     * Sends Confirmed with the current state of all adapter items, not only the visible one, so
     * edits made on earlier pages are included.
     */
    private val onAccepted = { _: DialogInterface ->
        setFragmentResult(
            RESULT_KEY, bundleOf(
                RESULT_DATA to DialogResult.Confirmed(
                    OutputData(
                        photoAdapter.items.map {
                            UploadData(
                                it.imageUri,
                                it.description,
                                it.labels.map { it.labelId },
                                it.permissionGroups.map { it.id },
                                it.labels.any { it.isProfilePicture() }
                            )
                        },
                        binding.uploadOnMobile.isChecked
                    )
                )
            )
        )
        if (dismissAfterSelection)
            dismissAllowingStateLoss()
    }

    private val labelRepository: LabelRepository by inject()
    private val permissionGroupRepo: PermissionGroupRepo by inject()
    val relKeys: RelKeys? by lazy {
        requireArguments().getParcelable<RelKeys>(REL_KEYS_EXTRA)
    }

    val binding by lazy {
        DialogUploadImageBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Used only on discard; which URIs count as local is decided by deleteIfLocal.
     */
    private fun deleteLocalImages() {
        photoAdapter.items.forEach {
            it.imageUri.deleteIfLocal()
        }
    }

    private fun setupPositiveButton(
        di: DialogInterface,
        currentPosition: Int
    ) {
        val dialogButtonPositive = di.getPositiveButton()
        // The page is the last one when its next index equals the item count, e.g. position 2 of 3
        // items gives 3 == 3.
        val added = (currentPosition + 1 == photoAdapter.itemCount)
        dialogButtonPositive.setConfirmButtonText(added)
        // On the last page the button confirms; on any other page it advances the pager by one,
        // and the next idle scroll rebinds.
        dialogButtonPositive.setOnClickListener {
            if (added) {
                onAccepted(di)
            } else {
                binding.photoRv.smoothScrollToPosition(currentPosition + 1)
            }
        }
        // bindItem runs after this setup and sets the button text and, on non-last pages, its
        // click listener again.
        bindItem(currentPosition)
    }

    private fun setDescription(
        currentPosition: Int,
        item: DialogData
    ) {
        val ctx = binding.root.context
        // The field is display-only; edits go through the input dialog opened by either click
        // listener.
        binding.description.isClickable = false
        binding.description.isFocusable = false
        binding.description.setText(
            item.description.ifEmpty { R.string.noDescription.s(ctx) }
        )
        // An empty description shows the placeholder text in the secondary, italic style.
        binding.description.setPlaceholderStyle(item.description.isEmpty())
        val onDescriptionClick = {
            val dialogData = createInputDialogData {
                dialogTitleRes = R.string.description
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                // Reads the adapter at click time, not the captured item, so a second edit starts
                // from the text saved by the first.
                initial = photoAdapter.items[currentPosition].description
                doneCallback = {
                    // Entering the placeholder text itself counts as no description
                    val input = if (it == R.string.noDescription.s(ctx)) null else it
                    val data = photoAdapter.items[currentPosition].copy(
                        description = input ?: ""
                    )
                    photoAdapter.update(currentPosition, data)
                    binding.description.setPlaceholderStyle(data.description.isEmpty())
                    binding.description.setText(input?.orNullIfEmpty() ?: R.string.noDescription.s())
                }
            }
            SingleLineInputDialog(dialogData).show(ctx)
        }
        binding.descriptionContainer.setOnClickListener { onDescriptionClick() }
        binding.description.setOnClickListener { onDescriptionClick() }
    }

    /**
     * Page 0 is bound right away because a scroll listener only fires once the user scrolls.
     */
    private fun attachPhotoScrollListener(b: DialogInterface) {
        bindItem(0)
        binding.photoRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val currentPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // -1 means no page is fully visible, as happens mid-snap, so there is nothing to
                // bind yet.
                if (currentPosition == -1) return
                // State 0 is the idle scroll state, so rebinding happens once per settled page
                // rather than during a drag.
                if (newState != 0) return
                setupPositiveButton(b, currentPosition)
            }
        })
    }

    private fun setupLabelSelection(
        position: Int,
        item: DialogData
    ) {
        val ctx = binding.root.context
        binding.label.isClickable = false
        binding.label.isFocusable = false
        // Labels are shown as their formattedText values joined with the default separator, or a
        // placeholder when none are set.
        binding.label.setPlaceholderStyle(item.labels.isEmpty())
        binding.label.setText(
            if (item.labels.isEmpty())
                ctx.getString(R.string.noLabelSelected)
            else
                item.labels.joinToString(
                    transform = { it.formattedText }
                )
        )

        // The label dialog offers all loaded labels with the item's current label IDs preselected;
        // single or multiple choice follows the SINGLE_CHOICE_EXTRA argument.
        val clickListener = {
            val currentLabels = photoAdapter.items[position].labels
            displayLabelDialog(
                requireContext(),
                labels.toSearchableTwoLineItems(),
                currentLabels.map { it.labelId },
                true,
                isLabelSingleChoice
            ) {
                // The returned list replaces the item's labels entirely.
                val data = photoAdapter.items[position].copy(
                    labels = it
                )
                photoAdapter.update(position, data)
                binding.label.setPlaceholderStyle(data.labels.isEmpty())
                binding.label.setText(
                    it.orNullIfEmpty()
                        ?.joinToString(
                            transform = { e -> e.formattedText }
                        ) ?: R.string.noLabelSelected.s()
                )
            }
        }
        binding.label.setOnClickListener { clickListener() }
        binding.labelContainer.setOnClickListener { clickListener() }
    }

    private fun setupPermissionChips(
        position: Int
    ) {
        // The chip container is shared by all pages, so old chips are removed before one chip per
        // loaded group is added.
        binding.permissionChipContainer.removeAllViews()
        permissionGroups.forEach {
            val dialogBinding = ChipChoiceBinding.inflate(
                layoutInflater,
                binding.permissionChipContainer,
                true
            )
            dialogBinding.root.text = it.name
            // contains uses PermissionGroup equality to decide which chips start checked.
            dialogBinding.root.isChecked =
                photoAdapter.items[position].permissionGroups.contains(it)
            // Each toggle adds or removes that group and writes a copied item back, so the next
            // bind of this page shows the change.
            dialogBinding.root.setOnCheckedChangeListener { _, isChecked ->
                val new = if (isChecked)
                    photoAdapter.items[position].permissionGroups + it
                else
                    photoAdapter.items[position].permissionGroups - it
                photoAdapter.update(
                    position,
                    photoAdapter.items[position].copy(
                        permissionGroups = new
                    )
                )
            }
        }
    }

    private fun TextView.setPlaceholderStyle(placeholder: Boolean) {
        if (placeholder) {
            setTextColor(R.color.secondaryText.asColorInt())
            italic()
        } else {
            setTextColor(R.color.primaryText.asColorInt())
            normal()
        }
    }

    /**
     * The description, label and chip views are shared by all pages, so each bind overwrites their
     * contents and listeners for the given position.
     */
    private fun bindItem(
        currentPosition: Int
    ) {
        val item = photoAdapter.items[currentPosition]
        bindFileType(item)
        setDescription(currentPosition, item)
        setupLabelSelection(currentPosition, item)
        setupPermissionChips(currentPosition)
        val last = photoAdapter.items.lastIndex == currentPosition
        // getDialog may return null, hence the safe calls; on the last page only the text changes
        // and the listener set earlier stays.
        val confirmButton = this@UploadFilesDialog.getDialog()?.getPositiveButton()
        if (last) {
            confirmButton?.setText(R.string.uploadFile)
        } else {
            confirmButton?.setText(R.string.next)
            confirmButton?.setOnClickListener {
                binding.photoRv.smoothScrollToPosition(currentPosition + 1)
            }
        }
    }

    fun setUpRecyclerview(dialog: DialogInterface) {
        // With a single file the button keeps its upload text from onCreateDialog.
        if (photoAdapter.items.size > 1)
            dialog.getPositiveButton().setText(R.string.next)
        // PagerSnapHelper makes the list settle on one page at a time, which the idle-state check
        // in the scroll listener relies on.
        PagerSnapHelper()
            .attachToRecyclerView(binding.photoRv)

        binding.photoRv.addItemDecoration(
            DividerItemDecoration(
                R.color.accent.asColorInt(),
                R.color.secondaryText.asColorInt()
            )
        )
    }

    /**
     * Dialog.show builds the AlertDialog and wires the two buttons and onShow; the returned dialog
     * is what DialogFragment displays.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return de.velnenia.scaffolding.app.utilities.view.Dialog.show(requireContext()) {
            titleRes = R.string.uploadFile
            view = binding.root
            positiveAction = de.velnenia.scaffolding.app.utilities.view.Dialog.ButtonAction(
                R.string.uploadFile,
                onAccepted
            )
            // Discard reports Dismissed first, then deletes local files, then closes.
            negativeAction = de.velnenia.scaffolding.app.utilities.view.Dialog.ButtonAction(R.string.discard) {
                this@UploadFilesDialog.setFragmentResult(
                    RESULT_KEY,
                    bundleOf(RESULT_DATA to DialogResult.Dismissed)
                )
                deleteLocalImages()
                dismissAllowingStateLoss()
            }
            // The adapter is attached only after the dialog is shown, so the lazy adapter and its
            // argument check run then.
            onShow = {
                binding.photoRv.adapter = photoAdapter
                setUpRecyclerview(it)
                applyUploadOnMobileDefault()
                // Labels and permission groups are loaded before the pages get bound
                lifecycleScope.launch {
                    // Labels are fetched for RelType.Files together with the related type from the
                    // arguments, which is null when no RelKeys were given.
                    labels.update(
                        labelRepository.getAll(
                            RelType.Files,
                            relKeys?.relType
                        )
                    )
                    permissionGroups.update(
                        permissionGroupRepo.fetchAll()
                    )
                    // The listener is attached, and page 0 bound, only after both lists are
                    // loaded, so the first bind already has labels and chips to show.
                    attachPhotoScrollListener(it)
                }
            }
        }.also {
            // Not cancelable, so back or an outside touch cannot close the dialog; it closes only
            // through the confirm or discard paths, each of which sets a result.
            isCancelable = false
        }
    }

    private fun bindFileType(item: DialogData) {
        binding.fileTypeIndicator.text = item.extension
    }

    private fun applyUploadOnMobileDefault() {
        // The checkbox starts from the user's preference for each showing of the dialog.
        binding.uploadOnMobile.isChecked = Prefs.uploadPhotosOnMobileByDefault
    }

    private fun TextView.setConfirmButtonText(
        last: Boolean
    ) {
        text = if (last)
            resources.getString(R.string.uploadFiles)
        else
            resources.getString(R.string.next)
    }

    /**
     * Called by the adapter when a page's item is removed.
     */
    private fun onItemRemoved(index: Int, item: DialogData) {
        val last = photoAdapter.items.lastIndex == index
        photoAdapter.removeItem(
            item,
        )
        // The confirm button is set up again, since the page shown may now be the last.
        if (last) {
            setupPositiveButton(requireDialog(), index - 1)
        } else
            setupPositiveButton(requireDialog(), index)
    }
}
