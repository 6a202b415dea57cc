/*
 * Shows gallery items in a RecyclerView grid, where each item is either a header that spans a full
 * row or a file cell showing an image, a PDF or a video. The items are copied into a mutable list
 * that addFile and updateFiles change. getItemViewType and the span lookup from getLayoutManager
 * both ask isHeaderType, so headers get the header layout and take every column. onBindViewHolder
 * makes each file cell a square of itemSize, then VH.bindFile picks a binding by file kind; each
 * binding sets listeners that open a fullscreen preview or the PDF screen. ctx is set only when
 * the adapter is attached, and onCreateViewHolder needs it.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.databinding.RecyclerviewGalleryMediaItemBinding
import com.squareup.picasso.Callback
import de.velnenia.scaffolding.app.ui.dialogs.VideoPreviewDialog
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.extensions.loadVideoThumbnailUri
import de.velnenia.scaffolding.app.utilities.extensions.toUri

/**
 * pictureChangeListener is optional and is only reached through a long press on an image, and only
 * when canChangePicture is true.
 */
open class MediaAdapter(
    val files: List<FilterableGalleryItem>,
    val act: Activity,
    private val pictureChangeListener: ((WorkingOrderFileEntry) -> Unit)? = null,
) :
    RecyclerView.Adapter<MediaAdapter.VH>() {
    /**
     * A copy, so addFile and updateFiles change only this list and never the files list passed in.
     */
    private val items = files.toMutableList()
    /**
     * Set in onAttachedToRecyclerView; if onCreateViewHolder ran before attachment, reading it
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context

    /**
     * Evaluated on the first image bind, then cached for the adapter's lifetime, so a permission
     * change is not picked up later.
     */
    val canChangePicture: Boolean by lazy { can(Permission.adm_emp_edit) }

    // Width of one grid cell, one of getLayoutManager's columns: a third of the screen, or a
    // quarter in split view
    private val itemSize: Int = DisplayMetrics().let { dm ->
        act.windowManager.defaultDisplay.let { defaultDisplay ->
            defaultDisplay.getMetrics(dm)
            // Integer division drops the remainder, e.g. a 1081 px width gives 360 px cells and 1
            // px stays unused.
            dm.widthPixels / (if (act.isSplitViewEnabledInPrefs) 4 else 3)
        }
    }

    fun addFile(file: FilterableGalleryItem) {
        items.add(file)
        // The new item is always appended, so its position is the last index.
        notifyItemInserted(items.size - 1)
    }

    init {
        // getItemId returns the position, so an id belongs to a slot rather than to a file.
        setHasStableIds(true)
    }

    companion object {
        fun getLayoutManager(ctx: Context, adapter: MediaAdapter): GridLayoutManager {
            // Reads the same preference as itemSize, so the column count matches the cell width
            // while the preference is unchanged.
            val spanCount = if (ctx.isSplitViewEnabledInPrefs) 4 else 3
            val layoutManager =
                GridLayoutManager(ctx, spanCount)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A header takes all columns (3, or 4 in split view), so it always sits alone
                    // on its row and the next file starts a new row.
                    return when (adapter.isHeaderType(position)) {
                        true -> layoutManager.spanCount
                        false -> 1
                    }
                }
            }
            return layoutManager
        }

        /**
         * The header layout needs textView_date, and the file layout needs every id that VH looks
         * up.
         */
        private fun getItemLayoutRes(isHeader: Boolean) = when (isHeader) {
            true -> R.layout.item_header_working_order_date
            false -> R.layout.recyclerview_gallery_media_item
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The inflater in onCreateViewHolder is taken from this context.
        ctx = recyclerView.context
    }

    fun updateFiles(files: List<FilterableGalleryItem>) {
        items.clear()
        items.addAll(files)
        // Every visible cell is rebound, because no finer change is reported.
        notifyDataSetChanged()
    }

    /**
     * In a header holder only description is assigned; touching any lateinit field there would
     * throw.
     */
    inner class VH(view: View, isHeader: Boolean, val act: Activity) :
        RecyclerView.ViewHolder(view) {
        lateinit var image: ImageView
        lateinit var imageLayout: FrameLayout
        lateinit var icon: ImageView
        val description: TextView
        lateinit var layout: RelativeLayout
        lateinit var progressBar: ProgressBar
        lateinit var videoOverlay: ImageView
        lateinit var checkbox: CheckBox

        init {
            if (isHeader) {
                description = view.findViewById(R.id.textView_date)
            } else {
                layout = view.findViewById(R.id.layout)
                description = view.findViewById(R.id.description)
                icon = view.findViewById(R.id.icon)
                image = view.findViewById(R.id.imageView)
                videoOverlay = view.findViewById(R.id.image_overlay)
                progressBar = view.findViewById(R.id.progressBar)
                imageLayout = view.findViewById(R.id.image_layout)
                checkbox = view.findViewById(R.id.checkboxImage)
            }
        }

        /**
         * Loads filePath, or thumbPath when filePath is blank. The progress bar stays visible
         * until Picasso calls onSuccess or onError.
         */
        private fun bindImage(item: FilterableGalleryItem) {
            val image = item.file!!.filePath.let { imagePath ->
                imagePath.ifBlank {
                    item.file.thumbPath
                }
            }
            setChangePictureListener(this@MediaAdapter, this, item)
            setImageClickListener(this, item)

            progressBar.show()
            icon.hide()
            videoOverlay.hide()
            description.hide()

            Picasso
                .get()
                .load(Uri.parse(image))
                .fit()
                .centerCrop()
                .into(this.image, object : Callback {
                    override fun onSuccess() {
                        progressBar.hide()
                        imageLayout.show()
                        this@VH.image.show()
                        imageLayout.show()

                        // After a successful load, the whole image area also opens the
                        // single-photo preview, not just the image view.
                        imageLayout.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                act.launchFullscreenDialog(
                                    DialogState.SinglePhotoPreview(
                                        imageUri = Uri.parse(item.file.filePath),
                                        category = item.file.category,
                                        description = item.file.desc
                                    )
                                )
                            }
                        })
                    }

                    // A failed load leaves the cell non-clickable and shows a tinted broken-image
                    // icon in place of the picture.
                    override fun onError(e: Exception) {
                        progressBar.hide()
                        this@VH.layout.isClickable = false
                        this@VH.layout.isFocusable = false
                        this@VH.imageLayout.isClickable = false
                        this@VH.imageLayout.isFocusable = false
                        icon.loadVectorDrawable(R.drawable.image_broken, tintColor = R.color.secondaryText)
                        icon.show()
                    }
                })
        }

        private fun setImageClickListener(vh: VH, item: FilterableGalleryItem) {
            vh.image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    vh.act.launchFullscreenDialog(
                        DialogState.SinglePhotoPreview(
                            imageUri = Uri.parse(item.file!!.filePath),
                            category = item.file.category,
                            description = item.file.desc
                        )
                    )
                }
            })
        }

        private fun setChangePictureListener(
            adapter: MediaAdapter,
            vh: VH,
            item: FilterableGalleryItem
        ) {
            // Without permission no long-click listener is set here.
            if (adapter.canChangePicture) {
                vh.image.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        adapter.pictureChangeListener?.invoke(item.file!!)
                        // Returning true consumes the long press, so it does not also count as a
                        // click.
                        return true
                    }
                })
            }
        }

        /**
         * Hides the progress bar first, because no asynchronous load follows for a PDF.
         */
        private fun bindPdf(item: FilterableGalleryItem) {
            progressBar.hide()
            bindPdfTitle(this, item)
            bindPdfIcon(this)
            setPdfClickListener(this, item)
        }

        private fun bindPdfTitle(
            vh: VH,
            item: FilterableGalleryItem
        ) {
            vh.description.apply {
                // The match is case-sensitive: "Plan.pdf" shows "Plan", but "Plan.PDF" stays
                // unchanged.
                text = item.file!!.fileName.removeSuffix(".pdf")
                show()
            }
        }

        private fun setPdfClickListener(
            vh: VH,
            item: FilterableGalleryItem
        ) {
            vh.layout.apply {
                isClickable = true
                isFocusable = true
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        with(item.file!!) {
                            // title uses desc unless it is blank, else the file name without
                            // ".pdf". uploadDate prefers creationTime over uploadTime, and a null
                            // uploader becomes 0.
                            PdfPreviewUI.Companion.Params(
                                fid = this.id.toLong(),
                                path = this.filePath,
                                title = (desc.orNullIfBlank() ?: fileName.removeSuffix(".pdf")),
                                uploadDate = creationTime.orNullIfBlank() ?: uploadTime,
                                uploader = uploader ?: 0L
                            )
                        }.let { params ->
                            vh.act.startAs(ActivityState.PdfPreviewState(params))
                        }
                    }
                })
            }
            // INVISIBLE, unlike GONE, keeps the square space that onBindViewHolder gave
            // imageLayout, so PDF cells line up with image cells.
            vh.imageLayout.visibility = View.INVISIBLE
        }

        private fun bindPdfIcon(vh: VH) {
            vh.icon.apply {
                setImageResource(R.drawable.ic_pdf_file)
                show()
            }
        }

        fun bindFile(item: FilterableGalleryItem) {
            // A non-header item without a file is left unbound.
            val file = item.file ?: return
            // A recycled holder may still have a load pending from an earlier item; cancelling it
            // keeps that image from landing in this cell.
            Picasso.get().cancelRequest(image)

            // Checked in this order, so a file flagged as more than one kind is bound as an image
            // first, then as a PDF. A file of no listed kind gets no binding.
            when {
                file.isImage -> bindImage(item)
                file.isPdf -> bindPdf(item)
                // Wraps the cell's views in the generated binding so that the top-level bindVideo
                // can reach them.
                file.isVideo -> RecyclerviewGalleryMediaItemBinding
                    .bind(layout)
                    .bindVideo(act, file)
            }
        }

        fun bindHeader(header: FilterableGalleryItem) {
            description.apply {
                text = header.headerText
                show()
            }
        }
    }

    /**
     * The ordinal is the view type number: File is 0, Header is 1.
     */
    private enum class ViewType {
        File, Header;
    }

    fun getItem(pos: Int): FilterableGalleryItem = items[pos]

    override fun onBindViewHolder(holder: VH, i: Int) {
        with(items[i]) {
            if (isHeader()) {
                holder.bindHeader(this)
            } else {
                // Square cells: on a 1080 px wide screen each side is 360 px; in split view it is
                // 1080 / 4 = 270 px.
                val width = itemSize
                holder.imageLayout.layoutParams.width = width
                holder.imageLayout.layoutParams.height = width
                holder.image.layoutParams.width = width
                holder.image.layoutParams.height = width
                holder.bindFile(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): VH {
        // Any view type other than Header's ordinal inflates the file layout.
        val isHeader = i == ViewType.Header.ordinal
        val view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            getItemLayoutRes(isHeader), parent, false
        )
        return VH(view, isHeader, act)
    }

    override fun getItemCount(): Int = items.size
    /**
     * An id equals its position, e.g. the item at index 5 has id 5 whatever it holds.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int {
        return (if (isHeaderType(position)) ViewType.Header else ViewType.File).ordinal
    }

    fun isHeaderType(position: Int): Boolean = items[position].isHeader()
}

/**
 * Binds a video cell: it shows the title and starts a thumbnail load, and the callback decides
 * between the thumbnail and a plain video icon.
 */
fun RecyclerviewGalleryMediaItemBinding.bindVideo(
    act: Activity,
    item: WorkingOrderFileEntry
) {
    // A path that toUri cannot convert leaves the cell exactly as it was, with no listeners set.
    val uri = item.filePath.toUri() ?: return
    imageOverlay.hide()
    progressBar.show()
    icon.setImageResource(R.drawable.ic_video_file)
    // Uses the description unless it is blank, else the file name.
    description.text = item.desc.orNullIfBlank() ?: item.fileName
    iconLayout.hide()
    // The callback always hides the progress bar. Results other than Success and Failure change
    // nothing else.
    imageView.loadVideoThumbnailUri(uri) {
        progressBar.hide()
        when (it) {
            SemanticResult.Success -> {
                iconLayout.hide()
                imageLayout.show()
                imageOverlay.show()
                imageView.show()
                icon.hide()
                iconLayout.hide()
            }
            SemanticResult.Failure -> {
                iconLayout.show()
                imageLayout.hide()
                imageOverlay.hide()
                imageView.hide()
                icon.show()
                iconLayout.show()
            }
            else -> Unit
        }
    }

    // This is the only listener that opens the video preview; the image area and the thumbnail
    // forward to it through performClick.
    iconLayout.setOnClickListener {
        act.launchFullscreenDialog(DialogState.VideoPreview(VideoPreviewDialog.Companion.Params(uri)))
    }
    imageLayout.setOnClickListener {
        iconLayout.performClick()
    }
    imageView.setOnClickListener {
        iconLayout.performClick()
    }
}
