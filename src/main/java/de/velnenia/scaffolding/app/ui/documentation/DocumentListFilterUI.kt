/*
 * Runs a fullscreen dialog for filtering a document list: each row, switch and picker writes a
 * changed copy of the view model's filterData, and two observers redraw the rows from filterData
 * and selectedFilter. createView must run first, because it inflates the binding that every helper
 * touches, then labels the rows, attaches listeners and starts observing. createdMenu runs after
 * the toolbar exists and keeps the reset item in sync. Reset finishes the dialog with empty filter
 * data, and done finishes it with the current filter data after completing an open-ended date
 * range. FilterDocumentationParams packs the relKeys and the optional filter data into a Parcel.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.ResetToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.ui.fullscreendialogs.bindViewModel
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import de.velnenia.scaffolding.app.utilities.extensions.disableIf
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.view.displayDateDialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.RowData
import de.velnenia.scaffolding.databinding.FullscreenDialogDocumentListBinding

import libs.kodatimes.KodaTimex

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textResource
import org.joda.time.DateTime
import org.koin.core.parameter.parametersOf

class DocumentListFilterUI(state: DialogState.DocumentListFilter) : UI() {

    companion object {
        /**
         * Parcel layout is relKeys, then an int marker, then the filter data's own fields only
         * when the marker is 1; createFromParcel must read in exactly this order.
         */
        class FilterDocumentationParams(
            val relKeys: RelKeys,
            val filterData: DocumentListFilterData?,
        ) : Parcelable {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(relKeys, flags)
                // A 0 marker stands for null filter data, so the reader can tell an absent value
                // from a written one without parsing further bytes.
                filterData.let {
                    if (it == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        it.writeToParcel(parcel, flags)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<FilterDocumentationParams> {
                override fun createFromParcel(parcel: Parcel): FilterDocumentationParams {
                    return FilterDocumentationParams(
                        parcel.readParcelable(FilterDocumentationParams::class.java.classLoader)!!,
                        if (parcel.readInt() == 0) null else DocumentListFilterData.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(size: Int): Array<FilterDocumentationParams?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The view model is resolved through Koin with the dialog state passed as its constructor
     * parameter.
     */
    val vm: DocumentFilterViewModel by bindViewModel<DocumentFilterViewModel> { parametersOf(state) }

    /**
     * Assigned only in createView; calling any binding helper before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FullscreenDialogDocumentListBinding

    /**
     * Stays null until createdMenu; while it is null, updateResetMenuItem does nothing, so
     * observer callbacks that arrive before the menu exists are harmless.
     */
    private var resetMenuItem: MenuItem? = null

    /**
     * Disabled rows are dimmed to alpha 0.26, and the enable helpers restore alpha 1.
     */
    private fun disableToDateFilter() {
        binding.toDateFilter.root.isEnabled = false
        binding.toDateFilter.root.alpha = 0.26f
    }

    private fun disableDocumentViewSwitch() {
        binding.documentViewMethodSwitch.isEnabled = false
        binding.documentViewMethodSwitch.alpha = 0.26f
    }

    private fun disableSubProjectFilter() {
        binding.subProjectFilter.root.isEnabled = false
        binding.subProjectFilter.root.alpha = 0.26f
    }

    fun enableToDateFilter() {
        binding.toDateFilter.root.isEnabled = true
        binding.toDateFilter.root.alpha = 1f
    }

    private fun enableSubProjectFilter() {
        binding.subProjectFilter.root.isEnabled = true
        binding.subProjectFilter.root.alpha = 1f
    }

    /**
     * Completes a half-open range before the filter is returned: a range with a start but no end
     * becomes start to now. Without a start, the data is returned unchanged.
     */
    private fun ensureDateTimeRange(): DocumentListFilterData {
        val from = vm.filterData.value?.dateTimeRange?.start
        val to = vm.filterData.value?.dateTimeRange?.end

        if (from != null) {
            val dateTimeRange = DateTimeRange(
                from,
                to ?: DateTime.now()
            )
            // If filterData holds null, copy yields null and the value is set to null.
            vm.filterData.value = vm.filterData.value?.copy(dateTimeRange = dateTimeRange)
        }

        // Throws a NullPointerException if the view model holds no filter data.
        return vm.filterData.value!!
    }

    private fun observeViewModel() {

        // Both observers are bound to the activity's lifecycle, so they stop delivering updates
        // once it is destroyed.
        vm.filterData.observe(act) { filterData ->
            bindFilterData(filterData)
        }

        vm.selectedFilter.observe(act) { filterUiState ->
            bindSelectedFilter(filterUiState)
        }
    }

    /**
     * Mirrors every boolean flag onto its switch, refreshes the reset item and ties the
     * sub-project row's enabled state to includeSubProjectDocuments.
     */
    private fun bindFilterData(filterData: DocumentListFilterData) {
        updateResetMenuItem(filterData)
        binding.showMostRecentOnly.isChecked = filterData.showMostRecentOnly
        binding.includeAssociatedWos.isChecked = filterData.includeAssociatedWos
        binding.documentViewMethodSwitch.isChecked = filterData.includeSubProjectDocuments
        binding.containsAllRequiredSignatures.isChecked =
            filterData.containsAllRequiredSignatures
        binding.containsAllNonRequiredSignatures.isChecked =
            filterData.containsAllNonRequiredSignatures
        if (filterData.includeSubProjectDocuments) {
            enableSubProjectFilter()
        } else {
            disableSubProjectFilter()
        }
    }

    /**
     * Updates only the rows that belong to the emitted filter state; the other rows keep their
     * current text.
     */
    private fun bindSelectedFilter(filterUiState: FilterUiState?) {
        when (filterUiState) {
            is FilterUiState.DateFilter -> {

                // The to-row is disabled first and re-enabled only when a range exists, so an end
                // date cannot be picked before a start date. The from text is written only in that
                // case.
                binding.toDateFilter.body.text = filterUiState.to
                disableToDateFilter()

                if (filterUiState.dateTimeRange != null) {
                    enableToDateFilter()
                    binding.fromDateFilter.body.text = filterUiState.from
                }
            }

            is FilterUiState.AuthorsFilter -> {
                // Only the first author name is shown, even when several are selected.
                if (filterUiState.authorNames.isNullOrEmpty()) {
                    binding.employeeFilter.body.textResource = R.string.bodyPlaceholder
                } else {
                    binding.employeeFilter.body.text = filterUiState.authorNames[0]
                }
            }

            is FilterUiState.SchemaFilter -> {
                if (filterUiState.schemaNames.isNullOrEmpty()) {
                    binding.schemasFilter.body.textResource = R.string.bodyPlaceholder
                } else {
                    binding.schemasFilter.body.text = filterUiState.schemaNames[0]
                }
            }

            is FilterUiState.SubProjectsFilter -> {

                // Once disabled here, the switch is never re-enabled by this method.
                if (!filterUiState.hasSubProjects) {
                    disableDocumentViewSwitch()
                }

                if (filterUiState.subprojectNames.isNullOrEmpty()) {
                    binding.subProjectFilter.body.textResource = R.string.bodyPlaceholder
                } else {
                    binding.subProjectFilter.body.text = filterUiState.subprojectNames[0]
                }
            }

            is FilterUiState.LabelFilter -> {
                if (filterUiState.labelNames.isNullOrEmpty()) {
                    binding.labelsFilter.body.textResource = R.string.bodyPlaceholder
                } else {
                    // Labels are a multi-selection, so every name is shown, joined with the
                    // default ", " separator.
                    binding.labelsFilter.body.text = filterUiState.labelNames.joinToString()
                }
            }

            // A null state emission leaves all rows as they are.
            null -> { /* Nothing to update */
            }
        }
    }

    private fun setClickListenersToViews() {

        // Picking a start date unlocks the end-date row and replaces only the start, built from
        // the picked year, month and day.
        binding.fromDateFilter.root.makeClickableWithRipple {

            val rowData = RowData(
                binding.fromDateFilter.subject,
                binding.fromDateFilter.body,
                binding.fromDateFilter.root,
                null
            )

            displayDateDialog(rowData, act.supportFragmentManager, act) { date ->
                enableToDateFilter()
                // With no range stored yet, the range starts as now to now, so the end defaults to
                // the moment of picking until the user chooses one.
                val dateTimeRange = vm.filterData.value?.dateTimeRange
                    ?: DateTimeRange(DateTime.now(), DateTime.now())

                vm.filterData.value = vm.filterData.value?.copy(
                    dateTimeRange = dateTimeRange.copy(
                        start = KodaTimex.dateTimeOf(date.year, date.month, date.day)
                    )
                )
            }
        }

        binding.toDateFilter.root.makeClickableWithRipple {

            val rowData = RowData(
                binding.toDateFilter.subject,
                binding.toDateFilter.body,
                binding.toDateFilter.root,
                null
            )

            // Replaces only the end of the range. The same now-to-now fallback applies, so
            // choosing only an end leaves the start at the moment of picking.
            displayDateDialog(rowData, act.supportFragmentManager, act) { date ->

                val dateTimeRange = vm.filterData.value?.dateTimeRange
                    ?: DateTimeRange(DateTime.now(), DateTime.now())

                vm.filterData.value = vm.filterData.value?.copy(
                    dateTimeRange = dateTimeRange.copy(
                        end = KodaTimex.dateTimeOf(date.year, date.month, date.day)
                    )
                )
            }
        }

        binding.employeeFilter.root.makeClickableWithRipple {

            // Loading the items suspends, so it runs in a coroutine on the activity's lifecycle
            // scope, and the dialog opens after the data arrives.
            act.lifecycleScope.launchWhenCreated {

                // Returns the selectable items together with the currently chosen author's pnr.
                val (employeeItems, preselectedAuthorId) = vm.fetchEmployeeItems()

                // The preselection is the item whose pnr equals the stored id, or null when none
                // matches, in which case the dialog opens with nothing selected.
                val selectedItem =
                    employeeItems.firstOrNull { it.item.pnr == preselectedAuthorId }?.item

                // On selection, stores a list of the pnr of every item equal to the chosen
                // employee, replacing any earlier selection.
                SearchableTextDialog(
                    activity = act,
                    title = R.string.documentAuthorFilterDialogTitle,
                    items = employeeItems,
                    selected = selectedItem,
                    onSelected = { employee ->
                        val selectedAuthors =
                            employeeItems.filter { it.item == employee }.map { it.item.pnr }
                        vm.filterData.value =
                            vm.filterData.value?.copy(selectedAuthorsIds = selectedAuthors)
                    }
                )
            }
        }

        binding.schemasFilter.root.makeClickableWithRipple {

            act.lifecycleScope.launchWhenCreated {

                // Same flow as the author filter, matched and stored by schema id instead of pnr.
                val (schemaItems, preselectedSchemaId) = vm.fetchSchemaItems()

                val selectedItem = schemaItems.firstOrNull { it.item.id == preselectedSchemaId }?.item

                SearchableTextDialog(
                    activity = act,
                    title = R.string.documentFilterSchemaDialogTitle,
                    items = schemaItems,
                    selected = selectedItem,
                    onSelected = { schema ->
                        val selectedSchemas = schemaItems.filter { it.item == schema }.map { it.item.id }
                        vm.filterData.value =
                            vm.filterData.value?.copy(selectedSchemaIds = selectedSchemas)
                    }
                )
            }
        }

        // Each checkbox writes exactly one boolean field and leaves every other field untouched.
        binding.containsAllRequiredSignatures.onChecked {
            vm.filterData.value =
                vm.filterData.value?.copy(containsAllRequiredSignatures = it)
        }

        binding.containsAllNonRequiredSignatures.onChecked {
            vm.filterData.value =
                vm.filterData.value?.copy(containsAllNonRequiredSignatures = it)
        }

        binding.showMostRecentOnly.onChecked {
            vm.filterData.value = vm.filterData.value?.copy(showMostRecentOnly = it)
        }

        binding.includeAssociatedWos.onChecked {
            vm.filterData.value = vm.filterData.value?.copy(includeAssociatedWos = it)
        }

        binding.labelsFilter.root.makeClickableWithRipple {

            act.lifecycleScope.launchWhenCreated {

                // Returns the label items with the preselected labels; the label dialog allows
                // several choices at once.
                val (labelItems, preselectedLabels) = vm.fetchLabelItems()

                // The whole selection replaces selectedLabelIds; an empty selection stores an
                // empty list.
                displayLabelDialog(act, labelItems, preselectedLabels) { selected ->
                    vm.filterData.value = vm.filterData.value?.copy(
                        selectedLabelIds = selected.map { it.labelId }
                    )
                }
            }
        }

        // The sub-project row is toggled at once, without waiting for the observer; bindFilterData
        // then applies the same rule when the stored flag changes.
        binding.documentViewMethodSwitch.onChecked {

            if (it) {
                enableSubProjectFilter()
            } else {
                disableSubProjectFilter()
            }

            vm.filterData.value = vm.filterData.value?.copy(includeSubProjectDocuments = it)
        }

        binding.subProjectFilter.root.makeClickableWithRipple {

            act.lifecycleScope.launchWhenCreated {

                // Same flow as the author filter, matched and stored by sub-project id.
                val (subProjectItems, preselectedProjectId) = vm.fetchSubProjectItems()

                val selectedItem =
                    subProjectItems.firstOrNull { it.item.id == preselectedProjectId }?.item

                SearchableTextDialog(
                    activity = act,
                    title = R.string.documentFilterSubProjectDialogTitle,
                    items = subProjectItems,
                    selected = selectedItem,
                    onSelected = { project ->
                        val selectedProjectIds =
                            subProjectItems.filter { it.item == project }.map { it.item.id }
                        vm.filterData.value =
                            vm.filterData.value?.copy(selectedSubProjectIds = selectedProjectIds)
                    }
                )
            }
        }
    }

    /**
     * The included rows share one layout, so each one's subject text is set here rather than in
     * the layout.
     */
    private fun setFilterSubjects() {
        binding.fromDateFilter.subject.textResource = R.string.documentFilterStartDate
        binding.toDateFilter.subject.textResource = R.string.documentFilterEndDate
        binding.employeeFilter.subject.textResource = R.string.documentFilterSelectAuthor
        binding.schemasFilter.subject.textResource = R.string.documentFilterSelectSchema
        binding.subProjectFilter.subject.textResource = R.string.documentFilterSelectSubProject
        binding.labelsFilter.subject.textResource = R.string.selectLabel
    }

    /**
     * The reset item is disabled whenever the data counts as empty, including null data, so there
     * is nothing to reset.
     */
    private fun updateResetMenuItem(filterData: DocumentListFilterData?) {
        resetMenuItem?.disableIf(DocumentListFilterData.isEmptyFilterData(filterData))
    }

    /**
     * Reset must stay first in this list, because createdMenu reads the reset item from index 0.
     */
    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> {
        // Reset ignores the current edits and returns fresh empty data. Done returns the edited
        // data, with its range completed.
        return listOf(
            ResetToolbarItem(click = {
                act.done(DocumentListFilterData.emptyFilterData())
            }),
            DoneToolbarItem(click = {
                val filterData = ensureDateTimeRange()
                act.done(filterData)
            }),
        )
    }

    /**
     * Order matters here: the binding must exist before subjects and listeners are set, and
     * observing comes last so the first emissions draw into fully prepared views. The result is
     * the binding root, not the Anko context.
     */
    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View = ui.apply {

        setToolbarTitle(R.string.documentListFilterSubtitle)

        // Inflates with the owner activity as context and attaches the root to the Anko context's
        // view.
        binding = FullscreenDialogDocumentListBinding.inflate(LayoutInflater.from(ui.owner)).also {
            AnkoInternals.addView(this, it.root)
        }

        setFilterSubjects()

        setClickListenersToViews()

        observeViewModel()

    }.let { binding.root }

    /**
     * Index 0 is the reset item from createMenu; the current data is applied at once because
     * earlier filterData emissions found no menu item to update.
     */
    override fun createdMenu(items: List<MenuItem>, activity: FullscreenDialogActivity) {
        resetMenuItem = items[0]
        updateResetMenuItem(vm.filterData.value)
    }
}
