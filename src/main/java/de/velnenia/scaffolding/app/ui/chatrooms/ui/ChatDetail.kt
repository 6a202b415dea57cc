/*
 * Builds a reusable chat-room screen on top of ChatRoomDetailViewModel: the room id, title and
 * subtitle come from intent extras, and subclasses supply the relation keys, the compose and
 * delete permissions and the toolbar, image and view-created hooks. onCreate inflates the binding
 * before anything touches the views, then wires the toolbar, reply bar, message list and buttons,
 * and only then calls the subclass hook, so subclasses can rely on the adapter existing. A sent
 * message flows from the input field through postComment, which picks a file comment or a text
 * comment by the reply target. User actions from the list (delete, reply, copy) come back from the
 * view model through handleChatAction.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerAction
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.openFile
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatAction
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatRoomDetailViewModel
import de.velnenia.scaffolding.app.ui.dialogs.VideoPreviewDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.PhotoUploadSource
import de.velnenia.scaffolding.app.utilities.extensions.copyToClipboard
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.invisibleIf
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.enableMultiChoiceButtons
import de.velnenia.scaffolding.app.utilities.extensions.handleMediaResult
import de.velnenia.scaffolding.app.utilities.extensions.showMediaBottomSheet
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.loadVideoThumbnailUri
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ActivityProjectChatDetailBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Subclasses must provide every abstract member; the base class reads baseKeys and relKeys for
 * uploads and new comments, and reads canComposeMessage once, when the buttons are set up.
 */
abstract class ChatDetail : ScopeActivity() {

    companion object {
        const val EXTRA_LIVE_TICKER_ID = "LiveTickerId"
        const val EXTRA_FILE_UID = "FileUID"
        const val EXTRA_FILE_API_RESPONSE = "UploadFileResponse"
    }

    /**
     * Read lazily from the intent; a missing extra yields 0L rather than an error.
     */
    internal val chatRoomId by lazy { intent.getLongExtra("CHATROOM_ID", 0L) }
    /**
     * The view model receives chatRoomId as its construction parameter, so the first access of vm
     * also reads the intent extra.
     */
    internal val vm: ChatRoomDetailViewModel by viewModel {
        parametersOf(chatRoomId)
    }

    abstract val baseKeys: RelKeys

    abstract val relKeys: RelKeys

    abstract val canComposeMessage: Boolean

    abstract val canDeleteMessages: Boolean

    abstract fun onViewCreated()

    abstract fun onToolbarClicked()

    abstract fun onImageClicked(uri: Uri, relKeys: RelKeys)

    /**
     * The message being replied to, or null for a normal message; change it only through
     * setReplyWrapper so the reply bar stays in step.
     */
    private var replyWrapper: ChatWrapper? = null

    internal var chatAdapter: ProjectChatDetailAdapter? = null

    /**
     * Assigned at the start of onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityProjectChatDetailBinding

    private val filesRepository by inject<FilesRepository>()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.project_chat, menu)
        return true
    }

    /**
     * Picked media is tagged with a ChatRoom source built from baseKeys but stored under relKeys;
     * the callback's list is spread into varargs so several picked files go out in one call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val source = PhotoUploadSource.ChatRoom(baseKeys)
        handleMediaResult(requestCode, resultCode, data, relKeys, source) {
            vm.postImageComment(*it.toTypedArray())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProjectChatDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        binding.chatContent.progressChat.hide()
        // Passing null hides the reply bar at startup, before any click listener can set a reply.
        setReplyWrapper(null)
        setupAdapter()
        setupClickListeners()
        onViewCreated()
        // Runs on every creation, so photos left unsynced by an earlier session are retried
        // whenever the screen opens.
        vm.uploadUnsyncedPhotos(relKeys)
        vm.setOnActionItemClicked {
            handleChatAction(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar's up arrow behaves like the system back button.
            onBackPressed()
            true
        }

        R.id.filter -> {
            showFilterDialog(item)
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are also forwarded to the shared PermissionsManager so listeners waiting on it
        // hear about grants or denials.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    internal fun updateToolbar(title: String, subtitle: String) {
        supportActionBar?.title = title
        supportActionBar?.subtitle = subtitle
    }

    private fun openMediaPicker() {
        showMediaBottomSheet(null)
    }

    private fun setupClickListeners() {
        binding.toolbar.makeClickableWithRipple(R.drawable.ripple_primary) {
            onToolbarClicked()
        }
        // Both the input field and the send button are hidden when the subclass forbids composing;
        // the photo button below is wired regardless.
        binding.chatContent.inputLayout.showIf(canComposeMessage)
        binding.chatContent.send.showIf(canComposeMessage)
        binding.chatContent.send.setOnClickListener {
            postComment()
        }
        binding.chatContent.photo.makeClickableWithRipple {
            openMediaPicker()
        }
        binding.chatContent.replyLayout.close.show()
        binding.chatContent.replyLayout.close.setOnClickListener {
            setReplyWrapper(null)
        }
    }

    /**
     * Runs in lifecycleScope so the suspend posting calls are cancelled if the activity is
     * destroyed mid-post.
     */
    fun postComment() {
        lifecycleScope.launch {
            this@ChatDetail.hideSoftKeyboard()
            val text = binding.chatContent.input.text()
            // Reply state is read before setReplyWrapper(null) clears it below; reversing the
            // order would lose the reply target.
            val isFile = replyWrapper?.entry?.isFile() == true
            // The target id is a string; a non-numeric id such as "abc" becomes null and the
            // message is posted without a reply link.
            val replyId = replyWrapper?.entry?.targetId?.toLongOrNull()
            binding.chatContent.input.setText("")
            setReplyWrapper(null)
            // Taken from the last item in the adapter's list and passed on as threadStarterId; for
            // example, a last item with targetId "42" gives 42, and an empty list gives null.
            val beforeId = chatAdapter?.items?.lastOrNull()?.entry?.targetId?.toLongOrNull()
            // Replies to a file are posted as file comments
            if (isFile) {
                postReplyToFile(text, replyId, beforeId)
            } else {
                postTextComment(text, replyId, beforeId)
            }
        }
    }

    private fun handleChatAction(it: ChatAction) {
        when (it) {
            is ChatAction.Delete -> {
                // Deletion is scoped to this room's id together with the items chosen in the list.
                vm.deleteItemsFromChat(chatRoomId, it.items)
            }

            is ChatAction.Reply -> it.item?.also { item ->
                replyTo(item)
            }

            is ChatAction.Copy -> it.item?.run {
                // Only a non-blank description is copied; items without text are ignored silently.
                entry?.description?.orNullIfBlank()?.also {
                    this@ChatDetail.copyToClipboard(it)
                }
            }
        }
    }

    private fun replyTo(wrapper: ChatWrapper) {
        setReplyWrapper(wrapper)
    }

    private suspend fun postReplyToFile(text: String, fileId: Long?, beforeId: Long?) {
        if (text.isNotBlank()) {
            // Blank text posts nothing, and a null result from generateComment ends the call
            // without posting; the reply's file id becomes both the comment's item and the parent
            // file.
            val comment = CommentEntry.generateComment(relKeys, text, fileId, isThreadEntry = true, threadStarterId = beforeId) ?: return
            vm.postTextComment(comment, LiveTickerAction.FILECOMMENT, parentFileId = fileId)
        }
    }

    private suspend fun postTextComment(text: String, itemId: Long?, beforeId: Long?) {
        if (text.isNotBlank()) {
            val comment =
                CommentEntry.generateComment(relKeys, text, itemId, isThreadEntry = false, threadStarterId = beforeId) ?: return
            // Same as a file reply, but marked as not a thread entry and posted with the COMMENT
            // action, the replied-to id (if any) passed as the item id.
            vm.postTextComment(comment, LiveTickerAction.COMMENT, itemId)
        }
    }

    private fun setReplyWrapper(wrapper: ChatWrapper?) {
        // updateReplyLayout works from its argument, not the field, so the order of these two
        // lines does not change what is shown.
        updateReplyLayout(wrapper)
        replyWrapper = wrapper
    }

    private fun setupAdapter() {
        with(binding.chatContent) {
            chatList.layoutManager = LinearLayoutManager(this@ChatDetail).apply {
                // Stacking from the end keeps the list anchored at the bottom, where the latest
                // messages appear.
                stackFromEnd = true
            }
            chatAdapter = ProjectChatDetailAdapter(
                onItemSelected = { selected ->
                    vm.onItemSelected(selected)
                },
                onFileClicked = { fileWrapper ->
                    val media = fileWrapper.toProjectMedia() ?: return@ProjectChatDetailAdapter
                    val relId = fileWrapper.targetId.toLongOrNull()
                    when {
                        // Checks run top to bottom and the first match wins; a file with no
                        // ProjectMedia form was already dropped by the early return above.
                        fileWrapper.isPdf() -> {
                            // PDFs open in an in-app preview activity, given the numeric target id
                            // (null if not numeric) with the file's path, description, timestamp
                            // and employee number.
                            startAs(
                                this@ChatDetail,
                                ActivityState.PdfPreviewState(
                                    PdfPreviewUI.Companion.Params(
                                        relId,
                                        fileWrapper.filePath,
                                        fileWrapper.description,
                                        fileWrapper.timestamp,
                                        fileWrapper.employeeNo,
                                    )
                                )
                            )
                        }

                        fileWrapper.isWord() -> {
                            // Office formats go through openFile, which receives progressChat as
                            // its progress indicator plus a prompt string and a download-error
                            // string specific to each format.
                            openFile(
                                media,
                                R.string.openWordFile.s(),
                                R.string.wordDownloadError.s(),
                                this@ChatDetail,
                                progressChat
                            )
                        }

                        fileWrapper.isDwg() -> {
                            openFile(
                                media,
                                R.string.openDwgFile.s(),
                                R.string.dwgDownloadError.s(),
                                this@ChatDetail,
                                progressChat
                            )
                        }

                        fileWrapper.isPowerPoint() -> {
                            openFile(
                                media,
                                R.string.openPowerPointFile.s(),
                                R.string.powerPointDownloadError.s(),
                                this@ChatDetail,
                                progressChat
                            )
                        }

                        fileWrapper.isExcel() -> {
                            openFile(
                                media,
                                R.string.openExcelFile.s(),
                                R.string.excelDownloadError.s(),
                                this@ChatDetail,
                                progressChat
                            )
                        }

                        fileWrapper.isImage() -> {
                            // Both a URI from the file path and RelKeys built from the media are
                            // required; if either is null, the click does nothing.
                            onImageClicked(media.filePath.toUri() ?: return@ProjectChatDetailAdapter,
                                RelKeys.fromFile(media) ?: return@ProjectChatDetailAdapter)
                        }

                        fileWrapper.isVideo() -> {
                            // Videos play in a fullscreen dialog; a path that will not convert to
                            // a URI ends the click silently.
                            this@ChatDetail.launchFullscreenDialog(
                                DialogState.VideoPreview(
                                    VideoPreviewDialog.Companion.Params(media.filePath.toUri()
                                        ?: return@ProjectChatDetailAdapter)
                                )
                            )
                        }

                        else -> {
                            // Other types are only logged, under the LiveTickerEntry class name as
                            // tag, with the MIME type in the message.
                            Timber.tag(LiveTickerEntry::class.java.simpleName)
                                .e("Unsupported file type: ${fileWrapper.mimeType}")
                        }
                    }
                },
                onReplyClicked = { position, entry ->
                    chatList.smoothScrollToPosition(position)
                    vm.flashItem(entry)
                }
            )
            chatList.adapter = chatAdapter
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        val title = intent.getStringExtra("TITLE")
        val subtitle = intent.getStringExtra("SUBTITLE")
        // setSupportActionBar was just called, so the action bar is present here; missing TITLE or
        // SUBTITLE extras leave those fields null.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(title)
            setSubtitle(subtitle)
        }
    }

    /**
     * The item is passed in so the menu icon can change once a filter is applied.
     */
    private fun showFilterDialog(item: MenuItem) {
        val filterIcons = vm.getFilter().asStrings()
        val selectedIndices = vm.getFilter().asIndices()

        MaterialDialog
            .Builder(this)
            .title(R.string.filter)
            .items(filterIcons)
            .autoDismiss(false)
            .enableMultiChoiceButtons(
                selectedIndices,
            ) { dialog, selections ->
                dialog
                    .getPositiveButton()
                    .hideIf(selections.isEmpty())
            }
            .onPositive_(R.string.doFilter) { dialog ->
                dialog.dismiss()
                // Convert the selected indices back into a ChatFilter
                val chatFilter = ChatFilter.fromIndices(dialog.selectedIndices?.toList() ?: listOf())
                vm.setFilter(chatFilter)
                updateFilterIcon(item)
            }
            .onNegative_(R.string.reset) { dialog ->
                dialog.clearSelectedIndices()
            }
            .showSafe()
    }


    private fun updateFilterIcon(it: MenuItem) {
        // The outline icon means every filter choice is ticked, i.e. nothing is filtered out; the
        // filled icon signals an active filter.
        it.setIcon(if (vm.getFilter().areAllSelected()) R.drawable.filter_outline else R.drawable.filter)
    }

    private fun updateReplyLayout(replyWrapper: ChatWrapper?) {
        // With a null wrapper the bar is hidden and the early return leaves its old content in
        // place, unseen.
        binding.chatContent.replyLayout.root.showIf(replyWrapper != null)
        val entry = replyWrapper?.entry ?: return
        val canPreview = entry.isFile()
        val description = entry.describe()
        with(binding.chatContent.replyLayout) {
            // invisibleIf keeps the image's space in the layout, so the text stays in the same
            // place whether or not a preview is shown.
            replyImage.invisibleIf(!canPreview)
            if (entry.isImage()) {
                replyImage.loadImageUri(
                    entry.thumbPath.toUri(),
                    R.drawable.image,
                    R.color.secondaryText
                )
            } else if (entry.isDocument()) {
                // Documents show an icon chosen by MIME type rather than a thumbnail.
                replyImage.loadVectorDrawable(entry.getIconByMimeType())
            } else if (entry.isVideo()) {
                // The MIME icon is set first so something is visible while the video thumbnail
                // loads, and it is set again if loading fails.
                replyImage.setImageResource(entry.getIconByMimeType())
                replyImage.loadVideoThumbnailUri(
                    entry.filePath.toUriOrNull()
                ) {
                    when (it) {
                        SemanticResult.Failure -> {
                            replyImage.setImageResource(entry.getIconByMimeType())
                        }

                        else -> {}
                    }
                }
            }
            replyName.text = replyWrapper.name
            replyBody.text = description
        }
    }

    /**
     * Media with no text fall back to a label: an image with a blank description shows the photo
     * string, and a video shows the video string; other entries keep their raw description, which
     * may be null or blank.
     */
    private fun LiveTickerEntry.describe(): String? {
        return if (isImage()) {
            description.orNullIfBlank() ?: R.string.photo.s()
        } else if (isVideo()) {
            description.orNullIfBlank() ?: R.string.video.s()
        } else {
            description
        }
    }

}
