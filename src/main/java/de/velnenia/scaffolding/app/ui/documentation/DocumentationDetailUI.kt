/*
 * Shows one documentation document as a list of rows and offers four toolbar actions: jump to the
 * origin document, copy into a new documentation, edit labels, and send. The view model, keyed by
 * the document id, publishes a view state that two observers consume. One passes the state to
 * renderState, which stores the document and SEND action and fills the adapter. The other passes
 * it to updateMenuItems, which toggles the menu items. The toolbar clicks read the lateinit
 * document, so they depend on every item starting hidden and being shown only after a state with a
 * non-null doc arrives.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.features.availableActions.model.ActionEnum
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActionPlaceholder
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.matrixToStates
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialogAwait
import de.velnenia.scaffolding.app.ui.documentation.adapter.RowListAdapter
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.MultiplePhotoPreviewData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.createCopyWithNewMatrix
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityDocumentDetailBinding
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import matrix.measurement.InteractionState
import matrix.measurement.MatrixMeasurementLauncher
import matrix.measurement.MatrixMeasurementInput
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Navigation parameters supply the document id that keys the view model, the subtitle passed on to
 * opened screens and the origin used when copying.
 */
class DocumentationDetailUI(val params: DocumentDetailParams) : UI() {

    /**
     * Repositories are resolved lazily through Koin, so nothing is looked up until the matching
     * getter below is first read.
     */
    private val labelRepositoryLazy = inject<LabelRepository>()
    private val documentRepositoryLazy = inject<DocumentRepository>()
    private val matrixRepositoryLazy = inject<MatrixMeasurementRepository>()

    /**
     * The document id is handed to Koin as the view model's construction parameter.
     */
    private val viewModelLazy = bindViewModel<DocumentationDetailViewModel> {
        parametersOf(params.documentId)
    }

    private val adapter: RowListAdapter = RowListAdapter()

    private val viewModel: DocumentationDetailViewModel
        get() = viewModelLazy.value

    /**
     * Assigned only in renderState when the view state carries a doc. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why the toolbar items that use it start
     * hidden.
     */
    internal lateinit var document: DocumentEntry
    internal val documentRepository: DocumentRepository
        get() = documentRepositoryLazy.value

    internal val labelRepository: LabelRepository
        get() = labelRepositoryLazy.value

    internal val matrixMeasurementRepository: MatrixMeasurementRepository
        get() = matrixRepositoryLazy.value

    /**
     * Inflated on first access, which happens in createView; onViewCreated then reuses the same
     * instance.
     */
    private val binding by lazy { ActivityDocumentDetailBinding.inflate(act.layoutInflater) }

    /**
     * The SEND action from the most recent state. When it is null, the send click does nothing.
     */
    private var sendAction: AvailableActions? = null
    /**
     * Captured in bindMenuItems. Until then updateLabelIcon and the label visibility update have
     * no effect.
     */
    private var labelMenuItem: MenuItem? = null

    /**
     * The click copies only when the document has rel keys. When getRelKeys returns null, the
     * click silently does nothing.
     */
    private fun createCopyDocumentAndCreateNew(): RegularToolbarItem {
        return RegularToolbarItem(
                textResId = R.string.copy,
                iconResId = R.drawable.content_copy,
                hide = true /* do not show initially */,
                click = {
                    val documentEntry = document
                    documentEntry.getRelKeys()?.let { relKeys ->

                        val copyParams = CreateDocumentationUI.Companion.CopyDocumentationParams(
                                relKeys = relKeys,
                                schemaId = documentEntry.schemaId,
                                originDocumentId = params.documentId,
                                subtitle = params.subtitle,
                                origin = params.origin
                        )

                        // Opens the create-documentation flow. Its result comes back through
                        // onActivityResult under CreateDocumentationRequestCode.
                        val duplicateState = ActivityState.CreateDocumentationState(copyParams)
                        act.startAs(duplicateState)
                    }
                }
        )
    }

    private fun createSendMenuItem(): RegularToolbarItem {
        return RegularToolbarItem(
                textResId = R.string.documentationDetailSendMenuItem,
                iconResId = R.drawable.send,
                hide = true,
                click = {
                    sendAction?.let { sendAction ->
                        act.lifecycleScope.launchWhenCreated {
                            // launchWhenCreated suspends the network call until the activity is at
                            // least CREATED.
                            handleSendButtonClick(sendAction)
                        }
                    }
                }
        )
    }

    private fun createGoToOriginDocumentMenuItem(): RegularToolbarItem {
        return RegularToolbarItem(
                textResId = R.string.documentationDetailToOriginalMenuItem,
                iconResId = R.drawable.link_variant_white,
                hide = true /* do not show initially */,
                click = {
                    val id = document.originDocumentId
                    if (id == null) {
                        // A visible item without an origin id is logged with the document id, and
                        // the user only sees a generic error toast.
                        val message = "Document origin id is null for docId:${document.id}"
                        Timber.tag(DocumentationDetailUI::class.java.simpleName).e(message)
                        act.toast(R.string.error)
                    } else {
                        // Opens another detail screen for the origin document and carries over the
                        // current subtitle.
                        val duplicateParams = DocumentDetailParams.getParams(id, params.subtitle)
                        val duplicateState = ActivityState.DocumentationDetailState(duplicateParams)
                        act.startAs(duplicateState)
                    }
                }
        )
    }

    private fun editLabelsMenuItem(): RegularToolbarItem {
        return RegularToolbarItem(
                textResId = R.string.labels,
                iconResId = R.drawable.label,
                hide = true,
                click = {
                    val relType = document.getRelKeys()?.relType
                    if (relType == null) {
                        // Labels are fetched per rel type, so without one there is nothing to
                        // offer.
                        return@RegularToolbarItem
                    }
                    act.lifecycleScope.launchWhenCreated {
                        // Only labels of the Documentation rel type that also match this
                        // document's own rel type are listed.
                        val labels = labelRepository.getAll(RelType.Documentation, relType)

                        if (labels.isEmpty()) {
                            act.toast(R.string.noLabelsAvailable)
                            return@launchWhenCreated
                        }

                        val searchableItems = labels.toSearchableTwoLineItems()
                        val currentLabelIds = document.labelIds
                        // The dialog preselects the document's current label ids. A null result
                        // means the user dismissed it, and the next step returns without updating
                        // anything.
                        val selectedItems = displayLabelDialogAwait(
                                act,
                                searchableItems,
                                currentLabelIds
                        )

                        val labelIds = selectedItems?.map { it.labelId } ?: return@launchWhenCreated

                        // On success the icon is refreshed from the chosen ids. On error the
                        // server message is shown and the icon keeps its previous look.
                        when (val response = documentRepository.updateLabels(document, labelIds)) {
                            is ApiResponse.Error -> {
                                act.toast(response.message)
                            }
                            is ApiResponse.Success -> {
                                updateLabelIcon(labelIds)
                                act.toast(R.string.updateLabelSuccess)
                            }
                        }
                    }
                }
        )
    }

    /**
     * Each previewable row type is gated on cannotPreview, which shows an internet-required toast
     * instead of the preview. Any other row type is only logged.
     */
    private fun handleImageClick(data: BaseRowData<*>) {
        when (data) {
            is BaseRowData.PhotoRowData -> {
                if (data.cannotPreview) {
                    act.toast(R.string.internetRequired)
                } else {
                    val previewData = data.uris.map { uri -> MultiplePhotoPreviewData(uri) }
                    val dialogState = DialogState.MultiplePhotoPreview(previewData)
                    act.launchFullscreenDialog(dialogState)
                }
            }
            is BaseRowData.SignatureRowData -> {
                if (data.cannotPreview) {
                    act.toast(R.string.internetRequired)
                } else {
                    // Assumes signatureUri is non-null whenever a preview is possible. A null
                    // value here throws.
                    val dialogState = DialogState.SinglePhotoPreview(data.signatureUri!!)
                    act.launchFullscreenDialog(dialogState)
                }
            }
            is BaseRowData.GraphicalMeasurementRowData -> {
                if (data.cannotPreview) {
                    act.toast(R.string.internetRequired)
                } else {
                    val previewData = data.uris.map { uri -> MultiplePhotoPreviewData(uri) }
                    val dialogState = DialogState.MultiplePhotoPreview(previewData)
                    act.launchFullscreenDialog(dialogState)
                }
            }
            else -> Timber.d("$data does not handle onImageClick yet!")
        }
    }

    private fun handleRowClick(
            data: BaseRowData<*>,
            items: List<BaseRowData<*>>
    ) {
        when (data) {
            is BaseRowData.InnerDocRowData -> {
                // The list holds the inner docs' docId values and is empty when innerDocs is null.
                // Any chosen entry's text is then used as the id of the detail screen to open.
                val schemaIds = data.innerDocs?.map { it.docId } ?: listOf()

                MDialog.create(act) {
                    titleRes { R.string.documentDetailSubProjectExpandRowDialogTitle }
                    this.items { schemaIds }
                    onPositive(textRes = android.R.string.ok)
                    // The first entry is preselected, and choosing an entry opens that document's
                    // detail screen.
                    itemsCallBackSingleChoice(0) { _, text ->
                        val duplicateParams = DocumentDetailParams.getParams(text, params.subtitle)
                        val duplicateState = ActivityState.DocumentationDetailState(duplicateParams)
                        act.startAs(duplicateState)
                    }
                }
            }
            is BaseRowData.MatrixMeasurementRowData -> {
                act.lifecycleScope.launchWhenCreated {
                    // A row without a matrix opens nothing.
                    val matrixWithCells = data.matrix ?: return@launchWhenCreated
                    // Parts are needed twice: as markers and to convert the stored matrix into
                    // initial cell states.
                    val anchors = matrixMeasurementRepository.getAvailableAnchors().toSet()

                    val parts = matrixMeasurementRepository.getAvailableParts().toSet()

                    val buildingPoints = matrixMeasurementRepository.getAvailableBuildingPoints().toSet()

                    val states = matrixWithCells.matrixToStates(parts)

                    val title = data.getTitle(items)
                    val topViewUri = data.getTopViewUri(items)

                    val input = MatrixMeasurementInput(
                            markers = parts,
                            anchorTypes = anchors,
                            gableTypes = buildingPoints,
                            initialStates = states,
                            displayIndexToOriginIndex = matrixWithCells.displayIndexToOriginIndex(),
                            interactionState = InteractionState.DisabledConfig
                    )

                    // First opens the measurement read-only with DisabledConfig. The copy action
                    // is offered only when the document has not been invalidated. Copying
                    // relaunches the screen with RegularConfig on the same input. Creating a
                    // matrix there builds a document copy with the new matrix, enqueues work for
                    // the copy's id and the current id, and then finishes both the measurement
                    // activity (if it is still alive) and this one.
                    MatrixMeasurementLauncher.launch(
                            activity = act,
                            input = input,
                            title = title,
                            topView = topViewUri,
                            showCopyAction = document.hasBeenInvalidated().not(),
                            onMatrixCopied = { _, activityRef ->
                                // reopen the measurement screen to create a new matrix from the shown one
                                val newInput = input.copy(interactionState = InteractionState.RegularConfig())
                                MatrixMeasurementLauncher.launch(
                                        activity = act,
                                        input = newInput,
                                        title = title,
                                        topView = topViewUri,
                                        onMatrixCreated = { output ->
                                            val doc = document.createCopyWithNewMatrix(output)
                                            val docId = doc.id
                                            CreateDocumentationUI.enqueueWork(docId, document.id)
                                            activityRef.get()?.finish()
                                            act.finish()
                                        }
                                )
                            }
                    )
                }
            }
            is BaseRowData.MeasurementRowData -> Unit
            else -> {}
        }
    }

    internal suspend fun handleSendButtonClick(avAction: AvailableActions) {
        // The dialog appears before the request and is dismissed after it returns, whatever the
        // outcome.
        val dialog = createProgressDialog(R.string.approvingDoc, act)

        val url = resolveApiCall(avAction)

        // The GET runs on the IO dispatcher. Only the response and result of the returned triple
        // are used.
        val (_, response, result) = withContext(Dispatchers.IO) {
            Fuel.get(url).awaitJson()
        }
        dialog.dismiss()

        // Approval is reported only when the HTTP status is successful and the body also parsed
        // into a Result.Success. Anything else shows the result's error message.
        if (response.isSuccessful && result is Result.Success) {
            act.showSnackbar(R.string.documentApproved)
        } else {
            val message = result.errorMessage()
            act.showSnackbar(message)
        }
    }

    private fun bindMenuItems(menuItems: List<MenuItem>) {
        // These indices must match the order in createMenu (0 origin, 1 copy, 2 labels, 3 send).
        // Reordering that list swaps the behaviour, and fewer than four items throws.
        val copyMenuItem = menuItems[1]
        val toOriginMenuItem = menuItems[0]
        labelMenuItem = menuItems[2]
        val sendMenuItem = menuItems[3]
        // This is a second observer on the same view state, separate from the one driving
        // renderState.
        viewModel.viewState.observe(act) { viewState: DocDetailViewState ->
            updateMenuItems(toOriginMenuItem, copyMenuItem, sendMenuItem, viewState)
        }
    }

    private fun updateMenuItems(
            toOriginMenuItem: MenuItem,
            copyMenuItem: MenuItem,
            sendMenuItem: MenuItem,
            viewState: DocDetailViewState
    ) {
        // Without a doc, the menu keeps its current visibility.
        val document = viewState.doc ?: return
        // The label item appears only when adjusting labels is supported and at least one label
        // exists.
        labelMenuItem?.show(viewState.supportsAdjustLabels && viewState.labels.isNotEmpty())

        updateLabelIcon(document.labelIds)
        // The origin item needs both an origin id and support for the jump. The copy item is
        // hidden for invalidated documents, matching the copy action in the measurement screen.
        toOriginMenuItem.show(document.originDocumentId != null && viewState.supportsJumpToOrigin)
        copyMenuItem.show(viewState.supportsCopy && document.hasBeenInvalidated().not())
        sendMenuItem.show(viewState.supportsSend)
    }

    private fun renderState(viewState: DocDetailViewState) {
        // Progressbar
        binding.pb.showIf(viewState.isLoading)

        // The progress bar is updated even for a state without a doc. Such a state then leaves the
        // document, sendAction and rows as they were.
        this.document = viewState.doc ?: return
        // When the state has no SEND action, the field is reset to null so an earlier action is
        // not reused.
        this.sendAction = viewState.availableActions.find { action ->
            action.getAction() == ActionEnum.SEND
        }
        adapter.updateItems(viewState.items)
    }

    private fun resolveApiCall(action: AvailableActions): String {
        // A null apiCallToFire becomes an empty URL, and null placeholders mean the call is used
        // unchanged.
        var resolvedCall = action.apiCallToFire ?: ""
        val placeholders = action.extractPlaceholders() ?: emptyList()

        for (placeholder: AvailableActionPlaceholder in placeholders) {

            // Each placeholder maps to the document's schema id or document id and is converted to
            // text.
            val replacement: String = when (placeholder) {
                AvailableActionPlaceholder.SCHEMA_ID -> document.schemaId
                AvailableActionPlaceholder.DOC_ID -> document.id
            }.toString()

            // Only the braces are escaped; the placeholder text itself goes into the regex as
            // written. For example, if a placeholder's text were docId and the call were
            // /doc/{docId}/send, document id 42 would give /doc/42/send. Every occurrence is
            // replaced.
            val pattern = Regex("\\{${placeholder.placeholder}\\}")

            resolvedCall = resolvedCall.replace(pattern, replacement)
        }
        return resolvedCall
    }

    internal fun updateLabelIcon(labels: List<Long>) {
        // An empty list shows the outline icon, and one or more labels show the filled icon.
        val drawableId = if (labels.isEmpty()) {
            R.drawable.label
        } else {
            R.drawable.label_filled
        }

        labelMenuItem?.setIcon(drawableId)
    }

    /* ----------------- UI Lifecycle Callbacks ----------------- */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        // This order defines the indices that bindMenuItems reads.
        return listOf(
                createGoToOriginDocumentMenuItem(),
                createCopyDocumentAndCreateNew(),
                editLabelsMenuItem(),
                createSendMenuItem()
        )
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // The toolbar title combines the localized document string with the numeric id.
        val docId = getAppString(R.string.document) + " Id: ${params.documentId}"
        ui.setToolbarTitle(docId)
        ui.setToolbarSubtitle(params.subtitle)
        // The binding root is attached to the activity through Anko, and the same view is returned
        // as this screen's content.
        AnkoInternals.addView(act, binding.root)
        return binding.root
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        // Runs after the base class has processed the items, so the view-state observer binds to
        // the final MenuItem instances.
        bindMenuItems(items)
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        // A successful creation started from this screen propagates RESULT_OK and closes the
        // screen. A failure shows a toast and keeps the screen open. Any other result code is
        // ignored.
        if (requestCode == RequestCodes.CreateDocumentationRequestCode) {
            when {
                resultCode == Activity.RESULT_OK -> {
                    act.setResult(Activity.RESULT_OK)
                    act.finish()
                }
                // document creation failed
                resultCode == MainActivity.RESULT_FAILED -> {
                    act.toast(R.string.viewDocumentationListCreateDocumentFailedToast)
                }
            }
        }
    }

    override fun onBack(context: Context): BackAction {
        // The canceled result is set first so the caller sees it when the default back handling
        // closes the screen.
        act.setResult(Activity.RESULT_CANCELED)
        return super.onBack(context)
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        // The adapter is attached before the observer is registered so the first state can fill
        // it.
        binding.rv.adapter = adapter

        adapter.onRowClick = { clickedItem, items ->
            handleRowClick(clickedItem, items)
        }

        adapter.onImageClick = {
            handleImageClick(it)
        }

        // Each emitted state passes through renderState, which stores the document the row and
        // toolbar handlers depend on.
        viewModel.viewState.observe(act) { viewState ->
            renderState(viewState)
        }
    }
}
