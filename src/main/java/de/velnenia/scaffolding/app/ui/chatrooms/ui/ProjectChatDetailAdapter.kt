/*
 * Renders a project chat as a RecyclerView list. Each ChatWrapper is sorted into one of six row
 * kinds, by whether its entry's employeeNo equals the stored pnr and by its entry kind, and a
 * matching holder is inflated and bound. onBindViewHolder first works out what a row needs from
 * its neighbours: whether a date header is shown, and which comment or file it replies to, found
 * in items. Then it hands the row to the holder. Image and video rows go through bindMedia, which
 * uses failedMediaPaths to draw a path that once failed as broken without loading it again. File
 * rows fetch their size off the main thread through fileSizeCache. Taps and long presses reach the
 * caller through the three constructor callbacks, and isToggleEnabled decides what a tap does.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType.CENTER_CROP
import android.widget.ImageView.ScaleType.FIT_CENTER
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.network.getFileSizeInKb
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.takeUtcDatePart
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import de.velnenia.scaffolding.app.utilities.extensions.getFileExtensionFromName
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.loadImageWithThumbnail
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.loadVideoThumbnailUri
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.toInt
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ItemProjectChatsSentBinding
import de.velnenia.scaffolding.databinding.ItemProjectImageReceivedBinding
import de.velnenia.scaffolding.databinding.ItemProjectImageSentBinding
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.uiThread
import timber.log.Timber
import java.util.Locale

/**
 * The callbacks run on the UI thread from view listeners. onItemSelected fires on every long press
 * and on taps while isToggleEnabled is set. onFileClicked fires on taps of file entries otherwise.
 * onReplyClicked gets the current index of a quoted message in items together with its wrapper.
 */
class ProjectChatDetailAdapter(
        val onItemSelected: (ChatWrapper) -> Unit,
        val onFileClicked: (LiveTickerEntry) -> Unit,
        val onReplyClicked: (Int, ChatWrapper) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read from Prefs once, on first use, and kept for the adapter's lifetime, so a later change
     * in Prefs does not move rows between the sent and received layouts.
     */
    private val pnr by lazy { Prefs.pnr }
    /**
     * Positions passed in by RecyclerView index straight into this list. Code that changes it
     * without going through update must notify the adapter itself.
     */
    val items = mutableListOf<ChatWrapper>()
    /**
     * Read when a click happens, not when a row is bound, so switching it takes effect on the next
     * tap without a rebind.
     */
    var isToggleEnabled = false
    // File sizes in kB, keyed by the entry's target id
    private val fileSizeCache = mutableMapOf<Int, Long>()
    // Media paths that failed to load; these are shown as broken without loading again
    private val failedMediaPaths = mutableSetOf<String>()
    /**
     * Checks run top to bottom and the first match wins, so an entry that passes several
     * predicates gets the earliest row kind. For example, a PDF entry whose employeeNo equals pnr
     * falls through the image and comment checks and becomes SentFile. Kinds that match nothing
     * are logged and shown in the text layout of the same side, so their description still
     * appears.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val isSent = item.entry.employeeNo == pnr
        return when {
            (item.entry.isImage() || item.entry.isVideo()) && isSent -> SentImageVideo
            item.entry.isComment() && isSent -> SentText
            (item.entry.isImage() || item.entry.isVideo()) && !isSent -> ReceivedImageVideo
            item.entry.isComment() && !isSent -> ReceivedText
            (item.entry.isWord() || item.entry.isDwg() || item.entry.isPowerPoint() || item.entry.isExcel() || item.entry.isPdf()) && !isSent -> ReceivedFile
            (item.entry.isWord() || item.entry.isDwg() || item.entry.isPowerPoint() || item.entry.isExcel() || item.entry.isPdf()) && isSent -> SentFile
            else -> {
                Timber.tag(LiveTickerEntry::class.java.simpleName).e("Unsupported view type with id = ${item.entry.targetId} and mimeType = ${item.entry.mimeType}")
                if (isSent) SentText else ReceivedText
            }
        }
    }

    /**
     * The click listeners are set again on every bind so they capture the item now at this
     * position. relatedComment is handed only to the two text holders, so image, video and file
     * rows never show a reply preview.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val dateChanged = isDateChanged(position, item.entry)
        // A parent file is looked up only when no parent comment is found. Both lookups scan the
        // whole of items, so each bind costs time in proportion to the list length.
        val relatedComment = findParentComment(this, item.entry) ?: findParentFile(this, item.entry)
        val selected = item.isSelected
        holder.bindClickListener(this, item)
        holder.bindLongClickListener(this, item)
        when (holder.itemViewType) {
            SentText -> (holder as SentVH).bind(item.entry, dateChanged, relatedComment, selected)
            ReceivedText -> (holder as ReceivedVH).bind(item, dateChanged, relatedComment, selected)
            SentImageVideo -> (holder as SentImageVideoVH).bind(item.entry, dateChanged, selected)
            ReceivedImageVideo -> (holder as ReceivedImageVideoVH).bind(item, dateChanged, selected)
            ReceivedFile -> (holder as ReceivedFileVH).bind(item, dateChanged, selected)
            SentFile -> (holder as SentFileVH).bind(item.entry, dateChanged, selected)
        }
    }

    /**
     * Some layouts are inflated through view binding and others by resource id, with views looked
     * up by find. The exception branch is reached only if a view type outside the companion
     * constants is requested.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            SentText -> SentVH(ItemProjectChatsSentBinding.inflate(inflater, parent, false))
            ReceivedText -> ReceivedVH(inflater.inflate(R.layout.item_project_chat_received, parent, false))
            SentImageVideo -> SentImageVideoVH(ItemProjectImageSentBinding.inflate(inflater, parent, false))
            ReceivedImageVideo -> ReceivedImageVideoVH(ItemProjectImageReceivedBinding.inflate(inflater, parent, false))
            ReceivedFile -> ReceivedFileVH(inflater.inflate(R.layout.item_project_chat_file_received, parent, false))
            SentFile -> SentFileVH(inflater.inflate(R.layout.item_project_chat_file_sent, parent, false))
            else -> throw IllegalArgumentException("$viewType not supported!")
        }
    }

    /**
     * Every row is rebound after the list is replaced. fileSizeCache and failedMediaPaths are kept
     * across updates, so sizes and known failures carry over to the new entries.
     */
    fun update(entries: List<ChatWrapper>) {
        items.update(entries)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * In toggle mode any tap selects the item. Outside it, only file entries react, and taps on
     * other rows do nothing.
     */
    private fun RecyclerView.ViewHolder.bindClickListener(adapter: ProjectChatDetailAdapter, item: ChatWrapper) {
        itemView.setOnClickListener {
            if (adapter.isToggleEnabled) {
                adapter.onItemSelected(item)
            } else {
                if (item.entry.isFile()) {
                    adapter.onFileClicked(item.entry)
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so the click listener does not also fire for the
     * same gesture.
     */
    private fun RecyclerView.ViewHolder.bindLongClickListener(adapter: ProjectChatDetailAdapter, item: ChatWrapper) {
        itemView.setOnLongClickListener {
            adapter.onItemSelected(item)
            true
        }
    }

    /**
     * Views are looked up once per holder. The state icon is tinted here only once, because bind
     * swaps its image resource and leaves the tint alone.
     */
    inner class SentVH(binding: ItemProjectChatsSentBinding) : RecyclerView.ViewHolder(binding.root) {
        private val dateHeader = binding.dateHeader
        private val body = binding.body
        private val timestamp = binding.timestamp
        private val state = binding.state.apply { setTintRes(R.color.lightGrey) }
        private val replyLayout = binding.replyLayout.root
        private val replyName = binding.replyLayout.replyName
        private val replyBody = binding.replyLayout.replyBody
        private val replyImage = binding.replyLayout.replyImage
        private val selectedOverlay = binding.selectedOverlay
        private val context = binding.root.context

        /**
         * When relatedComment is null, the reply views keep whatever an earlier bind put in them
         * but stay hidden. The body's minimum width grows when a reply is shown so the bubble is
         * at least as wide as the quoted block.
         */
        fun bind(entry: LiveTickerEntry, dateChanged: Boolean, relatedComment: ChatWrapper?, selected: Boolean) {
            replyLayout.showIf(relatedComment != null)
            val isFile = relatedComment?.entry?.isFile() == true
            relatedComment?.apply {
                replyName.text = name
                replyBody.text = this.entry.description
                replyImage.showIf(isFile)
                setReplyIcon(replyImage, this.entry)
                setReplyClickListener(replyLayout, this)
            }
            // The timestamp is converted to local time once and then used for both the date header
            // and the time label.
            val localTime = entry.getTimestampForChat().fromUtcToLocal()
            val drawableRes = if (entry.isSynced) R.drawable.check else R.drawable.clock
            dateHeader.text = localTime.toHumanReadable(false)
            dateHeader.showIf(dateChanged)
            body.text = entry.description
            body.minimumWidth = if (relatedComment == null) context.dip(0) else
                getMinBodyWidth(context, isFile)
            timestamp.text = localTime.convert(DisplayOption.ServerTime)
            state.setImageResource(drawableRes)
            selectedOverlay.showIf(selected)
        }
    }

    /**
     * Same layout logic as SentVH, but it adds the sender's name in the wrapper's colour and has
     * no sync state icon.
     */
    inner class ReceivedVH(view: View) : RecyclerView.ViewHolder(view) {
        private val dateHeader = view.find<TextView>(R.id.dateHeader)
        private val name = view.find<TextView>(R.id.name)
        private val body = view.find<TextView>(R.id.body)
        private val timestamp = view.find<TextView>(R.id.timestamp)
        private val replyLayout = view.find<ConstraintLayout>(R.id.replyLayout)
        private val replyName = view.find<TextView>(R.id.replyName)
        private val replyBody = view.find<TextView>(R.id.replyBody)
        private val replyImage = view.find<ImageView>(R.id.replyImage)
        private val selectedOverlay = view.find<View>(R.id.selectedOverlay)
        private val context = view.context

        fun bind(item: ChatWrapper, dateChanged: Boolean, relatedComment: ChatWrapper?, selected: Boolean) {
            replyLayout.showIf(relatedComment != null)
            val isFile = relatedComment?.entry?.isFile() == true
            // Inside apply, name and entry refer to the quoted wrapper, not to this row. The
            // lambda's receiver is nearer than the holder's name field, and bind has no parameter
            // called entry.
            relatedComment?.apply {
                replyName.text = name
                replyBody.text = entry.description
                replyImage.showIf(isFile)
                setReplyIcon(replyImage, entry)
                setReplyClickListener(replyLayout, this)
            }
            val localTime = item.entry.getTimestampForChat().fromUtcToLocal()
            dateHeader.text = localTime.toHumanReadable(false)
            dateHeader.showIf(dateChanged)
            name.text = item.name
            name.setTextColor(item.color)
            body.text = item.entry.description
            body.minimumWidth = if (relatedComment == null) context.dip(0) else
                getMinBodyWidth(context, isFile)
            timestamp.text = localTime.convert(DisplayOption.ServerTime)
            selectedOverlay.showIf(selected)
        }
    }

    /**
     * The file type label comes from the path's extension and the icon from the mime type. The
     * size label is filled in asynchronously. Unlike ReceivedFileVH, the body stays visible even
     * when the description is blank.
     */
    inner class SentFileVH(view: View) : RecyclerView.ViewHolder(view) {
        private val dateHeader = view.find<TextView>(R.id.dateHeader)
        private val body = view.find<TextView>(R.id.body)
        private val timestamp = view.find<TextView>(R.id.timestamp)
        private val state = view.find<ImageView>(R.id.state)
        private val selectedOverlay = view.find<View>(R.id.selectedOverlay)
        private val fileType = view.findViewById<TextView>(R.id.fileType)
        private val fileSize = view.findViewById<TextView>(R.id.fileSize)
        private val fileImage = view.findViewById<ImageView>(R.id.fileImageView)
        fun bind(entry: LiveTickerEntry, dateChanged: Boolean, selected: Boolean) {
            fileType.text = formatFileExtension(entry.filePath)
            // The size text is written later on the UI thread, not during this call.
            fileSize.setFileSizeText(entry)
            fileImage.setImageResource(entry.getIconByMimeType())
            val drawableRes = if (entry.isSynced) R.drawable.check else R.drawable.clock
            val localTime = entry.getTimestampForChat().fromUtcToLocal()
            dateHeader.text = localTime.toHumanReadable(false)
            dateHeader.showIf(dateChanged)
            body.text = entry.description
            timestamp.text = localTime.convert(DisplayOption.ServerTime)
            state.setImageResource(drawableRes)
            selectedOverlay.showIf(selected)
        }
    }
    /**
     * Same file card as SentFileVH, plus the sender name and colour, and without the sync state
     * icon.
     */
    inner class ReceivedFileVH(view: View) : RecyclerView.ViewHolder(view) {
        private val dateHeader = view.find<TextView>(R.id.dateHeader)
        private val name = view.find<TextView>(R.id.name)
        private val body = view.find<TextView>(R.id.body)
        private val timestamp = view.find<TextView>(R.id.timestamp)
        private val selectedOverlay = view.find<View>(R.id.selectedOverlay)
        private val fileType = view.findViewById<TextView>(R.id.fileType)
        private val fileSize = view.findViewById<TextView>(R.id.fileSize)
        private val fileImage = view.findViewById<ImageView>(R.id.fileImageView)
        fun bind(item: ChatWrapper, dateChanged: Boolean, selected: Boolean) {
            val localTime = item.entry.getTimestampForChat().fromUtcToLocal()
            dateHeader.text = localTime.toHumanReadable(false)
            dateHeader.showIf(dateChanged)
            fileType.text = formatFileExtension(item.entry.filePath)
            fileSize.setFileSizeText(item.entry)
            fileImage.setImageResource(item.entry.getIconByMimeType())
            name.text = item.name
            name.setTextColor(item.color)
            body.text = item.entry.description
            // A blank description hides the body, so the card shows only the file details.
            body.showIf(item.entry.description.isNotBlank())
            timestamp.text = localTime.convert(DisplayOption.ServerTime)
            selectedOverlay.showIf(selected)
        }
    }

    /**
     * Media rows are square previews. bind clears the old preview state before starting a new
     * load, because the holder may be reused.
     */
    inner class SentImageVideoVH(val binding: ItemProjectImageSentBinding) : RecyclerView.ViewHolder(binding.root) {
        private val dateHeader = binding.dateHeader
        private val preview = binding.preview
        private val brokenImage = binding.brokenImage
        private val progress = binding.progress
        private val body = binding.body
        private val timestamp = binding.timestamp
        private val state = binding.state.apply { setTintRes(R.color.lightGrey) }
        private val selectedOverlay = binding.selectedOverlay
        private val context = binding.root.context
        fun bind(item: LiveTickerEntry, dateChanged: Boolean, selected: Boolean) {
            val imageSize = getImageSize(context)
            val localTime = item.getTimestampForChat().fromUtcToLocal()
            val stateImageRes = if (item.isSynced) R.drawable.check else R.drawable.clock
            dateHeader.text = localTime.toHumanReadable(false)
            dateHeader.showIf(dateChanged)
            body.text = item.description
            body.showIf(item.description.isNotBlank())
            binding.videoOverlay.showIf(item.isVideo())
            // getImageSize gives the same value for width and height, which keeps the preview
            // square.
            preview.layoutParams.apply {
                height = imageSize
                width = imageSize
            }
            timestamp.text = localTime.convert(DisplayOption.ServerTime)
            state.setImageResource(stateImageRes)
            // The image is cleared, the broken icon and overlay are hidden and the spinner is
            // shown, so a reused holder does not show the previous row's media while the new one
            // loads.
            preview.setImageResource(0)
            brokenImage.hide()
            // The net effect of this and the showIf above is that the overlay stays hidden until a
            // video thumbnail loads or the video is drawn as broken.
            binding.videoOverlay.hide()
            progress.show()
            // showBrokenVideo switches the preview to FIT_CENTER, so the scale type is set back
            // here before loading.
            preview.scaleType = CENTER_CROP
            bindMedia(item, preview, progress, brokenImage, binding.videoOverlay)
            selectedOverlay.showIf(selected)
        }
    }

    /**
     * Received counterpart of SentImageVideoVH. It shows the sender name in the wrapper's colour
     * and has no sync state icon.
     */
    inner class ReceivedImageVideoVH(val binding: ItemProjectImageReceivedBinding) : RecyclerView.ViewHolder(binding.root) {
        private val dateHeader = binding.dateHeader
        private val name = binding.name
        private val preview = binding.preview
        private val brokenImage = binding.brokenImage
        private val progress = binding.progress
        private val body = binding.body
        private val timestamp = binding.timestamp
        private val selectedOverlay = binding.selectedOverlay
        private val context = binding.root.context

        fun bind(item: ChatWrapper, dateChanged: Boolean, selected: Boolean) {
            val imageSize = getImageSize(context)
            val localTime = item.entry.getTimestampForChat().fromUtcToLocal()
            dateHeader.text = localTime.toHumanReadable(false)
            dateHeader.showIf(dateChanged)
            name.text = item.name
            name.setTextColor(item.color)
            body.text = item.entry.description
            body.showIf(item.entry.description.isNotBlank())
            preview.layoutParams.apply {
                height = imageSize
                width = imageSize
            }
            timestamp.text = localTime.convert(DisplayOption.ServerTime)
            brokenImage.hide()
            binding.videoOverlay.hide()
            preview.setImageResource(0)
            progress.show()
            bindMedia(item.entry, preview, progress, brokenImage, binding.videoOverlay)
            selectedOverlay.showIf(selected)
        }
    }

    /**
     * If either the thumbnail or the file path is already in failedMediaPaths, no load is started:
     * the spinner is hidden and the broken state for videos or images is drawn at once. Otherwise
     * videos go to bindVideoMedia and every other entry to bindImageMedia.
     */
    private fun bindMedia(
            entry: LiveTickerEntry,
            preview: ImageView,
            progress: ProgressBar,
            brokenImage: ImageView,
            videoOverlay: ImageView
    ) {
        val thumbPath = entry.thumbPath
        val filePath = entry.filePath
        if (failedMediaPaths.containsAny(thumbPath, filePath)) {
            progress.hide()
            if (entry.isVideo()) {
                showBrokenVideo(entry, preview, videoOverlay, brokenImage)
            } else {
                showBrokenImage(preview, videoOverlay, brokenImage)
            }
            return
        }

        if (entry.isVideo()) {
            bindVideoMedia(entry, preview, progress, brokenImage, videoOverlay)
        } else {
            bindImageMedia(preview, thumbPath, filePath, progress, brokenImage)
        }
    }

    /**
     * The thumbnail loads asynchronously and the spinner is hidden once the callback runs. On
     * success the overlay is shown and the broken icon is reset. On any other result the URI
     * string is recorded as failed and the broken video state is drawn.
     */
    private fun bindVideoMedia(
            entry: LiveTickerEntry,
            preview: ImageView,
            progress: ProgressBar,
            brokenImage: ImageView,
            videoOverlay: ImageView
    ) {
        val videoUri = entry.filePath.toUriOrNull()
        preview.loadVideoThumbnailUri(videoUri) { result ->
            progress.hide()

            if (result == SemanticResult.Success) {
                showLoadedPreview(preview, videoOverlay, brokenImage)
            } else {
                failedMediaPaths.add(videoUri.toString())
                showBrokenVideo(entry, preview, videoOverlay, brokenImage)
            }
        }
    }


    /**
     * Loading, the spinner and the broken icon are left to loadImageWithThumbnail. This adapter
     * only adds the string that the loader passes to the callback to failedMediaPaths, so later
     * binds of that path take the early return in bindMedia.
     */
    private fun bindImageMedia(
            preview: ImageView,
            thumbPath: String,
            filePath: String,
            progress: ProgressBar,
            brokenImage: ImageView
    ) {
        preview.loadImageWithThumbnail(thumbPath, filePath, progress, brokenImage) { loadedUri ->
            failedMediaPaths.add(loadedUri)
        }
    }

    /**
     * getOrPut computes the size only when the entry's targetId, as an Int, is not yet in the
     * cache. That work runs inside asyn, and the label is then set on the UI thread through
     * uiThread.
     */
    private fun TextView.setFileSizeText(entry: LiveTickerEntry) {
        this@ProjectChatDetailAdapter.asyn {
            val fileSizeKb = fileSizeCache.getOrPut(entry.targetId.toInt()) { getFileSizeInKb(entry.filePath) }
            uiThread {
                text = "$fileSizeKb kB"
            }
        }
    }

    /**
     * The index is looked up at click time, so it matches the list as it is then. If the quoted
     * wrapper is no longer found in items by equality, indexOf returns -1 and nothing is reported.
     */
    private fun setReplyClickListener(viewGroup: ViewGroup, item: ChatWrapper) {
        viewGroup.setOnClickListener {
            val index = items.indexOf(item)
            if (index != -1) {
                onReplyClicked(index, item)
            }
        }
    }

    /**
     * The extension is uppercased using the device's default locale.
     */
    private fun formatFileExtension(file: String): String {
        return file.getFileExtensionFromName().uppercase(Locale.getDefault())
    }

    /**
     * For videos, the mime type icon is set first as a placeholder, then a thumbnail load starts
     * and its result is ignored. Images load their thumbnail with a tinted image fallback, and
     * documents get a vector icon. Any other kind leaves the view as it was, but callers show it
     * only for files.
     */
    private fun setReplyIcon(view: ImageView, entry: LiveTickerEntry) {
        when {
            entry.isVideo() -> {
                view.setImageResource(entry.getIconByMimeType())
                view.loadVideoThumbnailUri(entry.filePath.toUriOrNull()) {}
            }

            entry.isImage() -> {
                view.loadImageUri(entry.thumbPath.toUri(), R.drawable.image, R.color.secondaryText)
            }

            entry.isDocument() -> {
                view.loadVectorDrawable(entry.getIconByMimeType())
            }
        }
    }

    /**
     * The broken image icon is centred over the cropped preview, and the video overlay is hidden.
     */
    private fun showBrokenImage(
            preview: ImageView,
            videoOverlay: ImageView,
            brokenImage: ImageView
    ) {
        preview.scaleType = CENTER_CROP
        brokenImage.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = Gravity.CENTER
        }
        brokenImage.setImageDrawableTinted(R.drawable.image_broken, R.color.secondaryText)
        brokenImage.show()
        videoOverlay.hide()
    }

    /**
     * The broken video drawable fills the preview fit-centred. brokenImage moves to the bottom-end
     * corner to show the mime type icon, and its tint is cleared there because the other two
     * helpers set a tint.
     */
    private fun showBrokenVideo(
            entry: LiveTickerEntry,
            preview: ImageView,
            videoOverlay: ImageView,
            brokenImage: ImageView
    ) {
        preview.scaleType = FIT_CENTER
        preview.setImageDrawableTinted(R.drawable.broken_video, R.color.secondaryText)
        videoOverlay.show()
        brokenImage.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = Gravity.BOTTOM or Gravity.END
        }
        brokenImage.imageTintList = null
        brokenImage.setImageResource(entry.getIconByMimeType())
        brokenImage.show()
    }

    /**
     * brokenImage is put back to its centred, tinted default and hidden, undoing what
     * showBrokenVideo changed in case this holder shows broken media later.
     */
    private fun showLoadedPreview(
            preview: ImageView,
            videoOverlay: ImageView,
            brokenImage: ImageView
    ) {
        videoOverlay.show()
        preview.scaleType = CENTER_CROP

        brokenImage.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = Gravity.CENTER
        }
        brokenImage.setImageDrawableTinted(R.drawable.image_broken, R.color.secondaryText)
        brokenImage.hide()
    }

    /**
     * Compares the local human-readable dates of this row and the one before it. At position 0
     * there is no previous row, so null differs from any date string and the first row always
     * shows a header.
     */
    private fun isDateChanged(position: Int, item: LiveTickerEntry): Boolean {
        val previousItem = items.getOrNull(position - 1)
        val previousItemDateString = previousItem?.entry?.getTimestampForChat()?.fromUtcToLocal()?.toHumanReadable(false)
        return previousItemDateString != item.getTimestampForChat().fromUtcToLocal().toHumanReadable(false)
    }

    /**
     * A relatedComment of 0 means the entry replies to nothing. Only comment entries are searched,
     * and a targetId that does not parse as a Long never matches. The first match in list order
     * wins.
     */
    private fun findParentComment(adapter: ProjectChatDetailAdapter, entry: LiveTickerEntry): ChatWrapper? {
        return if (entry.relatedComment != 0L) {
            adapter.items
                    .asSequence()
                    .filter { it.entry.isComment() }
                    .firstOrNull { it.entry.targetId.toLongOrNull() == entry.relatedComment }
        } else {
            null
        }
    }
    /**
     * Same lookup as findParentComment, but over file entries, matched against relatedFile.
     */
    private fun findParentFile(adapter: ProjectChatDetailAdapter, entry: LiveTickerEntry): ChatWrapper? {
        return if (entry.relatedFile != 0L) {
            adapter.items
                    .asSequence()
                    .filter { it.entry.isFile() }
                    .firstOrNull { it.entry.targetId.toLongOrNull() == entry.relatedFile }
        } else {
            null
        }
    }

    companion object {
        /**
         * Base minimum body width in dp for a bubble that shows a reply preview.
         */
        const val minWidth = 80
        /**
         * Row kind ids shared by getItemViewType and onCreateViewHolder. Each id must stay
         * distinct.
         */
        const val SentText = 1
        const val ReceivedText = 2
        const val SentImageVideo = 3
        const val ReceivedImageVideo = 4
        const val ReceivedFile = 5
        const val SentFile = 6

        /**
         * 250 dp plus 150 dp times isTablet().toInt(). If toInt gives 1 for a tablet and 0
         * otherwise, this is 400 dp on tablets and 250 dp elsewhere.
         */
        fun getImageSize(ctx: Context) = ctx.dip(250 + 150 * ctx.isTablet().toInt())

        /**
         * minWidth plus 72 dp times isFile.toInt(). With toInt giving 1 or 0, a reply to a file
         * gets 152 dp and any other reply gets 80 dp.
         */
        fun getMinBodyWidth(ctx: Context, isFile: Boolean): Int {
            val fileSize = 72 * isFile.toInt()
            return ctx.dip(minWidth + fileSize)
        }
    }
}
