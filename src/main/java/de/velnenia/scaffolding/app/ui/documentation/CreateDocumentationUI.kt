/*
 * Builds the screen for filling in a documentation form and, on completion, stores it as a
 * DocumentEntry and uploads it in the background. `createView` sets up tabbed pages whose adapter
 * is fed by the view model, which holds the row data and entered values. The done action validates
 * required rows and required signature rows, may offer to skip signatures, then saves the
 * document, links inner documents, runs on-finish workflow automations and enqueues a WorkManager
 * chain of upload workers before returning a result. Results from measurement, photo,
 * inner-document, graphical and matrix screens go to companion handlers, which update rows once
 * the pager adapter reports it is ready. Parcelable parameter classes choose between a new
 * document, a copy, completing missing signatures, an inner document or a working-order document.
 */
package de.velnenia.scaffolding.app.ui.documentation

import kotlinx.parcelize.parcelableCreator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.workDataOf
import org.koin.core.parameter.parametersOf
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.sortedByDateAsc
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation
import de.velnenia.scaffolding.app.features.matrixmeasurement.UploadMatrixMeasurementWorker
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.mapped
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.UploadInnerDocumentFilesWorker
import de.velnenia.scaffolding.app.network.UploadInnerDocumentWorker
import de.velnenia.scaffolding.app.network.UploadPhotosWorker
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialogAwait
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.CompleteMissingSignaturesParams
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.CopyDocumentationParams
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.DocumentationParams
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.InnerDocumentationParams
import de.velnenia.scaffolding.app.ui.documentation.CreateInnerDocumentationUI.Companion.InnerDocData
import de.velnenia.scaffolding.app.ui.documentation.adapter.CreateDocumentationPagerAdapter
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InnerDocRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.MatrixMeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.MeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.SignatureRowData
import de.velnenia.scaffolding.app.ui.documentation.views.RowData
import de.velnenia.scaffolding.app.ui.documentation.views.VisibleState
import de.velnenia.scaffolding.app.ui.documentation.workers.UploadGraphicalMeasurementWorker
import de.velnenia.scaffolding.app.ui.measurements.UploadOversizesWorker
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.UpdateAction
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.getBoolean
import de.velnenia.scaffolding.app.utilities.extensions.getLong
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.customView
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.inRealmAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.networkConstraint
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.viewPagerX
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker
import de.velnenia.scaffolding.app.workers.WorkingOrderWorker
import matrix.measurement.MatrixMeasurementLauncher
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkContinuation
import java.util.UUID

/**
 * Open UI whose behaviour depends on the concrete `DocumentationParams` subclass passed in.
 * `pagerAdapter` must exist before searching, flashing rows or handling results, and `createView`
 * creates it. The view model `vm` holds the rows (`flatChildren`) and the entered values
 * (`postableValues`) that validation and persistence read.
 */
open class CreateDocumentationUI(
    open val params: DocumentationParams
) : UI() {

    /**
     * Assigned only in `createView`. `onBack` checks `isInitialized` before using it, while
     * `onSearched`, `flashMissingRequired` and the result handlers use it without that check.
     */
    lateinit var pagerAdapter: CreateDocumentationPagerAdapter

    /**
     * The view model is resolved with `params` as its injection parameter, so the template it
     * loads follows `params.schemaId` and `params.relKeys`.
     */
    val vm: CreateDocumentViewModel by bindViewModel { parametersOf(params) }

    /**
     * Computed once, on first use. For example, relKey1 12, no relKey2 and subtitle "S" give "12-0
     * S", because a missing relKey2 is shown as 0.
     */
    private val formattedSubtitle: String by lazy {
        "${params.relKeys.relKey1}-${params.relKeys.relKey2 ?: 0} ${params.subtitle}"
    }

    /**
     * The three menu items are captured in `createdMenu` by their position in the list that
     * `createMenu` returns.
     */
    private var firstMenuItem: MenuItem? = null
    internal var doneMenuItem: MenuItem? = null
    private var expandCollapseMenuItem: MenuItem? = null

    private lateinit var pager: ViewPager

    /**
     * Passed to the view model as the state before the toggle, then flipped. It starts as Hidden,
     * so the first click sends Hidden.
     */
    private var visibleState: VisibleState = VisibleState.Hidden

    /**
     * Makes the ready callback apply the saved rows at most once. The flag is set only once
     * `restoredRows` was non-null and the restore was launched.
     */
    private var valuesRestored = false
    /**
     * Set in `onRestoreInstanceState` and used later in the pager adapter's ready callback,
     * because the rows cannot be filled before the adapter has built them.
     */
    private var restoredRows: List<RowData>? = null

    /**
     * Saves the new document, then updates the working order found by `wo`. Its lastRating is set
     * from the first child that is a status rating, or to null when there is none. The document is
     * appended to the working order's documents and the working order is saved again. When `wo` is
     * null, only the document is stored. Returns (originDocumentId, new document id).
     */
    private suspend fun createAndPersistDocEntry(pending: Boolean): Pair<String?, String> {
        val newDoc = createDocEntry().apply {
            this.isPending = pending
            insertOrUpdateAwait()
        }

        val rating = newDoc.children.firstOrNull { it.isStatusRating() }
            ?.getStatusRating()
        wo?.lastRating = rating

        wo?.documents?.add(newDoc)

        wo?.insertOrUpdateAwait()

        return newDoc.originDocumentId to newDoc.id
    }

    /**
     * Gathers everything `DocumentEntry.createFrom` needs. The origin id comes only from copy and
     * complete-missing-signatures params. Label keys come from a dialog, and actions come from
     * either the schema or the parent project. This suspends while the label dialog is open, so
     * callers must run it in a coroutine on the UI side.
     */
    protected suspend fun createDocEntry(): DocumentEntry {
        val originDocumentId = when (params) {
            is CopyDocumentationParams -> (params as CopyDocumentationParams).originDocumentId
            is CompleteMissingSignaturesParams -> (params as CompleteMissingSignaturesParams).originDocumentId
            else -> null
        }

        // The label dialog is shown only when the view model has labels. If the dialog returns
        // null, no label keys are stored. Otherwise each chosen label is reduced to its labelId.
        val labels = vm.labelNames()
        val selectedLabelKeys = if (labels.isNotEmpty()) {
            displayLabelDialogAwait(act, labels, null)?.map(LabelEntry::labelId)
        } else {
            null
        }

        // Both action lists are fetched in every case, but only one is used: schema actions for a
        // fresh document, parent-project actions whenever an origin document id exists.
        val actions = vm.getSchemaActions(params.schemaId)
        val parentProjectActions = vm.getParentProjectActions(originDocumentId)

        val allActions = if (originDocumentId == null) {
            actions
        } else {
            parentProjectActions
        }

        // Runs after the actions were read, so the parent's copy action is still included in
        // `parentProjectActions` above. It is called with null when there is no origin document.
        vm.removeParentDocumentCopyAction(originDocumentId)

        return DocumentEntry
            .createFrom(
                params.relKeys,
                vm.postableValues,
                vm.dynDocTemplate.title,
                vm.dynDocTemplate.schemaId,
                originDocumentId,
                selectedLabelKeys,
                allActions
            ).apply {
                // Prefilled children from the PDF preview are appended and then re-sorted by
                // row id, the template order, so they sit among the entered values.
                if (params is CompleteMissingSignaturesParams) {
                    children.addAll((params as CompleteMissingSignaturesParams).data.prefilledData)
                    val sorted = children.sortedBy { it.id }.toRealmList()
                    children = sorted
                }
            }
    }

    /**
     * Marks every required row that has no value, including signature rows, with shouldFlash and
     * redraws each of them. Rows whose id the row adapter cannot find are marked but not redrawn.
     */
    internal fun flashMissingRequired(rows: List<BaseRowData<*>>) {
        rows.filter { it.dynDocEntry.required }
            .filter { it.postableValue == null }
            .onEach { it.shouldFlash = true }
            .forEach { row ->
                pagerAdapter.rowAdapter.indexOf(row.dynDocEntry.id)
                    ?.let { pagerAdapter.rowAdapter.notifyItemChanged(it) }
            }
    }

    /**
     * On each click the view model receives all adapter items and the state before the toggle. The
     * icon is then updated from that old state, and only after that is the state flipped.
     */
    protected fun createExpandCollapseMenuItem(): RegularToolbarItem =
        RegularToolbarItem(
            textResId = R.string.createDocumentationExpandCollapseMenuItem,
            iconResId = R.drawable.unfold_less,
            click = {
                vm.triggerCollapseExpand(
                    pagerAdapter.rowAdapter.allItems,
                    visibleState
                )
                updateExpandIcon()
                visibleState = visibleState.not()
            }
        )

    /**
     * Called before the toggle, so a Hidden state (which is about to become visible) shows
     * unfold_more. From the initial Hidden with the unfold_less icon, the first click shows
     * unfold_more and leaves the state Visible.
     */
    private fun updateExpandIcon() {
        val drawable = if (visibleState == VisibleState.Hidden)
            R.drawable.unfold_more
        else
            R.drawable.unfold_less
        expandCollapseMenuItem?.setIcon(drawable)
    }

    /**
     * The order here (search, expand/collapse, done) is the order `createdMenu` reads by index.
     * Changing it shifts which MenuItem each field receives.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        val doneItem = createDoneMenuItem {
            // Validation in `createDoneMenuItem` runs first. Posting then also needs at least one
            // entered value, otherwise only a snackbar is shown.
            if (vm.postableValues.isNotEmpty()) {
                activity.lifecycleScope.launchWhenCreated {
                    onDoneMenuItemClicked(this@CreateDocumentationUI)
                }
            } else {
                act.showSnackbar(R.string.createDocumentationNothingToPost)
            }
        }
        return listOf(
            SearchToolbarItem(),
            createExpandCollapseMenuItem(),
            doneItem
        )
    }

    /**
     * Done action shared with subclasses. First, every required non-signature row must have a
     * value. Then required signature rows are split into unfilled and filled. Unfilled rows that
     * carry a skipMessage are offered for skipping. `onValidInput` runs only when all remaining
     * required signatures are filled.
     */
    protected fun createDoneMenuItem(onValidInput: () -> Unit): RegularToolbarItem =
        RegularToolbarItem(
            R.string.apply,
            R.drawable.check,
            click = {
                val rowData = vm.flatChildren
                val signatureRows = partitionSignatureRows(rowData)
                val shouldSkipSignatures = signatureRows.first
                    .filter { it.dynDocEntry.skipMessage != null }

                if (!allRequiredFilled(rowData)) {
                    act.showSnackbar(R.string.mandatoryFields)
                    flashMissingRequired(rowData)
                } else if (shouldSkipSignatures.isNotEmpty()) {
                    CreateDocumentationUI.displaySkipSignatureDialog(
                        act,
                        shouldSkipSignatures
                    ) {
                        // Only the unfilled rows that were not skippable remain here. The filled
                        // rows in `second` always pass the check.
                        val remaining = signatureRows.first - shouldSkipSignatures.toSet()
                        if (allSignaturesFilled(remaining + signatureRows.second)) {
                            onValidInput()
                        } else {
                            act.showSnackbar(R.string.mandatoryFields)
                            flashMissingRequired(rowData)
                        }
                    }

                } else if (allSignaturesFilled(signatureRows.first + signatureRows.second)) {
                    onValidInput()
                } else {
                    act.showSnackbar(R.string.mandatoryFields)
                    flashMissingRequired(rowData)
                }
            }
        )

    /**
     * `act` is set before anything else so that `toolBarTabs`, the adapter and later dialogs have
     * the activity. The tab layout is bound to the pager before the adapter is attached.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View {
        act = ui.owner

        return ui.verticalLayout {
            setBackgroundResource(R.color.white)

            val tabs = toolBarTabs(act)

            pager = viewPagerX().apply {
                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            }

            val tabLayout = tabs.tabLayout

            tabLayout.setupWithViewPager(pager)

            ui.setToolbarTitle(R.string.createDocumentationToolbarTitle)
            ui.setToolbarSubtitle(formattedSubtitle)

            // The trailing lambda is the adapter's ready callback. It refers to `pagerAdapter`
            // itself, which works because the field is assigned before the callback can run.
            pagerAdapter = CreateDocumentationPagerAdapter(
                this@CreateDocumentationUI,
                params,
                vm
            ) {
                pagerAdapter.horizontalProgress?.hide()

                // Saved rows are restored only after the adapter is ready, because the restore
                // writes into rows that must already exist.
                if (!valuesRestored) {
                    restoredRows?.let {
                        restoreValues(it)
                        valuesRestored = true
                    }
                }
            }
            pager.adapter = pagerAdapter
        }
    }

    /**
     * Indices match the list from `createMenu`: 0 is search, 1 is expand/collapse, 2 is done.
     * `doneMenuItem` is internal so code outside this class can reach it.
     */
    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        doneMenuItem = items[2]
        expandCollapseMenuItem = items[1].apply { hideIf(false) }
        firstMenuItem = items[0].apply { hideIf(false) }
    }

    /**
     * Each known request code is handed to a companion handler along with this instance. Unknown
     * codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RequestCodes.CreateMeasurementForDynDocu -> {
                processMeasurements(resultCode, data, this)
            }
            RequestCodes.TakeDocumentationPhotos -> {
                handlePhotos(resultCode, data, this)
            }
            RequestCodes.SelectSubProjectForDocumentationReqCode -> {
                handleInnerDocsResult(resultCode, data, this)
            }
            RequestCodes.GraphicalMeasurement -> {
                handleGraphicalMeasurement(resultCode, data, this)
            }
            RequestCodes.MatrixMeasurement -> {
                handleMatrixMeasurement(resultCode, data, this)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Without an adapter nothing can have changed, so default back handling runs. With changes,
     * the dialog is shown and `Own` is returned at once; the activity finishes only when the user
     * confirms.
     */
    override fun onBack(context: Context): BackAction =
        if (!::pagerAdapter.isInitialized) {
            BackAction.SuperOnBackPressed
        } else if (vm.hasMadeChanges()) {
            showExitDialog {
                // When this screen is itself an inner documentation, the pending inner documents
                // are left in place on exit. Any other screen discards them.
                if (params !is InnerDocumentationParams) {
                    vm.deletePendingInnerDocuments()
                }

                vm.deletePhysicalPhotoFiles()

                act.finish()
            }

            BackAction.Own
        } else {
            BackAction.SuperOnBackPressed
        }

    /**
     * The dialog cannot be cancelled, so the user must choose. `block` runs only on the positive
     * button, and "no" just closes the dialog.
     */
    private fun showExitDialog(block: () -> Unit) {
        MaterialDialog.Builder(act)
            .content(R.string.createDocumentationExitDialogPrompt)
            .cancelable(false)
            .onPositive_(R.string.yes) { block() }
            .negativeText(R.string.no)
            .show()
    }

    /**
     * Stores the view model's row states under "SAVED_STATE", the key `onRestoreInstanceState`
     * reads. If `savedStates` throws `UninitializedPropertyAccessException`, nothing is stored and
     * nothing is restored later.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            val savedStates = vm.savedStates
            outState.putParcelableArrayList("SAVED_STATE", ArrayList(savedStates))
        } catch (e: UninitializedPropertyAccessException) { /*NOOP*/
        }
    }

    /**
     * Filtering is done by the row adapter, which receives the query after the base class has
     * handled it.
     */
    override fun onSearched(query: String) {
        super.onSearched(query)
        pagerAdapter.rowAdapter.search(query)
    }

    /**
     * Launched in the activity's lifecycleScope with launchWhenCreated, because `restoreRowValues`
     * suspends.
     */
    private fun restoreValues(savedStates: List<RowData>) = act.lifecycleScope.launchWhenCreated {
        restoreRowValues(savedStates, this@CreateDocumentationUI)
    }

    /**
     * Only keeps the rows here. A null bundle leaves `restoredRows` null, and the ready callback
     * then skips the restore.
     */
    override fun onRestoreInstanceState(bundle: Bundle?) {
        restoredRows = bundle?.getParcelableArrayList("SAVED_STATE")
    }

    /**
     * Loaded once, on first access, and only when the relKeys point to a working order or a
     * project. Otherwise it stays null.
     */
    val project: ProjectEntry? by lazy {
        if (params.relKeys.isWorkingOrder || params.relKeys.isProject) {
            ProjectEntry.fetchById(params.relKeys.relKey1)
        } else {
            null
        }
    }

    /**
     * The working order id is "relKey1-relKey2", for example relKey1 12 and relKey2 3 give "12-3".
     * Without relKey2 this is null. Being lazy, the same fetched object is reused by
     * `createAndPersistDocEntry` and `invokeAutomation`.
     */
    val wo: WorkingOrderEntry? by lazy {
        params.relKeys.relKey2?.let { WorkingOrderEntry.fetchById("${params.relKeys.relKey1}-$it") }
    }

    /**
     * Only the finishRelatedWo flag is acted on. The related working order is marked FINISH, and
     * nothing happens when there is no working order.
     */
    private suspend fun invokeAutomation(automation: WorkflowAutomation) {
        when {
            automation.finishRelatedWo -> {
                val wo = wo ?: return
                WorkingOrderWorker.markWorkingOrdersAs(UpdateAction.FINISH, arrayOf(wo), false)
            }
        }
    }

    /**
     * Automations for this template's ids with the ON_FINISH trigger run one after another, in
     * query order.
     */
    private suspend fun invokeOnFinishAutomations() {
        WorkflowAutomation.queryFor(vm.dynDocTemplate.workflowAutomationIds, WorkflowAutomation.Trigger.ON_FINISH)
            .forEach { invokeAutomation(it) }
    }

    /**
     * Concatenates the innerDocs of every inner-doc row in row order. Rows with null innerDocs add
     * nothing, so the result is empty when no inner documents were created.
     */
    private fun collectInnerDocData(): List<InnerDocData> {
        return vm.flatChildren
            .filterIsInstance<InnerDocRowData>()
            .fold(mutableListOf<InnerDocData>()) { acc, it ->
                val ids = it.innerDocs ?: listOf()
                acc.apply { addAll(ids) }
            }
    }

    /**
     * Order matters. The document and inner docs are saved first, so that the workers can load
     * them by id. Then automations run, the upload chain is enqueued, and the activity returns
     * RESULT_OK with the upload worker's id and the relKeys before finishing.
     */
    internal suspend fun postDocumentationWithWorkManager() {
        val (originDocumentId, newId) = generateDocumentation()

        val innerDocOfflineIds = collectInnerDocData().map(InnerDocData::docId)

        invokeOnFinishAutomations()

        val uploadDoc = enqueueWork(
            newId, originDocumentId, innerDocOfflineIds
        )

        val resultData = intentOf {
            putExtra(RESULT_UPLAOD_DOC_WORKER_ID, uploadDoc)
            putExtra(RESULT_DATA_REL_KEYS, params.relKeys)
        }

        act.setResult(Activity.RESULT_OK, resultData)
        act.finish()
    }

    /**
     * Inner documents are linked to the new document's id only after that document is saved.
     * `pending` defaults to false; callers can pass true to save the document as pending.
     */
    internal suspend fun generateDocumentation(pending: Boolean = false): Pair<String?, String> {
        val ids = createAndPersistDocEntry(pending)

        persistInnerDocs(this, ids.second)

        return ids
    }

    /**
     * Clears the pending state of every matrix referenced by a matrix row. Rows without a matrixId
     * are skipped.
     */
    internal suspend fun updatePendingMatrixStates() {
        val matrixIds = vm.flatChildren
            .filterIsInstance<MatrixMeasurementRowData>()
            .mapNotNull(MatrixMeasurementRowData::matrixId)
        vm.updatePendingStateForMatrices(
            false, matrixIds.toTypedArray()
        )
    }

    /**
     * Same as for matrices, but for process measurements referenced by measurement rows. Rows
     * without a measurementId are skipped.
     */
    internal suspend fun updatePendingMeasurementStates() {
        val measurementIds = vm.flatChildren
            .filterIsInstance<MeasurementRowData>()
            .mapNotNull(MeasurementRowData::measurementId)
        vm.updatePendingStateForMeasurements(
            false, measurementIds.toTypedArray()
        )
    }

    /**
     * Holds the parameter types, the validation helpers, the activity-result handlers and the
     * WorkManager chain builders. They take the UI instance as an argument or as an extension
     * receiver.
     */
    companion object {
        /**
         * Result-intent keys put into the intent in `postDocumentationWithWorkManager`. The
         * spelling of the constant name is kept as is.
         */
        const val RESULT_UPLAOD_DOC_WORKER_ID = "DocIdExtra"
        const val RESULT_DATA_REL_KEYS = "RelKeysExtra"
        /**
         * Custom result code from the inner-document screen. `handleInnerDocsResult` treats it as
         * "discard pending inner documents and reset the row".
         */
        const val RESULT_DELETE_PENDING_INNER_DOCS = -12

        var onCreated: (suspend (Long, String) -> Unit)? = null

        enum class Origin { Standard, MeasureLib }

        /**
         * Base parcel layout: relKeys, schemaId, subtitle, then origin by enum name.
         * `createFromParcel` must read in the same order. Each subclass writes its own layout and
         * has its own CREATOR, so a parcel must be read with the creator of the class that wrote
         * it.
         */
        open class DocumentationParams(
            open val relKeys: RelKeys,
            open val schemaId: Long,
            open val subtitle: String,
            open val origin: Origin
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                parcel.writeLong(schemaId)
                parcel.writeString(subtitle)
                parcel.writeString(origin.name)
            }

            companion object CREATOR : Parcelable.Creator<DocumentationParams> {
                override fun createFromParcel(parcel: Parcel): DocumentationParams =
                    DocumentationParams(
                        parcel.readParcelable(DocumentationParams::class.java.classLoader),
                        parcel.readLong(),
                        parcel.readString(),
                        Origin.valueOf(parcel.readString())
                    )

                override fun newArray(size: Int): Array<DocumentationParams?> = arrayOfNulls(size)
            }
        }

        /**
         * Parcel layout identical to the base class. origin defaults to Standard.
         */
        data class CreateDocumentationParams(
            override val relKeys: RelKeys,
            override val schemaId: Long,
            override val subtitle: String,
            override val origin: Origin = Origin.Standard
        ) : DocumentationParams(relKeys, schemaId, subtitle, origin) {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                parcel.writeLong(schemaId)
                parcel.writeString(subtitle)
                parcel.writeString(origin.name)
            }

            companion object CREATOR : Parcelable.Creator<CreateDocumentationParams> {
                override fun createFromParcel(parcel: Parcel): CreateDocumentationParams =
                    CreateDocumentationParams(
                        parcel.readParcelable(CreateDocumentationParams::class.java.classLoader),
                        parcel.readLong(),
                        parcel.readString(),
                        Origin.valueOf(parcel.readString())
                    )

                override fun newArray(size: Int): Array<CreateDocumentationParams?> = arrayOfNulls(size)
            }
        }

        /**
         * originDocumentId is written between schemaId and subtitle, and the creator reads in that
         * same order. `createDocEntry` uses this id to pick the parent project's actions.
         */
        data class CopyDocumentationParams(
            override val relKeys: RelKeys,
            override val schemaId: Long,
            val originDocumentId: String,
            override val subtitle: String,
            override val origin: Origin = Origin.Standard
        ) : DocumentationParams(relKeys, schemaId, subtitle, origin) {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                parcel.writeLong(schemaId)
                parcel.writeString(originDocumentId)
                parcel.writeString(subtitle)
                parcel.writeString(origin.name)
            }

            companion object CREATOR : Parcelable.Creator<CopyDocumentationParams> {
                override fun createFromParcel(parcel: Parcel): CopyDocumentationParams =
                    CopyDocumentationParams(
                        parcel.readParcelable(CopyDocumentationParams::class.java.classLoader),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        Origin.valueOf(parcel.readString())
                    )

                override fun newArray(size: Int): Array<CopyDocumentationParams?> = arrayOfNulls(size)
            }
        }

        /**
         * Not a data class. The preview data is written inline through its own writeToParcel and
         * read back with the parcelize creator. origin is neither written nor read, because it is
         * always Standard. The prefilled children of `data` are merged into the new document in
         * `createDocEntry`.
         */
        class CompleteMissingSignaturesParams(
            override val relKeys: RelKeys,
            override val schemaId: Long,
            val data: PdfPreviewUI.CreateMissingSignaturesDocumentationData,
            val originDocumentId: String?,
            override val subtitle: String,
        ) : DocumentationParams(relKeys, schemaId, subtitle, Origin.Standard) {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                parcel.writeLong(schemaId)
                data.writeToParcel(parcel, flags)
                parcel.writeString(originDocumentId)
                parcel.writeString(subtitle)
            }

            companion object CREATOR : Parcelable.Creator<CompleteMissingSignaturesParams> {
                /**
                 * The read order must match `writeToParcel`: relKeys, schemaId, inline data,
                 * originDocumentId, subtitle.
                 */
                override fun createFromParcel(parcel: Parcel): CompleteMissingSignaturesParams =
                    CompleteMissingSignaturesParams(
                        parcel.readParcelable(CompleteMissingSignaturesParams::class.java.classLoader),
                        parcel.readLong(),
                        parcelableCreator<PdfPreviewUI.CreateMissingSignaturesDocumentationData>().createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readString()
                    )

                override fun newArray(size: Int): Array<CompleteMissingSignaturesParams?> =
                    arrayOfNulls(size)
            }
        }

        /**
         * innerDocId may be null and defaults to null. `onBack` checks for this type so that
         * pending inner documents survive leaving an inner documentation.
         */
        data class InnerDocumentationParams(
            override val relKeys: RelKeys,
            override val schemaId: Long,
            val innerDocId: String? = null,
            override val subtitle: String,
        ) : DocumentationParams(relKeys, schemaId, subtitle, Origin.Standard) {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                parcel.writeLong(schemaId)
                parcel.writeString(innerDocId)
                parcel.writeString(subtitle)
            }

            companion object CREATOR : Parcelable.Creator<InnerDocumentationParams> {
                override fun createFromParcel(parcel: Parcel): InnerDocumentationParams =
                    InnerDocumentationParams(
                        parcel.readParcelable(InnerDocumentationParams::class.java.classLoader),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString()
                    )

                override fun newArray(size: Int): Array<InnerDocumentationParams?> = arrayOfNulls(size)
            }
        }

        /**
         * id is passed to the base class as schemaId, so `params.schemaId` returns this id. Only
         * relKeys, id and subtitle are parcelled, and origin is always Standard.
         */
        class WorkingOrderDocumentationParams(
            override val relKeys: RelKeys,
            val id: Long,
            override val subtitle: String,
        ) : DocumentationParams(relKeys, id, subtitle, Origin.Standard) {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                parcel.writeLong(id)
                parcel.writeString(subtitle)
            }

            companion object CREATOR : Parcelable.Creator<WorkingOrderDocumentationParams> {
                override fun createFromParcel(parcel: Parcel): WorkingOrderDocumentationParams =
                    WorkingOrderDocumentationParams(
                        parcel.readParcelable(WorkingOrderDocumentationParams::class.java.classLoader),
                        parcel.readLong(),
                        parcel.readString()
                    )

                override fun newArray(size: Int): Array<WorkingOrderDocumentationParams?> =
                    arrayOfNulls(size)
            }
        }

        /**
         * Signature rows are excluded because `createDoneMenuItem` checks them separately. Returns
         * true when no required non-signature row has a null value, which includes an empty list.
         */
        private fun allRequiredFilled(rowData: List<BaseRowData<*>>): Boolean =
            rowData
                .filter {
                    it !is BaseRowData.SignatureRowData
                }
                .filter {
                    it.dynDocEntry.required
                }.any { it.postableValue == null }
                .not()

        /**
         * True when every given row has a value, and also for an empty list.
         */
        internal fun allSignaturesFilled(rowData: List<SignatureRowData>): Boolean =
            rowData.any { it.postableValue == null }.not()

        /**
         * Returns (required rows without a value, required rows with a value).
         */
        private fun partitionSignatureRows(rowData: List<BaseRowData<*>>)
                : Pair<List<SignatureRowData>, List<SignatureRowData>> =
            rowData.filterIsInstance<SignatureRowData>()
                .filter { it.dynDocEntry.required }
                .partition { it.postableValue == null }

        /**
         * Lists each skippable row as its title with its skipMessage. The `!!` relies on the
         * caller passing only rows whose skipMessage is set, which `createDoneMenuItem` does.
         * `onConfirmed` runs only on "yes", and the dialog cannot be cancelled.
         */
        private fun displaySkipSignatureDialog(
            act: Context,
            shouldSkipSignatures: List<BaseRowData<*>>,
            onConfirmed: () -> Unit
        ) {
            val dialog = MaterialDialog.Builder(act)
                .customView(R.layout.recyclerview_with_scrollbars)
                .title(R.string.createDocumentationSkippableFieldsDialog)
                .cancelable(false)
                .onPositive_(R.string.yes) { onConfirmed() }
                .negativeText(R.string.no)
                .build()

            val rv = dialog.customView!!.find<RecyclerView>(R.id.rvWithScrollbars)
            val mapped = shouldSkipSignatures.map { row ->
                FilterableTextAdapter.Content(
                    row.dynDocEntry.title,
                    row.dynDocEntry.skipMessage!!,
                    row, false
                )
            }
            rv.layoutManager = LinearLayoutManager(act)
            rv.adapter = FilterableTwoTextAdapter(mapped, clickListener = null)

            dialog.show()
        }

        /**
         * Reads the measurement list under "MEASUREMENTS" and the row id under "ROW_ID". The row
         * update waits in the adapter's ready listener, so it still reaches the row if the result
         * arrives before the rows are built.
         */
        private fun handleGraphicalMeasurement(
            resultCode: Int,
            data: Intent?,
            self: CreateDocumentationUI
        ) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val extra = data.getParcelableArrayListExtra<BaseRowData.GraphicalMeasurement>("MEASUREMENTS")
                val dynDocRowId = data.getLong("ROW_ID")
                self.pagerAdapter.addOnReadyListener {
                    self.updateRow(dynDocRowId,
                        GraphicalMeasurementRowUpdate(extra))
                }
            }
        }

        /**
         * The result is dropped when `readOutput` returns null. The matrix id is kept only when
         * "IS_MATRIX_PENDING" is true, otherwise it is mapped with null. The matrix is saved
         * first, and its returned id is then given to the row action registered on the adapter.
         */
        private fun handleMatrixMeasurement(
            resultCode: Int,
            data: Intent?,
            self: CreateDocumentationUI
        ) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val output = MatrixMeasurementLauncher.readOutput(data) ?: return

                val matrixId: String? = data.getStringOrNull("MATRIX_ID")

                val maybeMapped =
                    if (data.getBoolean("IS_MATRIX_PENDING", false)) {
                        output.mapped(matrixId)
                    } else {
                        output.mapped(null)
                    }

                val dynDocRowId = data.getLong("ROW_ID")

                self.act.lifecycleScope.launchWhenCreated {
                    val id = self.vm.persistMatrix(maybeMapped)
                    self.pagerAdapter.addOnReadyListener(MatrixMeasurementRowAction(dynDocRowId, id, maybeMapped, self))
                }
            }
        }

        /**
         * A RESULT_OK result must carry "ExtraPhotos", because the `!!` throws when it is absent.
         * The photo list then replaces the row's data through `PhotoRowUpdate`.
         */
        private fun handlePhotos(
            resultCode: Int,
            data: Intent?,
            self: CreateDocumentationUI
        ) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val list = data.getParcelableArrayListExtra<PhotoEntryMinified>("ExtraPhotos")!!
                val dynDocRowId = data.getLong("ExtraPhotoRowId")
                self.pagerAdapter.addOnReadyListener {
                    self.updateRow(dynDocRowId, PhotoRowUpdate(list))
                }
            }
        }

        /**
         * For the custom delete code, pending inner documents are deleted before the extras are
         * read, so they are removed even when the extras are missing. In both branches the target
         * row is chosen by the first entry's rowId. An empty list is only logged, and other result
         * codes are ignored.
         */
        private fun handleInnerDocsResult(
            resultCode: Int,
            data: Intent?,
            self: CreateDocumentationUI
        ) {
            if (resultCode == RESULT_DELETE_PENDING_INNER_DOCS) {
                self.vm.deletePendingInnerDocuments()
                val list = data?.extras
                    ?.getParcelableArrayList<InnerDocData>("InnerDocExtra")
                    ?: return

                if (list.isEmpty()) {
                    derror("Inner doc data must not be null for " +
                            "RESULT_DELETE_PENDING_INNER_DOCS")
                } else {
                    self.pagerAdapter.addOnReadyListener {
                        self.updateRow(list[0].rowId, InnerDocsRowReset)
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                val list = data?.extras
                    ?.getParcelableArrayList<InnerDocData>("InnerDocExtra")
                    ?: return
                if (list.isEmpty()) {
                    derror("Inner doc data must not be null FOR INNER_DOC_EXTRA")
                } else {
                    self.pagerAdapter.addOnReadyListener {
                        self.updateRow(list[0].rowId, InnerDocsRowUpdate(list))
                    }
                }
            }
        }

        /**
         * A missing "RowId" becomes -1, and a missing "PositionAmount" becomes 0. The head id may
         * be null. The update waits in the adapter's ready listener.
         */
        private fun processMeasurements(
            resultCode: Int,
            data: Intent?,
            self: CreateDocumentationUI
        ) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dynDocRowId = data.getLongExtra("RowId", -1)
                val processMeasurementHeadId = data.getStringExtra("HeadId")
                val amount = data.getIntExtra("PositionAmount", 0)

                self.pagerAdapter.addOnReadyListener {
                    self.updateRow(
                        dynDocRowId,
                        MeasurementRowUpdate(processMeasurementHeadId, amount))
                }
            }
        }

        /**
         * Finds the adapter position for `rowId`, takes the item there and hands the updater's
         * result to the view model. Returns quietly when the id or item is not found. The cast to
         * S is unchecked, so the updater must match the row type stored under that id.
         */
        @Suppress("UNCHECKED_CAST")
        internal fun <S : BaseRowData<*>> CreateDocumentationUI.updateRow(
            rowId: Long,
            updater: (S) -> S
        ) {
            val index = pagerAdapter.indexOf(rowId) ?: return
            val row = pagerAdapter.itemAt<BaseRowData<*>>(index) ?: return
            vm.updateValueFor(updater(row as S))
        }

        /**
         * Loads each collected inner document by id, skipping ids that cannot be found. Each one
         * is pointed at the saved outer document and its pending flag is cleared, and then all are
         * saved in one batch.
         */
        private suspend fun persistInnerDocs(
            self: CreateDocumentationUI,
            outerDocumentOfflineId: String
        ) {
            self.collectInnerDocData()
                .mapNotNull { self.vm.fetchDoc(it.docId) }
                .onEach {
                    it.outerDocumentOfflineId = outerDocumentOfflineId
                    it.isPending = false
                }
                .insertOrUpdateAllAwait()
        }

        /**
         * An origin id that exists in the local Realm gives "complement_signatures_<originId>".
         * Otherwise the name is "signatures_<newId>". Example: origin "A" stored gives
         * "complement_signatures_A"; no origin and new id "B" gives "signatures_B". All
         * complements of one origin therefore share a unique-work name.
         */
        private suspend fun uniqueWorkerName(
            originDocumentId: String?,
            newId: String
        ): String = inRealmAwait { realm ->
            originDocumentId
                ?.let { realm.where(DocumentEntry::class.java).equalTo("id", it).findFirst()?.id }
                ?.let { "complement_signatures_$it" }
                ?: "signatures_$newId"
        }

        /**
         * Builds the chain without enqueuing it, which is what the lint suppression covers, and
         * returns it with the id of the final document-upload request. Each step starts only after
         * the one before it succeeds. With inner documents, their files and then the inner
         * documents upload first. Photos, oversizes, graphical measurements, matrices and finally
         * the document follow.
         */
        @SuppressLint("EnqueueWork")
        private suspend fun workContinuation(
            newId: String,
            policy: ExistingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE,
            originDocumentId: String? = null,
            innerDocIds: List<String> = listOf()
        ): Pair<WorkContinuation, UUID> {
            val constraints = networkConstraint()
            val uniqueWorkName = uniqueWorkerName(originDocumentId, newId)

            val input = workDataOf("docToFetchId" to newId)

            val photosWorker = UploadPhotosWorker.initWorker(input, constraints)
            val oversizesWorker = UploadOversizesWorker.initWorker(input, constraints)
            val graphicalMeasurementWorker = UploadGraphicalMeasurementWorker.initWorker(input, constraints)
            val matrixWorker = UploadMatrixMeasurementWorker.initWorker(input, constraints)
            val uploadDocWorker = UploadDocumentWorker.initWorker(newId)

            // Under APPEND_OR_REPLACE, a new chain with the same unique name is appended behind
            // unfinished work of that name, and replaces it when that work has failed or was
            // cancelled.
            val continuation = if (innerDocIds.isEmpty()) {
                VeroApp.workManager.beginUniqueWork(uniqueWorkName, policy, photosWorker)
                    .then(oversizesWorker)
                    .then(graphicalMeasurementWorker)
                    .then(matrixWorker)
                    .then(uploadDocWorker)
            } else {
                // The inner-file worker receives all inner document ids as a string array. The
                // inner-document worker receives the outer document id, like the other workers.
                val innerDocInput = workDataOf("innerDocToFetchId" to innerDocIds.toTypedArray())
                val innerFilesWorker = UploadInnerDocumentFilesWorker.initWorker(
                    innerDocInput, constraints
                )
                val innderDocWorker = UploadInnerDocumentWorker.initWorker(
                    input, constraints
                )
                VeroApp.workManager.beginUniqueWork(uniqueWorkName, policy, innerFilesWorker)
                    .then(innderDocWorker)
                    .then(photosWorker)
                    .then(oversizesWorker)
                    .then(graphicalMeasurementWorker)
                    .then(matrixWorker)
                    .then(uploadDocWorker)
            }

            return continuation to uploadDocWorker.id
        }

        /**
         * Enqueues the chain and returns the document-upload request's id.
         * `postDocumentationWithWorkManager` passes this id back to the caller so the upload can
         * be observed.
         */
        suspend fun enqueueWork(
            newId: String,
            originDocumentId: String?,
            innerDocOfflineIds: List<String> = listOf(),
            policy: ExistingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE,
        ): UUID {
            val (worker, id) = workContinuation(newId, policy, originDocumentId, innerDocOfflineIds)

            worker.enqueue()

            return id
        }

        /**
         * Throws IllegalArgumentException for an empty list. Builds one upload chain per document,
         * oldest first. The expedited photo upload for `photoEntry` runs only after all of those
         * chains have succeeded.
         */
        suspend fun enqueueDocumentPhotoChain(documents: List<DocumentEntry>, photoEntry: PhotoEntry) {
            if (documents.isEmpty()) throw IllegalArgumentException("documentIds must not be empty")

            val continuations = documents
                .sortedByDateAsc()
                .map { workContinuation(it.id, originDocumentId = it.originDocumentId).first }

            WorkContinuation.combine(continuations)
                .then(PhotoUploadWorker.buildWorkRequest(photoEntry.path, expedited = true))
                .enqueue()
        }
    }
}
