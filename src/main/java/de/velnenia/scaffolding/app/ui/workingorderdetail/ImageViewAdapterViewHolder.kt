package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photopreview.startPhotoPreviewForResult
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.openFile
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.adapters.list.bindVideo
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFileExtensionFromName
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.removeFileExtension
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.view.multiLineEndEllipsize
import de.velnenia.scaffolding.databinding.RecyclerviewGalleryMediaItemBinding
import com.squareup.picasso.Callback

/**
 * ViewHolder for a media tile of the gallery.
 *
 * @property binding [RecyclerviewGalleryMediaItemBinding] that holds a reference to the views that should be bound.
 * @property relKeys [RelKeys] to perform various actions.
 * @property toolbarTitle [String] to set up a [FilterableGalleryUi] to display media.
 * @property tileSize [Int] of the tile size, used for the layoutParams and the image resize.
 * @property act [Activity] to perform various actions.
 * @property filter [FilterableGalleryUi.Filter] to pass filter parameters to the photo preview.
 */
internal class ImageViewAdapterViewHolder(
    val binding: RecyclerviewGalleryMediaItemBinding,
    val relKeys: RelKeys,
    val toolbarTitle: String,
    val tileSize: Int,
    val act: Activity,
    val filter: FilterableGalleryUi.Filter? = null,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Shows the thumbnail (or the full image) of [entry] in the image view.
     */
    private fun loadDetailThumbPhoto(entry: WorkingOrderFileEntry, useFullImage: Boolean) {
        // Both views stay hidden until the load finishes; onSuccess shows the image, onError on
        // the final attempt shows the icon.
        binding.imageView.hide()
        binding.icon.hide()
        val mainImageUrl = entry.filePath
        // Falls back to the full file when there is no thumbnail, so both URLs can be the same
        // path.
        val preLoadUrl = if (entry.thumbPath.isNotBlank()) entry.thumbPath else entry.filePath
        // Own items load the full image straight away. Others try the thumbnail first, with the
        // full file as the single retry.
        loadImage(this, entry, if (useFullImage) mainImageUrl else preLoadUrl, mainImageUrl)
    }


    /**
     * Loads [load] into the image view of [holder].
     *
     * @param holder The view holder that holds the views which should be bound.
     * @param entry The file entry of the image.
     * @param load The image URL that is loaded.
     * @param split The main image URL that is loaded if loading [load] fails; null if there is no further fallback.
     */
    private  fun loadImage(
        holder: ImageViewAdapterViewHolder,
        entry: WorkingOrderFileEntry,
        load: String,
        split: String?
    ) {
        // Both sides are sized to tileSize, so every tile requests a square image of the same
        // size.
        Picasso.get().load(Uri.parse(load))
            .resize(holder.tileSize, holder.tileSize)
            .centerCrop()
            .into(holder.binding.imageView, object : Callback {
                // The preview click is only attached once an image has actually loaded, so a
                // broken tile does not open the preview.
                override fun onSuccess() {
                    holder.binding.progressBar.hide()
                    holder.binding.imageLayout.show()
                    holder.binding.imageView.show()
                    holder.binding.imageLayout.setOnClickListener {
                        holder.act
                            .startPhotoPreviewForResult(
                                holder.relKeys,
                                entry.id,
                                holder.filter?.toParcel()
                            )
                    }
                }

                // A non-null split means this was the first attempt. The retry passes null, so
                // there is never more than one retry. When both attempts use the same URL, the
                // same path is simply tried twice.
                override fun onError(exception: Exception) {
                    if (split == null) {
                        holder.binding.progressBar.hide()
                        holder.binding.imageLayout.hide()
                        // Clears any background left over from an earlier binding of this reused
                        // holder.
                        holder.binding.layout.setBackgroundResource(0)
                        holder.binding.icon.show()
                        holder.binding.icon.loadVectorDrawable(
                            R.drawable.image_broken,
                            tintColor = R.color.secondaryText
                        )
                        // A blank description falls back to the raw file name, including its
                        // extension.
                        holder.binding.description.text = entry.desc.orNullIfBlank() ?: entry.fileName
                        holder.binding.description.show()
                    } else
                        loadImage(holder, entry, split, null)
                }
            })
    }

    /**
     * Makes the icon layout clickable and focusable, sets its on click listener
     * and sets the image layout visibility to INVISIBLE.
     */
    private fun setClickOnNonImage(onClick: () -> Unit) {
        binding.iconLayout.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick() }
        }
        // INVISIBLE rather than GONE, so the image layout keeps its space in the layout while the
        // icon layout takes the clicks.
        binding.imageLayout.visibility = View.INVISIBLE
    }

    /**
     * This method is used from the specified load methods to bind the common non-image icon/layout and text
     * structure of a working order file.
     *
     * @param entry Collection item containing the file entities.
     * @param icon File icon according to the mime type of the file.
     * @param splitExt Whether the file extension is appended to the visible file name.
     */
    private fun bindFileItem(
        entry: WorkingOrderFileEntry,
        @DrawableRes icon: Int,
        splitExt: Boolean,
        onClick: () -> Unit
    ) {
        // A blank description counts as missing. Example: fileName "plan.abc" with blank desc
        // gives "plan".
        val description = if (entry.desc.orNullIfBlank() == null) {
            entry.fileName.removeFileExtension()
        } else {
            entry.desc
        }

        // This is only shown when splitExt is true. Example: "plan" becomes "plan.abc".
        val extension = entry.fileName.getFileExtensionFromName()

        // For some file types the file extension is appended to the visible file name.
        val descWithExt = if (splitExt) "$description.$extension" else description

        binding.description.apply {
            setText(descWithExt)
            // Long names are cut at the end after three lines.
            multiLineEndEllipsize(3)
            show()
        }

        // Set and show the icon drawable.
        binding.icon.apply {
            setImageResource(icon)
            show()
        }

        // Set the on click behaviour which should lead to the opening of the file.
        setClickOnNonImage(onClick)
    }

    /**
     * Binds the views of [binding] with the [item].
     */
    fun bind(item: GalleryItem.Media) {
        // Holders are reused, so the background and tile size are reset on every bind before the
        // type-specific setup runs.
        binding.layout.also {
            it.setBackgroundResource(0)
            it.updateLayoutParams {
                width = tileSize
                height = tileSize
            }
        }
        binding.progressBar.hide()
        Picasso.get().cancelRequest(binding.imageView)

        // The first matching flag wins. An item flagged as both PDF and image is bound as a PDF.
        when {
            item.isPdf -> loadPdf(item.media)
            item.isDwg -> loadDwg(item.media)
            item.isWord -> loadWord(item.media)
            item.isExcel -> loadExcel(item.media)
            item.isPowerPoint -> loadPowerPoint(item.media)
            item.isImage -> {
                binding.imageOverlay.hide()
                // The progress bar stays visible until the image load succeeds or finally fails.
                binding.progressBar.show()
                binding.description.hide()
                loadDetailThumbPhoto(item.media, item.type == ItemType.Own)
            }
            item.isVideo -> binding.bindVideo(act, item.media)
            item.isMsg -> loadMsg(item.media)
            else -> loadUnknownFile(item.media)
        }
    }

    /**
     * Binds this tile as a button that opens the whole gallery.
     */
    fun bindShowMoreButton() {
        // Unlike bind, this uses the ripple background, so the tile shows touch feedback as a
        // button.
        binding.progressBar.hide()
        Picasso.get().cancelRequest(binding.imageView)
        binding.layout.apply {
            setBackgroundResource(R.drawable.ripple)
            layoutParams.width = tileSize
            layoutParams.height = tileSize
        }
        setClickOnNonImage {
            // Opens the full filterable gallery for the same relation, with toolbarTitle as its
            // title.
            act.startAs(ActivityState.FilterableGalleryState(relKeys, toolbarTitle))
        }
        binding.description.setText(showAllLabel)
        binding.iconLayout.show()
        binding.icon.show()
        binding.description.show()
        binding.icon.loadVectorDrawable(R.drawable.apps_grey)
        binding.icon.setTintRes(R.color.secondaryText)
    }

    /**
     * String resource of the show-more label, depending on the relation type.
     */
    private val showAllLabel: Int
        get() = when (relKeys.relType) {
            // Working orders and projects use the project-wide label. Relation types not listed
            // fall back to the generic media label.
            RelType.WorkingOrder, RelType.Project -> R.string.showAllProjectMedia
            RelType.Scaffold, RelType.QuotationRequest -> R.string.showAllMedia
            else -> R.string.media
        }

    /**
     * Loads the DWG item with its specific file type icon and sets up the on click listener
     * which should open the file.
     */
    private fun loadDwg(entry: WorkingOrderFileEntry) {
        bindFileItem(entry, R.drawable.ic_dwg_file, false) {
            openFile(
                entry,
                getAppString(R.string.openDwgFile),
                getAppString(R.string.dwgDownloadError),
                act,
                binding.progressBar
            )
        }
    }

    /**
     * Loads the Excel file with its specific file type icon and sets up the on click listener
     * which should open the file.
     */
    private fun loadExcel(entry: WorkingOrderFileEntry) {
        bindFileItem(entry, R.drawable.ic_excel_file, false) {
            openFile(
                entry,
                getAppString(R.string.openExcelFile),
                getAppString(R.string.excelDownloadError),
                act,
                binding.progressBar
            )
        }
    }

    /**
     * Loads the Msg item with its specific file type icon and sets up the on click listener
     * which should open the file.
     */
    private fun loadMsg(entry: WorkingOrderFileEntry) {
        bindFileItem(entry, R.drawable.ic_msg_file, false) {
            openFile(
                entry,
                getAppString(R.string.openMsgFile),
                getAppString(R.string.msgDownloadError),
                act,
                binding.progressBar
            )
        }
    }

    /**
     * Loads the PDF item with its specific file type icon and sets up the on click listener
     * which should open the PDF preview.
     */
    private fun loadPdf(entry: WorkingOrderFileEntry) {
        bindFileItem(entry, R.drawable.ic_pdf_file, false) {
            // PDFs open in the in-app preview instead of through openFile. A missing uploader is
            // passed as 0L.
            act.startAs(ActivityState.PdfPreviewState(PdfPreviewUI.Companion.Params(
                entry.id.toLong(),
                entry.filePath,
                entry.desc.orNullIfBlank() ?: entry.fileName,
                entry.uploadTime,
                entry.uploader ?: 0L,
            )))
        }
    }

    /**
     * Loads the PowerPoint file with its specific file type icon and sets up the on click listener
     * which should open the file.
     */
    private fun loadPowerPoint(entry: WorkingOrderFileEntry) {
        bindFileItem(entry, R.drawable.ic_powerpoint_file, false) {
            openFile(
                entry,
                getAppString(R.string.openPowerPointFile),
                getAppString(R.string.powerPointDownloadError),
                act,
                binding.progressBar
            )
        }
    }

    /**
     * Loads a unknown file with a general file icon and sets up the on click listener
     * which should open the file.
     */
    private fun loadUnknownFile(entry: WorkingOrderFileEntry) {
        // Only unknown files show their extension, because the generic icon does not reveal the
        // type.
        bindFileItem(entry, R.drawable.ic_file, true) {
            openFile(
                entry,
                getFormattedString(R.string.openUnknownFile, entry.fileName),
                getFormattedString(R.string.fileDownloadError, entry.fileName),
                act,
                binding.progressBar
            )
        }
    }

    /**
     * Loads the Word item with its specific file type icon and sets up the on click listener
     * which should open the file.
     */
    private fun loadWord(entry: WorkingOrderFileEntry) {
        bindFileItem(entry, R.drawable.ic_doc_file, false) {
            openFile(
                entry,
                getAppString(R.string.openWordFile),
                getAppString(R.string.wordDownloadError),
                act,
                binding.progressBar
            )
        }
    }
}
