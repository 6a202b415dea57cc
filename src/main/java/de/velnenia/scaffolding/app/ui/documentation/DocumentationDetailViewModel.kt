/*
 * Loads one documentation entry by id as a live query and turns its child entries into read-only
 * row models for a detail screen. Each emission of the entry goes through the same path: labels
 * and available actions are looked up, rows are built by row type, their reported values are
 * filled in from the repositories, and the result is published in one view state. Photo, signature
 * and graphical measurement rows need file downloads, so they are published in a loading state
 * first and replaced later by a separate coroutine. The state flow and the job handle are shared
 * by both stages, and only the job for the newest emission is kept running.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.documentation.TemplateRowType
import de.velnenia.scaffolding.app.features.availableActions.AvailableActionsRepository
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.invoice.InvoiceRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.partnerRelation.PartnerRelationRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.downloadSingleFileAwait
import de.velnenia.scaffolding.app.ui.documentation.CreateInnerDocumentationUI.Companion.InnerDocData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.GraphicalMeasurement
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.GraphicalMeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.PhotoRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.SignatureRowData
import de.velnenia.scaffolding.app.ui.documentation.views.RowData
import de.velnenia.scaffolding.app.ui.documentation.views.ToggleIconState
import de.velnenia.scaffolding.app.ui.documentation.views.VisibleState
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.parseDateOrNull
import io.realm.RealmList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * The repositories are held for the lifetime of the view model; docId selects the single document
 * that the init block observes for as long as viewModelScope is active.
 */
class DocumentationDetailViewModel(
    val labelRepo: LabelRepository,
    val documentRepo: DocumentRepository,
    val docId: String,
    val availableActionsRep: AvailableActionsRepository,
    val projectRepo: ProjectRepository,
    val woRepo: WorkingOrderRepository,
    val employeeRepo: EmployeeRepository,
    val matrixRepo: MatrixMeasurementRepository,
    val invoiceRepo: InvoiceRepository,
    val customerRepo: CustomerRepository,
    val contactPersonRepo: ContactPersonRepository,
    val relationPartnersRepo: PartnerRelationRepository,
) :
    ViewModel() {

    /**
     * Starts in the loading state with no rows, so the screen shows a loader before the first
     * database emission arrives.
     */
    private val mutableViewState = MutableStateFlow(DocDetailViewState(isLoading = true, items = emptyList()))
    val viewState: LiveData<DocDetailViewState> = mutableViewState.asLiveData()

    /**
     * Holds the coroutine that resolves the slow rows for the latest emission; it is cancelled and
     * replaced each time the entry changes.
     */
    private var updateJob: Job? = null

    init {
        // onStart runs once, before collection begins, so later emissions keep whatever isLoading
        // value the previous one left.
        documentRepo.fetchByIdLive(docId).asFlow().onStart {
            mutableViewState.value = mutableViewState.value.copy(isLoading = true)
        }.onEach { entry ->
            if (entry == null) return@onEach

            val availableActions =
                availableActionsRep.getByEnum(entry.availableActions)

            // getRelKeys() must return a value here, because the !! throws otherwise and that
            // exception ends the collection.
            val labels = labelRepo.getAll(RelType.Documentation, entry.getRelKeys()!!.relType)

            // The header data is published before any rows are built, so the document, labels and
            // actions can show while the row values are still being resolved.
            mutableViewState.value = mutableViewState.value.copy(
                doc = entry,
                labels = labels,
                availableActions = availableActions
            )

            val rows = createRowData(entry.children)
            // Every row on this screen is read-only and visible. Only the three row kinds that
            // depend on downloaded files start as loading, because updateValuesAsync clears that
            // flag for them later.
            rows.forEach {
                it.isReadOnly = true
                it.visibleState = VisibleState.Shown
                it.isLoading = (it is PhotoRowData || it is SignatureRowData || it is GraphicalMeasurementRowData)
            }

            // resolveValues writes into these same row objects and hands back the same list.
            val rowsWithVals = resolveValues(
                rows,
                employeeRepo,
                matrixRepo,
                invoiceRepo,
                customerRepo,
                contactPersonRepo,
                relationPartnersRepo
            )

            mutableViewState.value = mutableViewState.value.copy(items = rowsWithVals, isLoading = false)

            // Cancelling first stops a slower resolution from an earlier emission from writing its
            // rows over the rows of a newer one.
            updateJob?.cancel()
            // Launched separately so the collector is not held up by downloads and can take the
            // next emission at once.
            updateJob = viewModelScope.launch {
                updateValuesAsync(rowsWithVals)
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Keeps the order of the input list and skips entries whose row type resolves to null, so the
     * result can be shorter than the input. Team selectors start with an empty list, and the
     * combobox kinds get their options from the entry's values.
     */
    private fun createRowData(list: List<DynamicDocumentationEntry>): List<BaseRowData<out RowData>> {
        val rows = mutableListOf<BaseRowData<out RowData>>()

        for (dynDocEntry in list) {

            val row: BaseRowData<out RowData>? = when (dynDocEntry.getRowType()) {
                TemplateRowType.ActiveTeamSelector -> BaseRowData.TeamSelectorRowData(dynDocEntry, emptyList())
                TemplateRowType.Checkbox -> BaseRowData.CheckBoxRowData(dynDocEntry)
                TemplateRowType.Combobox -> BaseRowData.ComboboxRowData(dynDocEntry, dynDocEntry.values)
                TemplateRowType.CustomerSelector -> BaseRowData.CustomerSelectorRowData(dynDocEntry)
                TemplateRowType.Date -> BaseRowData.DateRowData(dynDocEntry)
                TemplateRowType.EmployeeSelector -> BaseRowData.EmployeeSelectorRowData(dynDocEntry)
                TemplateRowType.Float -> BaseRowData.FloatRowData(dynDocEntry)
                TemplateRowType.Formula -> BaseRowData.FormulaRowData(dynDocEntry)
                TemplateRowType.GraphicalMeasurement -> BaseRowData.GraphicalMeasurementRowData(dynDocEntry)
                TemplateRowType.Headline -> BaseRowData.HeadlineRowData(dynDocEntry, ToggleIconState.fromIntValue(dynDocEntry.collapsed))
                TemplateRowType.Info -> BaseRowData.InfoRowData(dynDocEntry)
                TemplateRowType.Int -> BaseRowData.IntRowData(dynDocEntry)
                TemplateRowType.InvoiceSelector -> BaseRowData.InvoiceSelectorRowData(dynDocEntry)
                TemplateRowType.Measurement -> BaseRowData.MeasurementRowData(dynDocEntry)
                TemplateRowType.MultiCombobox -> BaseRowData.ComboboxMultiRowData(dynDocEntry, dynDocEntry.values)
                TemplateRowType.Photo -> BaseRowData.PhotoRowData(dynDocEntry)
                TemplateRowType.PlannedTeamSelector -> BaseRowData.TeamSelectorRowData(dynDocEntry, emptyList())
                TemplateRowType.ProjectPartnerSelector -> BaseRowData.ProjectPartnerSelectorRowData(dynDocEntry)
                TemplateRowType.PartnerSelector -> BaseRowData.PartnerSelectorRowData(dynDocEntry)
                TemplateRowType.Signature -> BaseRowData.SignatureRowData(dynDocEntry)
                TemplateRowType.String -> BaseRowData.StringRowData(dynDocEntry)
                TemplateRowType.SubProjectStructure -> {
                    // The first stored value is read as a number, so "42" gives 42L, while a
                    // missing or non-numeric value gives null.
                    val firstValue: Long? = dynDocEntry.values.firstOrNull()?.toLongOrNull()
                    BaseRowData.InnerDocRowData(dynDocEntry, firstValue)
                }
                TemplateRowType.Time -> BaseRowData.TimeRowData(dynDocEntry)
                TemplateRowType.MatrixMeasurement -> BaseRowData.MatrixMeasurementRowData(dynDocEntry)
                null -> null
            }

            if (row != null) rows.add(row)
        }

        return rows
    }

    /**
     * Returns null when there is no list at all. Otherwise each stored string becomes one photo
     * entry, in the same order.
     */
    private suspend fun resolvePhotoValue(
        mediaUris: RealmList<String>?
    ): List<PhotoEntryMinified>? {
        if (mediaUris == null) return null

        return mediaUris.map {
            // A string that parses as a Long, such as "1234", is treated as a media id and
            // downloaded. Any other string is used as a uri.
            val uriAsLong = it.toLongOrNull()

            if (uriAsLong == null) {
                // Means we saved a real uri string, so just pass the uri directly
                PhotoEntryMinified(it.toUri(), "")
            } else {
                // Means we saved a long (mediaId), so the file is fetched by that id
                val entry = downloadSingleFileAwait(it.toLong())

                if (entry != null) {
                    PhotoEntryMinified(
                        entry.filePath.toUri(),
                        "",
                        it.toLong(),
                        entry.extension
                    )
                } else {
                    // If the download returns nothing, the media id is still kept but the uri is
                    // left empty, so the entry is not lost.
                    PhotoEntryMinified(null, "", it.toLong())
                }
            }
        }.orNullIfEmpty()
    }

    /**
     * Fills each row's display fields from the entry's reportedValues. Single-value rows take the
     * first element. Selector rows look up every id and drop the ids that do not resolve. When
     * reportedValues is null the field is set to null. Rows are changed in place.
     */
    private suspend fun resolveValues(
        rows: List<BaseRowData<*>>,
        employeeRepository: EmployeeRepository,
        matrixMeasurementRepository: MatrixMeasurementRepository,
        invoiceRepository: InvoiceRepository,
        customerRepository: CustomerRepository,
        contactPersonRepository: ContactPersonRepository,
        partnerRelationRepository: PartnerRelationRepository
    ): List<BaseRowData<*>> {
        for (row in rows) {
            when (row) {
                is BaseRowData.CheckBoxRowData -> {
                    // The checkbox state is derived from the first reported value only.
                    row.checked = BaseRowData.CheckBoxRowData.fromCopiedValueToCheckedState(row.dynDocEntry.reportedValues?.firstOrNull())
                }
                is BaseRowData.ComboboxMultiRowData -> {
                    row.values = row.dynDocEntry.reportedValues?.orNullIfEmpty()
                }
                is BaseRowData.ComboboxRowData -> {
                    row.value = row.dynDocEntry.reportedValues?.firstOrNull()
                }
                is BaseRowData.DateRowData -> {
                    // Dates use the default format of parseDateOrNull, while time rows below pass
                    // "HH:mm", so "07:30" parses and "7.30" yields null.
                    row.dateValue = row.dynDocEntry.reportedValues?.firstOrNull()?.parseDateOrNull()
                }
                is BaseRowData.FloatRowData -> {
                    row.value = row.dynDocEntry.reportedValues?.firstOrNull()
                }
                is BaseRowData.FormulaRowData -> {
                    row.formulaExpr = row.dynDocEntry.reportedValues?.firstOrNull()
                }
                is BaseRowData.HeadlineRowData -> {
                    // None yet
                }
                is BaseRowData.InfoRowData -> {
                    // None yet
                }
                is BaseRowData.IntRowData -> {
                    row.value = row.dynDocEntry.reportedValues?.firstOrNull()
                }
                is BaseRowData.MeasurementRowData -> {
                    row.measurementId = row.dynDocEntry.reportedValues?.firstOrNull()
                }
                is BaseRowData.StringRowData -> {
                    row.value = row.dynDocEntry.reportedValues?.firstOrNull()
                }
                is BaseRowData.TimeRowData -> {
                    row.dateValue = row.dynDocEntry.reportedValues?.firstOrNull()?.parseDateOrNull("HH:mm")
                }
                is BaseRowData.EmployeeSelectorRowData -> {
                    // Ids are parsed as Long first. For ["3", "x"], only employee 3 can appear,
                    // and only if fetchById finds it.
                    row.selectedEmployees = row.dynDocEntry.reportedValues?.mapNotNull { empId ->
                        empId.toLongOrNull()
                            ?.let { employeeRepository.fetchById(it) }
                    }?.orNullIfEmpty()
                }
                is BaseRowData.ProjectPartnerSelectorRowData -> {
                    row.selectedProjectPartners = row.dynDocEntry.reportedValues?.mapNotNull { relationPartnerId ->
                        partnerRelationRepository.fetchById(relationPartnerId)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.PartnerSelectorRowData -> {
                    row.selectedPartners = row.dynDocEntry.reportedValues?.mapNotNull { partnerId ->
                        contactPersonRepository.fetchById(partnerId)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.CustomerSelectorRowData -> {
                    // A customer id that is not an integer is looked up as -1, so what comes back
                    // depends on getById.
                    row.selectedCustomers = row.dynDocEntry.reportedValues?.mapNotNull { customerId ->
                        customerRepository.getById(customerId.toIntOrNull() ?: -1)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.InvoiceSelectorRowData -> {
                    row.selectedInvoices = row.dynDocEntry.reportedValues?.mapNotNull { invoiceId ->
                        invoiceRepository.fetchById(invoiceId)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.InnerDocRowData -> {
                    // An inner document is dropped if it cannot be fetched or has no relKey1.
                    // Unlike the selectors, this list is not passed through orNullIfEmpty.
                    row.innerDocs = row.dynDocEntry.reportedValues?.mapNotNull { innerDocRealmId ->
                        val doc = DocumentEntry.fetchDocumentAwait(innerDocRealmId) ?: return@mapNotNull null
                        val relKey1 = doc.relKey1 ?: return@mapNotNull null
                        InnerDocData(innerDocRealmId, row.dynDocEntry.id, relKey1.toLong())
                    }
                }
                is BaseRowData.TeamSelectorRowData -> {
                    row.selectedEmployees = row.dynDocEntry.reportedValues?.mapNotNull { empId ->
                        empId.toLongOrNull()
                            ?.let { employeeRepository.fetchById(it) }
                    }?.orNullIfEmpty()
                }
                is BaseRowData.MatrixMeasurementRowData -> {
                    // The matrix is looked up only when a matrix id was reported.
                    row.matrixId = row.dynDocEntry.reportedValues?.firstOrNull()
                    row.matrix = row.matrixId?.let {
                        matrixMeasurementRepository.fetchById(it)
                    }
                }
                else -> {}
            }
        }

        return rows
    }

    /**
     * Resolves the file-backed rows of one emission and then swaps them into the current state by
     * entry id.
     */
    private suspend fun updateValuesAsync(rows: List<BaseRowData<*>>) {
        // Filled in as copies, so the rows already published keep their loading state and the
        // state built below differs from the old one, which the state flow needs to emit it.
        val asyncRows = rows.filter {
            // Only the three kinds that init marked as loading are picked up, so the other rows
            // are neither copied nor touched.
            it is SignatureRowData || it is PhotoRowData || it is GraphicalMeasurementRowData
        }.map { row ->
            when (row) {
                is PhotoRowData -> row.copy()
                is GraphicalMeasurementRowData -> row.copy()
                is SignatureRowData -> row.copy()
                else -> row
            }.also { it.isReadOnly = row.isReadOnly; it.visibleState = row.visibleState }
        }

        // Rows are resolved one at a time, and the state is updated only once all of them are
        // done.
        for (row in asyncRows) {
            when (row) {
                is PhotoRowData -> {
                    row.imageData = resolvePhotoValue(row.dynDocEntry.reportedValues)
                }
                is GraphicalMeasurementRowData -> {
                    // Only the first resolved file is used. It becomes the single measurement,
                    // paired with an empty placeholder photo. If nothing resolves, measurements
                    // keep their prior value.
                    resolvePhotoValue(row.dynDocEntry.reportedValues)?.firstOrNull()?.let {
                        row.measurements = listOf(
                            GraphicalMeasurement(PhotoEntryMinified(null, ""), it, "")
                        )
                    }
                }
                is SignatureRowData -> {
                    // A signature row takes the uri of the first resolved file, which stays null
                    // when its download failed.
                    row.signatureUri =
                        resolvePhotoValue(row.dynDocEntry.reportedValues)?.firstOrNull()?.uri
                }
                else -> {}
            }
        }

        // The merge reads the current state rather than the rows passed in, so anything published
        // in the meantime is kept.
        mutableViewState.value.let { oldValue ->
            val newItems = oldValue.items.toMutableList()

            asyncRows.forEach {
                // Only the copies are marked as loaded, while the rows already published keep
                // isLoading set.
                it.isLoading = false
                // Rows are matched by entry id. If items hold ids [a, b, c] and a copy has id b,
                // position 1 is replaced. A copy whose id is no longer present is dropped.
                val existingRow = newItems.indexOrNull { item ->
                    item.dynDocEntry.id == it.dynDocEntry.id
                }

                if (existingRow != null) {
                    newItems[existingRow] = it
                }
            }

            // All resolved rows appear together in one emission.
            mutableViewState.value = oldValue.copy(items = newItems)
        }
    }
}
