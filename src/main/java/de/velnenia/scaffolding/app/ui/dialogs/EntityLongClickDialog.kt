/*
 * Shows a long-click action menu for a project, working order or quotation request entry.
 * Construction launches a coroutine on the activity's lifecycle scope that builds a MaterialDialog
 * from a custom layout, runs setUpViews to decide which actions are visible from permissions and
 * entity state, then linkViews to attach the click handlers, and only then shows it. Each handler
 * closes the menu first and then starts an activity, opens a follow-up dialog, or calls a
 * repository and reports the result with a Toast. Results that matter to the caller are passed
 * back through onFinished as a FinishedAction. canDisplayByPermissions lets a caller check before
 * construction whether any permission-gated action applies.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import kotlinx.coroutines.launch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.activity.editworkingorders.EditWorkingOrdersActivity
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission.*
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.createProjectFromQuotationRequest
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.workingorderdetail.dialogs.SelectOversizeHeadDialog
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.UpdateAction
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.displayEditHoursDialog
import de.velnenia.scaffolding.app.utilities.DateDialog
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.extensions.customView
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.databinding.DialogBookableLongClickBinding
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.joda.time.DateTime

/**
 * Building the object is enough to show the menu, because init opens it. When workingOrderRepo is
 * null, the copy and delete-link actions get a null result from the repository call. onFinished is
 * optional, and every invocation is null-safe.
 */
class EntityLongClickDialog(
    val entity: BookableEntity,
    val act: AppCompatActivity,
    private val hoursRepo: AddEditHoursRepository,
    private val workingOrderRepo: WorkingOrderRepository? = null,
    private val multiSelectAllowed: Boolean = false,
    private val oversizeHeads: List<OversizesHeadEntry>? = null,
    private val onFinished: ((action: FinishedAction) -> Unit)? = null
) {

    /**
     * Values passed to onFinished. Deleted and Finished are forwarded to WorkingOrderDialogAction.
     * Copied, MultiSelect and QuotationCreateProject are sent directly by this class;
     * QuotationCreateProject is sent after a successful quotation request edit.
     */
    enum class FinishedAction { Deleted, Finished, Copied, MultiSelect, QuotationCreateProject }

    companion object {
        /**
         * Returns true when at least one permission-gated action applies to the entity's subtype.
         * Any other BookableEntity subtype yields false. The edit-hours action is not considered
         * here, because setUpViews computes it from a suspend repository lookup.
         */
        fun canDisplayByPermissions(entity: BookableEntity) = when (entity) {
            is ProjectBookable -> can(adm_project_edit) || can(adm_project_del) ||
                    can(adm_project_finish) || can(adm_wo_create) || can(adm_multi_select) ||
                    (can(adm_project_quick_schema) && entity.project.schemaIds.isNotEmpty())
            is WoBookable -> can(adm_wo_edit) || can(adm_wo_del) || can(adm_wo_finish) ||
                    can(adm_wo_create) ||
                    (can(adm_wo_transformToScaffoldListItem) && entity.wo.hasFrameContractProject())
                    || can(adm_multi_select) ||
                    (can(adm_wo_quick_schemas) && entity.wo.schemaIds.isNotEmpty())
            is RequestBookable -> can(adm_quotation_request_edit) ||
                    can(adm_quotation_request_delete) || (can(adm_quotation_request_create) &&
                    !entity.requestEntry.hasLinkedProject()) || can(adm_multi_select)
            else -> false
        }
    }

    init {
        // The dialog is built inside a coroutine because setUpViews is suspend: it may query
        // hoursRepo for booked hours.
        act.lifecycleScope.launch {
            MaterialDialog.Builder(act)
                .title(entity.projectName())
                .customView(R.layout.dialog_bookable_long_click)
                .build()
                .also {
                    // Binds the inflated custom layout. Visibility is set before the handlers are
                    // attached, and both happen before show(), so the user never sees the
                    // unfiltered action list.
                    val binding = DialogBookableLongClickBinding.bind(it.customView!!)
                    it.setUpViews(binding)
                    it.linkViews(binding)
                }
                .show()
        }
    }

    // Shows only the actions the current user may perform on this entity type.
    private suspend fun MaterialDialog.setUpViews(binding: DialogBookableLongClickBinding): MaterialDialog {
        // The && short-circuits, so the repository is queried only when the user holds
        // hours_add_edit_on_end.
        val hasBookedHours = can(hours_add_edit_on_end) &&
                hoursRepo.hasBookedHoursForBookable(entity)

        // Works as a sentinel. A branch that never assigns topText (RequestBookable) leaves it
        // equal to the notSet text, and the header is then hidden.
        var topText = R.string.notSet.s(act)

        // Every flag starts false and each branch sets only the ones relevant to its subtype, so
        // actions belonging to another subtype stay hidden.
        var displayEdit = false
        var displayDelete = false
        var displayFinish = false
        var displayCreateRelatedWO = false
        var displayCopy = false
        var displayLink = false
        var displayMultiSelect = false
        var displayQuickEditSchema = false
        var displayCreateProject = false
        var isSubProject = false
        var displayDeleteLink = false

        // There is no else branch, so an unlisted subtype keeps every flag false and shows only
        // what hasBookedHours allows.
        when (entity) {
            is ProjectBookable -> {
                displayEdit = can(adm_project_edit)
                displayDelete = can(adm_project_del)
                displayFinish = can(adm_project_finish)
                displayCreateRelatedWO = can(adm_wo_create)
                displayMultiSelect = can(adm_multi_select)
                topText = entity.idRaw
                isSubProject = entity.project.isSubProject
                // Quick schema editing needs both the permission and at least one schema id; an
                // empty list hides the action.
                displayQuickEditSchema = can(adm_project_quick_schema) &&
                        entity.project.schemaIds.isNotEmpty()
            }
            is WoBookable -> {
                val wo = entity.wo
                displayEdit = can(adm_wo_edit)
                displayDelete = can(adm_wo_del)
                displayFinish = can(adm_wo_finish)
                displayCopy = can(adm_wo_create)
                // Linking to a scaffold needs a frame contract project and no existing scaffold
                // link. displayDeleteLink below is true exactly when a link exists, so the two
                // actions never appear together.
                displayLink = can(adm_wo_transformToScaffoldListItem) &&
                        wo.hasFrameContractProject() &&
                        !wo.hasLinkedScaffold()
                displayMultiSelect = can(adm_multi_select)
                displayQuickEditSchema = can(adm_wo_quick_schemas) &&
                        entity.wo.schemaIds.isNotEmpty()
                // Header layout: id, a blank line, the customer name, then the human-readable
                // date, for example "4711\n\nSome Customer\n<date>".
                topText = wo.id + "\n\n" + wo.customerName + "\n" + wo.dateUtc?.toHumanDateNoAbbrevs()
                displayDeleteLink = wo.hasLinkedScaffold()
            }
            is RequestBookable -> {
                displayEdit = can(adm_quotation_request_edit)
                displayDelete = can(adm_quotation_request_delete)
                val requestEntry = entity.requestEntry
                // Creating a project is offered only while the request has no linked project yet,
                // so a request cannot be turned into a second project from here.
                displayCreateProject = can(adm_quotation_request_create) &&
                        !requestEntry.hasLinkedProject()
                displayMultiSelect = can(adm_multi_select)
            }
        }

        binding.topTextView.text = topText
        // Compares against a freshly resolved notSet string to detect that no branch replaced the
        // sentinel.
        binding.topTextView.hideIf(topText == R.string.notSet.s(act))
        binding.editBookableAction.showIf(displayEdit)
        binding.copyBookableAction.showIf(displayCopy)
        binding.linkToScaffoldBookableAction.showIf(displayLink)
        binding.deleteBookableAction.showIf(displayDelete)
        binding.finishBookableAction.showIf(displayFinish)
        binding.createWoBookableAction.showIf(displayCreateRelatedWO)
        binding.enableMultiSelectionBookableAction.showIf(displayMultiSelect)
        binding.createProjectBookableAction.showIf(displayCreateProject)
        binding.createDocumentationBookableAction.showIf(displayQuickEditSchema)
        binding.editHours.showIf(hasBookedHours)
        // Performance records are offered only for sub-projects, because isSubProject is set only
        // in the ProjectBookable branch.
        binding.toPerformanceRecords.showIf(isSubProject)
        binding.deleteScaffoldRelationAction.showIf(displayDeleteLink)
        return this
    }

    private fun MaterialDialog.linkViews(binding: DialogBookableLongClickBinding): MaterialDialog {


        binding.deleteBookableAction.setOnClickListener {
            // Every handler calls dismiss() first, so the menu is closed before any follow-up
            // dialog or activity appears.
            dismiss()
            val msg = entity.displayString()
            MDialog.create(act) {
                title {
                    entity.projectName()
                }
                content {
                    msg
                }
                onPositive(textRes = android.R.string.ok) {
                    // The actual deletion runs only on the positive button of the confirmation.
                    // Cancelling does nothing, and the long-click menu is already closed.
                    WorkingOrderDialogAction.executeSingleItemAction(
                        entity,
                        UpdateAction.DELETE,
                        FinishedAction.Deleted,
                        act,
                        multiSelectAllowed,
                        onFinished
                    )
                }
                onNegative(textRes = R.string.cancel)
            }
        }
        binding.editBookableAction.setOnClickListener {
            dismiss()
            // The cast in each branch assumes that the branch matched by bookableType()
            // corresponds to the entity's own subtype.
            when (entity.bookableType()) {
                is ProjectBookable -> {
                    act.startAs(
                        ActivityState.EditProjectState(
                            (entity as ProjectBookable)
                                .project.ktr.toInt()
                        )
                    )
                }
                is WoBookable -> {
                    val wo = (entity as WoBookable).wo
                    val ktr = wo.ktr
                    val aanr = wo.aanr
                    // Edits a WO by its ktr and aanr extras. The result comes back to the activity
                    // under RequestCodes.EditWorkingOrder, not to this dialog.
                    act.startActivityForResult<EditWorkingOrdersActivity>(
                        RequestCodes.EditWorkingOrder,
                        "ktr" to ktr,
                        "aanr" to aanr
                    )
                }
                is RequestBookable -> {
                    val requestEntry = (entity as RequestBookable).requestEntry
                    launchFullscreenDialog(
                        act,
                        DialogState.EditQuotationRequest(requestEntry.id)
                    ) { result ->
                        if ((result as SemanticFullscreenDialogData).result == SemanticResult.Success) {
                            onFinished?.invoke(FinishedAction.QuotationCreateProject)
                        }
                    }
                }
            }.exhaustive
        }

        binding.finishBookableAction.setOnClickListener {
            dismiss()
            WorkingOrderDialogAction.executeSingleItemAction(
                entity,
                UpdateAction.FINISH,
                FinishedAction.Finished,
                act,
                multiSelectAllowed,
                onFinished
            )
        }

        binding.createWoBookableAction.setOnClickListener {
            // The dialog's context is read into a local before dismiss() and then used to start
            // the activity.
            val ctx = context
            dismiss()
            // This cast is valid only because the button is made visible solely in the
            // ProjectBookable branch of setUpViews. The same holds for the WoBookable and
            // RequestBookable casts in the copy, link and create-project handlers.
            val project = (entity as ProjectBookable).project
            val customer = project.customerName
            val ktr = project.ktr
            ctx.startActivity<CreateWorkingOrderActivity>(
                "customer" to customer,
                "project" to ktr
            )
        }

        binding.copyBookableAction.setOnClickListener {
            dismiss()
            val workingOrder = (entity as WoBookable).wo
            // The picker starts at the WO's own date, or at today when the WO has none.
            DateDialog.showDatePickerDialog(
                act.supportFragmentManager,
                workingOrder.dateUtc ?: DateTime.now()
            ) { selectedDate ->
                act.lifecycleScope.launch {
                    // The progress dialog covers the network copy and is dismissed before either
                    // Toast, whatever the outcome.
                    val progress =
                        createProgressDialog(R.string.longClickCopyActionProgressDialogTitle, act)
                    val copied = workingOrderRepo?.copyWo(
                        workingOrder.id,
                        selectedDate
                    )
                    progress.dismissSafe()

                    // A null result covers both a failed copy and a missing workingOrderRepo.
                    // Either case shows the failure Toast and does not call onFinished.
                    if (copied != null) {
                        Toast.makeText(act, R.string.copiedWO, Toast.LENGTH_SHORT).show()
                        onFinished?.invoke(FinishedAction.Copied)
                    } else {
                        Toast.makeText(act, R.string.couldNotCopyWO, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        binding.linkToScaffoldBookableAction.setOnClickListener {
            dismiss()
            // This local entity shadows the class property and holds the working order itself.
            val entity = (entity as WoBookable).wo
            CreateScaffoldFromWoDialog(entity, act)
        }

        binding.enableMultiSelectionBookableAction.setOnClickListener {
            dismiss()
            onFinished?.invoke(FinishedAction.MultiSelect)
        }

        binding.createProjectBookableAction.setOnClickListener {
            dismiss()
            val request = (entity as RequestBookable).requestEntry
            // launchWhenStarted runs the request only while the activity is at least STARTED, and
            // suspends it otherwise. A null response is treated as failure. Otherwise the new
            // project's id is shown and its detail screen is opened.
            act.lifecycleScope.launchWhenStarted {
                val response = createProjectFromQuotationRequest(request.id)
                if (response == null) {
                    Toast.makeText(
                        act,
                        R.string.projectCreationFailure,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        act,
                        R.string.newProjectCreated.s(response.id),
                        Toast.LENGTH_SHORT
                    ).show()
                    act.startProjectDetail(response.id)

                }
            }
        }

        binding.createDocumentationBookableAction.setOnClickListener {
            dismiss()
            // Available for both projects and WOs; visibility was gated by the subtype-specific
            // quick-schema permission.
            WorkingOrderDialogAction.onDocumentationClicked(act, entity)
        }

        binding.editHours.setOnClickListener {
            dismiss()
            displayEditHoursDialog(act)
        }

        binding.toPerformanceRecords.setOnClickListener {
            dismiss()
            // The head picker is shown only with the permission and a non-empty oversizeHeads
            // list. The chosen headId is then passed on. Otherwise the list opens without a
            // headId, using the same subtitle, keys and origin screen.
            if (
                can(adm_oversize_select_head_for_subproject) &&
                oversizeHeads != null &&
                oversizeHeads.isNotEmpty()
            ) {
                SelectOversizeHeadDialog.show(
                    oversizeHeads,
                    act
                ) { headId ->
                    act.startAs(
                        ActivityState.PerformanceRecordListState(
                            toolbarSubtitle = entity.projectName(),
                            keys = entity.relKeys,
                            headId = headId,
                            originScreen =
                            PerformanceRecordList.OriginScreen.RoomStructure()
                        )
                    )
                }
            } else {
                act.startAs(
                    ActivityState.PerformanceRecordListState(
                        toolbarSubtitle = entity.projectName(),
                        keys = entity.relKeys,
                        originScreen =
                        PerformanceRecordList.OriginScreen.RoomStructure()
                    )
                )
            }
        }

        binding.deleteScaffoldRelationAction.setOnClickListener {
            dismiss()
            (entity as? WoBookable)?.let { bookable ->
                act.lifecycleScope.launch {
                    val progress = createProgressDialog(
                        R.string.longClickDeleteRelationActionProgressDialogTitle,
                        act
                    )
                    val wo = bookable.wo
                    // When workingOrderRepo is null, the response is null and matches neither
                    // branch below, so no Toast appears and only the progress dialog is closed.
                    val response = workingOrderRepo?.deleteScaffoldLinkFor(
                        wo.ktr,
                        wo.aanr
                    )

                    if (response is ApiResponse.Error)
                        Toast.makeText(
                            act,
                            R.string.longClickDeleteRelationActionToastError,
                            Toast.LENGTH_SHORT
                        ).show()
                    else if (response is ApiResponse.Success)
                        Toast.makeText(
                            act,
                            R.string.longClickDeleteRelationActionToastSuccess,
                            Toast.LENGTH_SHORT
                        ).show()
                    // Unlike the copy flow, the progress dialog here is dismissed after the Toast
                    // has been shown.
                    progress.dismissSafe()
                }
            }
        }
        return this
    }
}
