/*
 * Shows a downloaded PDF inside the main activity, with toolbar actions to share it, complete
 * missing signatures and toggle full screen. The view model is keyed by the PDF path and reports
 * download progress and a view state; a successful view state stores the file and renders it. A
 * comments bottom sheet appears only when the parameters carry a file id. The full-screen flag
 * lives in a view-model LiveData, and the toolbar button, the exit button and the system UI
 * listener only write that flag, so applyFullScreen is the single place where bars, action bar and
 * comments change. After a signature document is uploaded, the returned work result swaps in new
 * parameters and reloads the PDF from the new URL.
 */
package de.velnenia.scaffolding.app.ui.pdf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.TemplateRowType
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.permissions.PermissionGroupRepo
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.PermissionGroupShareDialog
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.utilities.DownloadState
import de.velnenia.scaffolding.app.utilities.PdfViewParts
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getSerializable
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.sharePdf
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.view.CommentsBottomSheet
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityPdfPreviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.io.File
import java.util.UUID

class PdfPreviewUI(var parameters: PdfPreviewUI.Companion.Params) : UI() {

    /**
     * The view model receives the path given at creation; when parameters are replaced later, the
     * new URL is passed through refreshPdfFile instead.
     */
    private val viewModel: PdfPreviewViewModel by bindViewModel { parametersOf(parameters.path) }

    private val employeeRepository: EmployeeRepository by inject()

    private val permissionGroupRepository: PermissionGroupRepo by inject()

    private val filesRepository: FilesRepository by inject()

    /**
     * Assigned only when the view state delivers a file, so the share action checks isInitialized
     * before using it.
     */
    private lateinit var pdfFile: File

    /**
     * These getters read whatever parameters currently holds, so they follow a replacement made in
     * handleUploadResult.
     */
    private val title: String
        get() = parameters.title

    private val uploader: Long
        get() = parameters.uploader

    private val uploadDate: String
        get() = parameters.uploadDate

    private var toolbarMenuItem: MenuItem? = null
    /**
     * Set once the comments sheet exists; applyFullScreen uses it to decide whether to hide or
     * restore the panel.
     */
    private var commentsLoaded = false

    private lateinit var binding: ActivityPdfPreviewBinding
    private lateinit var pdf: PdfViewParts

    override fun createView(ui: AnkoContext<MainActivity>): CoordinatorLayout
    {
        // The title is set from parameters before the layout is inflated; the subtitle arrives
        // later from a coroutine.
        updateToolbar(ui)
        binding = ActivityPdfPreviewBinding.inflate(LayoutInflater.from(ui.owner))

        binding.pdfContainer.pdfView.enableAntialiasing(true)

        pdf = PdfViewParts(binding.pdfContainer.pdfView, binding.pdfContainer.pages)

        AnkoInternals.addView(ui, binding.root)
        return binding.root
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?)
    {
        super.onViewCreated(act, bundle)

        observeViewModel()
        setupSystemUiListener()
        // The non-null assertion relies on fullScreenEnabled never being posted as null.
        viewModel.fullScreenEnabled.observe(act) { applyFullScreen(it!!) }
        setupExitFullScreenButton()
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem>
    {
        // Sharing is blocked with a toast until the PDF has finished downloading. With a file id
        // and the access-rights permission, it first offers the permission-group dialog; otherwise
        // it shares directly.
        val share = RegularToolbarItem(
            R.string.sharePdf,
            R.drawable.share_variant,
            click = {
                if(!::pdfFile.isInitialized)
                {
                    Toast.makeText(
                        act,
                        R.string.sharePdfFileNotAvailable,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else
                {
                    // The repository calls below take the Int form of the id.
                    val fid = parameters.fid?.toInt()
                    if(fid != null && can(Permission.documents_give_access_rights))
                    {
                        // Waits until the activity is started, then loads all groups and the
                        // stored file record; if no record is found for the id, nothing is shown.
                        act.lifecycleScope.launchWhenStarted {
                            val groups = permissionGroupRepository.fetchAll()
                            val file = filesRepository.getById(fid) ?: return@launchWhenStarted
                            // The dialog gets two callbacks: the first uploads the chosen groups,
                            // the second shares the PDF without changing permissions.
                            PermissionGroupShareDialog(
                                act,
                                R.string.imageShareDialogTitle,
                                groups,
                                file.groups,
                                { selectedGroups ->
                                    act.lifecycleScope.launchWhenCreated {
                                        val response = filesRepository.postModifiedGroupPermissions(
                                            fid,
                                            selectedGroups
                                        )
                                        if(response is ApiResponse.Success)
                                        {
                                            Toast.makeText(
                                                act,
                                                R.string.photoPreviewPermissionsUploaded,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // The local record is updated only after the server
                                            // accepts the change, so stored groups match the
                                            // server.
                                            file.groups = selectedGroups.asRealmList()
                                            filesRepository.insert(file)
                                        }
                                        else if(response is ApiResponse.Error)
                                        {
                                            Toast.makeText(
                                                act,
                                                response.message,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                },
                                {
                                    act.sharePdf(pdfFile)
                                })
                        }
                    }
                    else
                    {
                        act.sharePdf(pdfFile)
                    }
                }
            }
        )

        var signatureItem: RegularToolbarItem? = null
        // The signature action exists only when this screen was opened to complete missing
        // signatures.
        if(parameters is PdfPreviewUI.Companion.MissingSignatureParams)
        {
            signatureItem = RegularToolbarItem(
                R.string.signature,
                R.drawable.signature,
                click = {
                    openCreateDocumentScreen(parameters as PdfPreviewUI.Companion.MissingSignatureParams)
                }
            )
        }

        val fullScreenItem = RegularToolbarItem(
            R.string.fullScreenToggle,
            R.drawable.ic_fullscreen,
            click = { enableFullScreen() }
        )

        // listOfNotNull drops the absent signature item, so the menu has three entries with it and
        // two without.
        return listOfNotNull(
            share,
            signatureItem,
            fullScreenItem
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Only the create-documentation result is handled here, and only on RESULT_OK; a cancelled
        // result is ignored and every other request code goes to the base class.
        when(requestCode)
        {
            RequestCodes.CreateDocumentationRequestCode ->
            {
                when(resultCode)
                {
                    Activity.RESULT_OK ->
                    {
                        handleUploadResult(data)
                    }
                }
            }
            else ->
            {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun updateToolbar(ui: AnkoContext<MainActivity>)
    {
        // A blank title falls back to "PDF"; otherwise the suffix is removed case-sensitively, so
        // "Report.pdf" shows as "Report" but "Report.PDF" keeps its suffix.
        if(title.isBlank())
        {
            ui.setToolbarTitle("PDF")
        }
        else
        {
            ui.setToolbarTitle(title.removeSuffix(".pdf"))
        }

        // The subtitle is built in a coroutine because the uploader name is fetched
        // asynchronously. With a date and name "Anna" it becomes "<readable date> - Anna"; without
        // a date it is just the name, and with a date but no name it ends in " - ".
        ui.owner.lifecycleScope.launch {
            val name = employeeRepository.fetchNameSafe(uploader).orEmpty().trim()
            val subtitle = if(uploadDate.isNotBlank())
            {
                uploadDate.fromServerDateTimeRobust().toHumanReadable(true) + " - " + name
            }
            else
            {
                name
            }
            ui.setToolbarSubtitle(subtitle)
        }
    }

    private fun setupSystemUiListener()
    {
        // When the system bars come back, for example after a swipe in immersive mode, the
        // FULLSCREEN flag clears and the flag in the view model is reset, so its observer restores
        // the toolbar and comments.
        act.window.decorView.setOnSystemUiVisibilityChangeListener { flags -> onSystemUiVisibilityChanged(flags) }
    }

    private fun onSystemUiVisibilityChanged(flags: Int)
    {
        // Only the transition out of full screen is reported; entering it is driven by
        // enableFullScreen.
        if((flags and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
        {
            viewModel.fullScreenEnabled.value = false
        }
    }

    private fun enableFullScreen()
    {
        viewModel.fullScreenEnabled.value = true
    }

    private fun applyFullScreen(fullScreen: Boolean)
    {
        binding.exitFullScreen.showIf(fullScreen)
        if(fullScreen)
        {
            // Immersive mode keeps the bars hidden while the user interacts with the PDF; setting
            // visibility to 0 below clears all these flags together.
            binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            act.supportActionBar?.hide()
            // Comments are toggled only after the sheet has been created, so a PDF without a file
            // id never shows the panel here.
            if(commentsLoaded)
            {
                hideComments()
            }
        }
        else
        {
            binding.root.systemUiVisibility = 0
            act.supportActionBar?.show()
            if(commentsLoaded)
            {
                showComments()
            }
        }
    }

    private fun setupExitFullScreenButton()
    {
        binding.exitFullScreen.setOnClickListener {
            viewModel.fullScreenEnabled.value = false
        }
    }

    private fun observeViewModel()
    {
        // Null download states are ignored.
        viewModel.pdfDownloadProgress.observe(act) { onDownloadStateChanged(it ?: return@observe) }
        viewModel.viewState.observe(act) { onViewStateChanged(it) }
    }

    private fun onDownloadStateChanged(state: DownloadState)
    {
        when(state)
        {
            is DownloadState.Downloading ->
            {
                // The bar starts indeterminate and switches to determinate once a progress value
                // arrives.
                binding.progressBar.isIndeterminate = false
                binding.progressBar.progress = state.progress
            }
            is DownloadState.Finished ->
            {
                // We still have to wait for the viewState
                binding.progressBar.hide()
            }
            else ->
            {
            }
        }
    }

    private fun onViewStateChanged(state: PdfPreviewViewState)
    {
        when
        {
            // An error message closes the screen; otherwise the file is stored before rendering so
            // sharing can use it.
            state.errorMessage != null ->
            {
                Toast.makeText(act, state.errorMessage, Toast.LENGTH_SHORT).show()
                act.finish()
            }

            else ->
            {
                pdfFile = state.pdfFile
                showPdf(state.pdfFile)
            }
        }
    }

    /**
     * Reads the background-work id from the returned intent, then watches that work: on success it
     * loads the produced document's first print output, and on failure or cancellation it shows a
     * network error. Enqueued and running states do nothing.
     */
    private fun handleUploadResult(data: Intent?)
    {
        // The stored item may be null if the menu had fewer than two entries.
        toolbarMenuItem?.hide()

        // A missing or non-UUID extra ends the handling here, with no dialog created.
        val workerId = data?.getSerializable("DocIdExtra") as? UUID
        if(workerId != null)
        {
            val dialog = createProgressDialog(
                R.string.createDocumentationUploadDocumentsDialogContent.s(),
                act
            )
            val query = WorkQuery.Builder.fromIds(listOf(workerId)).build()

            VeroApp.workManager.getWorkInfosLiveData(query).observe(act) { info ->
                if(info.firstOrNull()?.state == WorkInfo.State.SUCCEEDED)
                {
                    // The work output must contain the new document id; without it the observer
                    // returns and waits for another update.
                    val documentId = info.first().outputData.getString("UploadDocOutputExtra")
                        ?: return@observe
                    DocumentEntry.fetchDocument(documentId)
                        ?.let { doc ->
                            doc.printOptions.first()?.let {

                                // The replacement is a plain Params with no file id, so later
                                // rendering hides comments and the missing-signature type check no
                                // longer matches.
                                parameters = PdfPreviewUI.Companion.Params.noComments(
                                    path = it.printUrl,
                                    title = it.printName,
                                    uploadDate = doc.createdOn,
                                    uploader = doc.author
                                )
                                dialog.show()
                                viewModel.refreshPdfFile(it.printUrl)
                                dialog.dismissSafe()
                            }
                        }
                }
                else if(info.firstOrNull()?.state == WorkInfo.State.FAILED
                    || info.firstOrNull()?.state == WorkInfo.State.CANCELLED)
                {
                    dialog.dismissSafe()
                    Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun fetchDocument(parameters: PdfPreviewUI.Companion.MissingSignatureParams): DocumentEntry?
    {
        return DocumentEntry.fetchDocument(parameters.documentId)
    }

    private fun fetchDocumentTemplate(id: Long): DynamicDocumentationTemplateEntry?
    {
        return DynamicDocumentationTemplateEntry.fetchTemplate(id)
    }

    /**
     * Runs on the Default dispatcher. copyValuesTo fills the template from the document and
     * returns the filled children; signature rows of the template not among them are reported as
     * missing. For example, if the filled children are [A, S1] and the signature rows are [S1,
     * S2], missing becomes [S2]. Without a template, the missing list is empty.
     */
    private suspend fun preparePreloadedData(documentEntry: DocumentEntry,
                                             template: DynamicDocumentationTemplateEntry?): CreateMissingSignaturesDocumentationData
    {
        return withContext(Dispatchers.Default)
        {
            val preloadedChildren = documentEntry.copyValuesTo(template)
            val missingSignatures = template
                ?.children
                ?.filter { it.getRowType() == TemplateRowType.Signature }
                ?.minus(preloadedChildren)

            CreateMissingSignaturesDocumentationData(
                DynamicDocumentationEntry.calculateHeaderChildren(preloadedChildren),
                missingSignatures ?: emptyList())
        }
    }

    /**
     * Comments are loaded only when the parameters carry a file id; otherwise any panel is hidden.
     */
    private fun showPdf(file: File)
    {
        binding.progressBar.hide()
        pdf.loadPdfFile(file)

        val fid = parameters.fid
        if(fid == null)
        {
            hideComments()
        }
        else
        {
            loadComments(fid)
        }
    }

    /**
     * Does nothing in full screen or without a file id. The 56dp bottom padding keeps the end of
     * the PDF clear of the comments panel.
     */
    private fun showComments()
    {
        if(viewModel.fullScreenEnabled.value != true)
        {
            parameters.fid?.let {
                binding.commentsContainer.root.show()
                binding.shadow.show()

                val padding = act.dip(56)
                binding.pdfLayout.setPadding(
                    binding.pdfLayout.paddingLeft, binding.pdfLayout.paddingTop,
                    binding.pdfLayout.paddingRight, padding
                )
            }
        }
    }

    /**
     * Resets the bottom padding to 0 so the PDF uses the full height again.
     */
    private fun hideComments()
    {
        binding.commentsContainer.root.hide()
        binding.shadow.hide()

        binding.pdfLayout.setPadding(
            binding.pdfLayout.paddingLeft, binding.pdfLayout.paddingTop,
            binding.pdfLayout.paddingRight, 0
        )
    }

    /**
     * Creates the comments sheet for this file and expands it when a specific comment id was
     * passed, so that comment is visible at once.
     */
    private fun loadComments(fid: Long)
    {
        val bottomSheet = CommentsBottomSheet.create(
            act, binding.commentsContainer, fid, parameters.commentId
        )
        bottomSheet.loadComments(fid)
        if(parameters.commentId != null)
        {
            bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        commentsLoaded = true
        if(parameters.fid != null)
        {
            showComments()
        }
    }

    /**
     * A project resolves by relKey1; a working order is looked up by the combined key, for example
     * relKey1 120 and relKey2 3 give "120-3". Other relations return null, and the caller falls
     * back to the template title.
     */
    private fun resolveRelatedName(relKeys: RelKeys): String?
    {
        return relKeys.let { keys ->
            if(keys.isProject)
            {
                ProjectEntry.fetchById(keys.relKey1)?.name
            }
            else if(keys.isWorkingOrder)
            {
                WorkingOrderEntry.fetchById("${keys.relKey1}-${keys.relKey2}")?.projectName
            }
            else
            {
                null
            }
        }
    }

    /**
     * Document, template and name lookups run off the main thread; a missing document or missing
     * relation keys ends silently. Navigation switches back to Main because starting the next
     * screen touches the UI.
     */
    private fun openCreateDocumentScreen(parameters: PdfPreviewUI.Companion.MissingSignatureParams)
    {
        act.lifecycleScope.launch(Dispatchers.Default) {
            val document = fetchDocument(parameters) ?: return@launch
            val relKeys = document.getRelKeys() ?: return@launch
            val template = fetchDocumentTemplate(document.schemaId)
            val type = resolveRelatedName(relKeys)
                ?: document.templateTitle

            val preloadedData = preparePreloadedData(document, template)

            withContext(Dispatchers.Main)
            {
                startAs(
                    act,
                    ActivityState.CreateDocumentationState(
                        CreateDocumentationUI.Companion.CompleteMissingSignaturesParams(
                            relKeys,
                            document.schemaId,
                            preloadedData,
                            parameters.documentId,
                            type
                        )
                    )
                )
            }
        }
    }

    /**
     * If items follow the order from createMenu, index 1 is the signature item for
     * missing-signature parameters and the full-screen item otherwise.
     */
    override fun createdMenu(items: List<MenuItem>,
                                      activity: MainActivity)
    {
        // Second menu item; hidden again when an upload result arrives
        toolbarMenuItem = items.getOrNull(1)
    }

    /**
     * Parcelable so it can travel inside the create-documentation state: the already filled rows
     * plus the signature rows still to be completed.
     */
    @Parcelize
    data class CreateMissingSignaturesDocumentationData(
        val prefilledData: List<DynamicDocumentationEntry>,
        val missingSignatures: List<DynamicDocumentationEntry>
    ) : Parcelable

    companion object
    {
        // Open so the missing-signature variant can extend it; the parameters must be parcelable
        // because they travel with the screen state.
        @Parcelize
        open class Params(
            open val fid: Long?,
            open val path: String,
            open val title: String,
            open val uploadDate: String,
            open val uploader: Long,
            open val commentId: Long? = null
        ) : Parcelable
        {
            companion object
            {
                // The title falls back from description to file name, and the date from creation
                // time to upload time; a missing uploader becomes 0.
                fun fromFile(file: WorkingOrderFileEntry, commentId: Long? = null): Params
                {
                    return Params(
                        file.id.toLong(),
                        file.filePath,
                        file.desc.orNullIfBlank() ?: file.fileName,
                        file.creationTime.orNullIfBlank() ?: file.uploadTime,
                        file.uploader ?: 0L,
                        commentId
                    )
                }

                fun fromLiveTicker(item: LiveTickerEntry): Params
                {
                    // An unparsable target id becomes 0, which is still non-null, so the comments
                    // panel is loaded for id 0. The title falls back to the last path segment, for
                    // example "docs/report.pdf" gives "report.pdf".
                    return Params(
                        item.targetId.toLongOrNull() ?: 0L,
                        item.filePath,
                        title = item.description.orNullIfBlank()
                            ?: item.filePath.substringAfterLast("/"),
                        uploadDate = item.timestamp,
                        uploader = item.employeeNo
                    )
                }

                // A null file id means neither comments nor the permission dialog are offered for
                // this PDF.
                fun noComments(path: String, title: String, uploadDate: String, uploader: Long): Params
                {
                    return Params(
                        null, path, title, uploadDate, uploader, null
                    )
                }
            }
        }

        @Parcelize
        data class MissingSignatureParams(
            override val fid: Long?,
            override val path: String,
            override val title: String,
            override val uploadDate: String,
            override val uploader: Long,
            val documentId: String
        ) : Params(fid, path, title, uploadDate, uploader)
        {
            companion object
            {
                // Like the base noComments, but keeps the document id so the signature action
                // stays available.
                fun noComments(path: String,
                               title: String,
                               uploadDate: String,
                               uploader: Long,
                               documentId: String): MissingSignatureParams
                {
                    return MissingSignatureParams(
                        null, path, title, uploadDate, uploader, documentId
                    )
                }
            }
        }
    }
}
