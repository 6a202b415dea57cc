/*
 * Builds and edits the rows of a dynamic documentation form for one set of `DocumentationParams`.
 * At start-up a coroutine loads the template, locally or by download, and picks which entries to
 * show. It turns them into typed row objects, applies defaults and then copied values, links
 * parents and children, and computes favorite and visibility flags before posting the list.
 * `mutableChildren` always holds a flat list of rows, while `childrenLiveData` exposes only
 * top-level rows with their inner rows attached, and `flatChildren` flattens that view back. The
 * update methods edit rows in place, reassign the flat list so observers redraw, and `onCleared`
 * removes pending matrices and oversizes.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.NOT_SET
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.documentation.TemplateRowType
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.invoice.InvoiceRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.partnerRelation.PartnerRelationRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.DocumentValues
import de.velnenia.scaffolding.app.network.downloadDocumentationTemplateAwait
import de.velnenia.scaffolding.app.network.downloadSingleFileAwait
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.CompleteMissingSignaturesParams
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.CopyDocumentationParams
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.InnerDocumentationParams
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.WorkingOrderDocumentationParams
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.CheckBoxRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ComboboxMultiRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ComboboxRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.CustomerSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.DateRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.EmployeeSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.FloatRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.FormulaRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.GraphicalMeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.HeadlineRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InnerDocRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.IntRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InvoiceSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.MatrixMeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.MeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.PartnerSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.PhotoRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ProjectPartnerSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.SignatureRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.StringRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.TeamSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.TimeRowData
import de.velnenia.scaffolding.app.ui.documentation.views.RowData
import de.velnenia.scaffolding.app.ui.documentation.views.ToggleIconState
import de.velnenia.scaffolding.app.ui.documentation.views.VisibleState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.fetchBookableForId
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.deleteIfLocal
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.parseDateOrNull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CreateDocumentViewModel(
    private val params: CreateDocumentationUI.Companion.DocumentationParams,
    private val workingOrderRepo: WorkingOrderRepository,
    internal val customerRepo: CustomerRepository,
    internal val employeeRepo: EmployeeRepository,
    internal val invoiceRepo: InvoiceRepository,
    internal val contactPersonRepo: ContactPersonRepository,
    internal val relationPartnersRepo: PartnerRelationRepository,
    private val projectRepo: ProjectRepository,
    private val labelRepo: LabelRepository,
    internal val matrixRepo: MatrixMeasurementRepository,
    private val docRepo: DocumentRepository,
    private val oversizeRepo: OversizesRepository
) : ViewModel() {

    /**
     * Flat list of every row, inner rows included; every writer assigns a whole list rather than
     * mutating this value, so the mapping below always re-runs.
     */
    private val mutableChildren: MutableLiveData<List<BaseRowData<*>>> = MutableLiveData(emptyList())
    /**
     * Recomputes `displayInsideItems` for each row on every change and exposes only rows that are
     * not displayed inside another row.
     */
    private val childrenLiveData: LiveData<List<BaseRowData<*>>> = mutableChildren.map { extractTopLevelRows(it) }
    /**
     * Reported values the form started with, used by `hasMadeChanges`; null until the init
     * coroutine or `setInitialDocumentValues` assigns it.
     */
    private var initialDocumentValues: List<List<String>?>? = null
    /**
     * Assigned only inside the init coroutine, so reading it before that coroutine has fetched the
     * template throws `UninitializedPropertyAccessException`.
     */
    lateinit var dynDocTemplate: DynamicDocumentationTemplateEntry

    init {
        // Any failure here, including a missing template rejected by `requireNotNull`, is only
        // logged, and the row list then stays empty.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> Timber.e(throwable) }) {
            dynDocTemplate = requireNotNull(fetchDynamicTemplate())

            // Used by `createRowData` to fill the active and planned team selectors; when it is
            // null those selectors get empty lists.
            val relatedBookableEntry = BookableEntity.fromKeys(params.relKeys)
            val initialData = getDataDependingOnParams(dynDocTemplate)
            // Keeps only entries that already carry values, in template order, so the list lines
            // up with the non-empty postable values compared in `hasMadeChanges`.
            initialDocumentValues = initialData.filter { !it.reportedValues.isNullOrEmpty() }.map { it.reportedValues }
            // Order matters: copied values run after defaults so they overwrite them, and parent
            // and child links are injected before favorite and visibility flags, which read
            // `children` and `parents`.
            val baseRowData = initialData
                .let { items -> createRowData(items, relatedBookableEntry) }
                .let { items -> applyDefaultValues(items) }
                .let { items -> applyCopiedValues(items) }
                .let { items -> with(BaseRowData) { items.injectChildrenParentInfo() } }
                .let(::updateFavoriteFlags)
                .let(::updateVisibilityStates)
            mutableChildren.postValue(baseRowData)
        }
    }

    /**
     * Lets the screen replace the baseline that `hasMadeChanges` compares against, for example
     * after a save.
     */
    fun setInitialDocumentValues(initialData: List<List<String>?>?) {
        initialDocumentValues = initialData
    }

    /**
     * Compares, as ordered lists, the postable values of every row that has one against the start
     * values. Adding, clearing or reordering any value makes the lists differ.
     */
    fun hasMadeChanges(): Boolean {
        return flatChildren.filter { it.postableValue.isNotNullOrEmpty() }.map { it.postableValue } != initialDocumentValues
    }

    fun getInitialDocumentValues(): List<List<String>?>? {
        return initialDocumentValues
    }

    fun getChildren(): LiveData<List<BaseRowData<*>>> = childrenLiveData
    fun getCustomerRepo(): CustomerRepository = customerRepo
    fun getEmployeeRepo(): EmployeeRepository = employeeRepo
    fun getInvoiceRepo(): InvoiceRepository = invoiceRepo
    fun getContactPersonRepo(): ContactPersonRepository = contactPersonRepo
    fun getRelationPartnersRepo(): PartnerRelationRepository = relationPartnersRepo
    fun getProjectRepo(): ProjectRepository = projectRepo
    fun getMatrixRepo(): MatrixMeasurementRepository = matrixRepo

    /**
     * Returns the launched `Job` so a caller can wait for the deletion to finish.
     */
    fun deletePendingInnerDocuments(): Job {
        return viewModelScope.launch {
            docRepo.deletePendingInnerDocs()
        }
    }

    fun deletePendingMatrix(matrixId: String): Job {
        return viewModelScope.launch {
            matrixRepo.deleteMatrices(matrixId)
        }
    }

    /**
     * Deletes local signature files and unsets each signature URI, then reposts the flattened
     * list; the LiveData mapping re-derives the top-level rows from it.
     */
    fun clearSignatures() {
        val children = flatChildren
        children.filterIsInstance<BaseRowData.SignatureRowData>().forEach {
            it.signatureUri?.deleteIfLocal()
            it.signatureUri = null
        }
        mutableChildren.value = children
    }

    /**
     * Removes local files of graphical-measurement, photo and signature rows without touching the
     * LiveData, so rows keep referring to the deleted files.
     */
    fun deletePhysicalPhotoFiles() {
        flatChildren.apply {
            filterIsInstance<BaseRowData.GraphicalMeasurement>().forEach { it.deleteLocalFiles() }
            filterIsInstance<BaseRowData.PhotoRowData>().forEach { it.deleteLocalFiles() }
            filterIsInstance<BaseRowData.SignatureRowData>().forEach { photoRowData -> photoRowData.signatureUri?.deleteIfLocal() }
        }
    }



    /**
     * Applies one visibility state to every child row and every headline. Root headers only switch
     * their icon and keep their own visibility. For example, `Hidden` turns every headline icon to
     * `Collapsed` and hides all non-root rows.
     */
    fun triggerCollapseExpand(allItems: List<BaseRowData<*>>, visibilityState: VisibleState) {
        allItems.filter { item ->  item.dynDocEntry.parentId != NOT_SET || item is BaseRowData.HeadlineRowData }.forEach { rowData ->
            if (rowData is BaseRowData.HeadlineRowData) {
                rowData.toggleState = if (visibilityState == VisibleState.Shown) ToggleIconState.Expanded else ToggleIconState.Collapsed
                if (!rowData.dynDocEntry.isRootHeader()) {
                    rowData.visibleState = visibilityState
                }
            } else {
                rowData.visibleState = visibilityState
            }
        }
        mutableChildren.value = allItems
    }


    /**
     * Runs on the IO dispatcher and prefers the locally stored template over a download.
     * Working-order params look up the bookable by both relation keys, with 0 used when the second
     * key is missing. It returns null when that bookable is missing or does not list `params.id`
     * among its schema ids.
     */
    private suspend fun fetchDynamicTemplate(): DynamicDocumentationTemplateEntry? {
        return withContext(Dispatchers.IO) {
            when (params) {
                is WorkingOrderDocumentationParams -> {
                    val bookable = fetchBookableForId(params.relKeys.relKey1, params.relKeys.relKey2 ?: 0L)
                        ?: return@withContext null
                    val schemaId = bookable.schemaIds?.find {  it == params.id } ?: return@withContext null
                    return@withContext DynamicDocumentationTemplateEntry.fetchTemplateAwait(schemaId)
                        ?: downloadDocumentationTemplateAwait(schemaId)
                }
                else -> with(params.schemaId) {
                    return@with DynamicDocumentationTemplateEntry.fetchTemplateAwait(this)
                        ?: downloadDocumentationTemplateAwait(this)
                }
            }
        }
    }

    /**
     * Recomputes favorite flags for the whole list before posting it.
     */
    fun updateItems(items: List<BaseRowData<*>>) {
        updateFavoriteFlags(items).let { mutableChildren.value = it }
    }
    /**
     * Copies the item's favorite flag down to all its children and up to its parents. A
     * root-header parent instead becomes favorite when any of its children is. Headline toggle
     * state travels the same way, and each changed row is written back by equality through
     * `replaceRow`.
     */
    fun updateFavoriteStateFor(item: BaseRowData<*>) {
        var items: MutableList<BaseRowData<*>> = flatChildren.toMutableList()
        item.children.forEach { child ->
            child.isFavorite = item.isFavorite
            if (child is BaseRowData.HeadlineRowData && item is BaseRowData.HeadlineRowData){
                child.toggleState = item.toggleState
            }
            items = replaceRow(child, items)
        }
        item.parents.forEach { parent ->
            parent.isFavorite = if (parent.dynDocEntry.isRootHeader()) parent.children.any { it.isFavorite } else item.isFavorite
            if (item is BaseRowData.HeadlineRowData) {
                parent.toggleState = item.toggleState
            }
            items = replaceRow(parent, items)
        }
        mutableChildren.value = items
    }
    /**
     * Reacts to a changed row. Every parent is expanded and marked favorite when the row has a
     * value or is favorite. For a headline, each child headline takes its toggle and flips its own
     * visibility, while other children are shown or hidden to match. The item is then marked
     * favorite when it has a value or is required; headlines keep their flag.
     */
    fun updateValueFor(item: BaseRowData<*>) {
        var items: MutableList<BaseRowData<*>> = flatChildren.toMutableList()
        item.parents.forEach { parent ->
            parent.isFavorite = item.postableValue != null || item.isFavorite
            parent.toggleState = ToggleIconState.Expanded
            items = replaceRow(parent, items)
        }
        val headline = item is BaseRowData.HeadlineRowData
        if (headline) {
            item.children.forEach { child ->
                when {
                    child is BaseRowData.HeadlineRowData -> {
                        child.toggleState = (item as BaseRowData.HeadlineRowData).toggleState
                        child.visibleState = child.visibleState.not()
                    }
                    else -> child.visibleState = when ((item as BaseRowData.HeadlineRowData).toggleState) {
                        ToggleIconState.Expanded -> VisibleState.Shown
                        ToggleIconState.Collapsed -> VisibleState.Hidden
                    }
                }
                items = replaceRow(child, items)
            }
        }
        // If the item is no longer in the flat list, nothing is posted, including the parent and
        // child changes made above.
        val index = items.indexOfFirstOrNull { it == item } ?: return
        val favoriteState = if (!headline) item.postableValue != null || item.dynDocEntry.required else item.isFavorite
        item.isFavorite = favoriteState
        items[index] = item
        mutableChildren.value = items
    }

    /**
     * Fills only rows flagged as carrying copied values, converting the stored `reportedValues`
     * strings into each row type's value. It mutates the rows in place and returns the same list.
     */
    private suspend fun applyCopiedValues(list: List<BaseRowData<*>>): List<BaseRowData<*>> {
        list.forEach { item ->
            if (!item.containsCopiedValue) {
                return@forEach
            }
            val reportedValues = item.dynDocEntry.reportedValues
            when (item) {
                is BaseRowData.StringRowData -> item.value = reportedValues?.firstOrNull()
                is BaseRowData.PhotoRowData -> {
                    // Each value that parses as a Long is treated as a file id and downloaded; any
                    // other value is used directly as a URI. For example, "12" triggers
                    // `downloadSingleFileAwait(12)`, and if that fails the photo keeps id 12 with
                    // no URI.
                    item.imageData = reportedValues?.map<String, PhotoEntryMinified> {
                        when {
                            it.toLongOrNull() == null -> return@map PhotoEntryMinified(it.toUri(), "")
                            else -> {
                                val id = it.toLong()
                                val file = downloadSingleFileAwait(id)
                                return@map file?.let { entry -> PhotoEntryMinified(entry.filePath.toUri(), "", id, entry.extension) }
                                    ?: PhotoEntryMinified(null, "", id)
                            }
                        }
                    }?.orNullIfEmpty()
                }
                is BaseRowData.IntRowData -> item.value = reportedValues?.firstOrNull()
                is BaseRowData.CheckBoxRowData -> item.checked = CheckBoxRowData.fromCopiedValueToCheckedState(reportedValues?.firstOrNull())
                is BaseRowData.FormulaRowData -> item.formulaExpr = reportedValues?.firstOrNull()
                is BaseRowData.ComboboxRowData -> item.value = reportedValues?.firstOrNull()
                is BaseRowData.ComboboxMultiRowData -> item.values = reportedValues?.orNullIfEmpty()
                is BaseRowData.FloatRowData -> item.value = reportedValues?.firstOrNull()
                is BaseRowData.DateRowData -> item.dateValue = reportedValues?.firstOrNull()?.parseDateOrNull()
                is BaseRowData.MeasurementRowData -> item.measurementId = reportedValues?.firstOrNull()
                is BaseRowData.EmployeeSelectorRowData -> {
                    // Values that are not numeric are skipped, as are ids the repository cannot
                    // resolve.
                    item.selectedEmployees = reportedValues?.mapNotNull { valueString ->
                        if (valueString.toLongOrNull() == null) return@mapNotNull null
                        val id = valueString.toLong()
                        return@mapNotNull employeeRepo.fetchById(id)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.InvoiceSelectorRowData -> {
                    item.selectedInvoices = reportedValues?.mapNotNull { valueString ->
                        return@mapNotNull invoiceRepo.fetchById(valueString)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.PartnerSelectorRowData -> {
                    item.selectedPartners = reportedValues?.mapNotNull { valueString ->
                        return@mapNotNull contactPersonRepo.fetchById(valueString)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.ProjectPartnerSelectorRowData -> {
                    item.selectedProjectPartners = reportedValues?.mapNotNull { valueString ->
                        return@mapNotNull relationPartnersRepo.fetchById(valueString)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.CustomerSelectorRowData -> {
                    // A customer id that does not parse as an Int is looked up as -1.
                    item.selectedCustomers = reportedValues?.mapNotNull { customerId ->
                        return@mapNotNull customerRepo.getById(customerId.toIntOrNull() ?: -1)
                    }?.orNullIfEmpty()
                }
                is BaseRowData.InnerDocRowData -> {
                    // Inner documents are kept only when the stored document exists and has a
                    // first relation key that parses as a Long.
                    item.innerDocs = reportedValues?.mapNotNull { docId ->
                        val relKey1 = DocumentEntry.fetchDocumentAwait(docId)?.relKey1?.toLong()
                        relKey1?.let {
                            CreateInnerDocumentationUI.Companion.InnerDocData(docId, item.dynDocEntry.id, it)
                        }
                    }
                }
                is BaseRowData.TimeRowData -> item.dateValue = reportedValues?.firstOrNull()?.let { it.parseDateOrNull("HH:mm") }
                is BaseRowData.TeamSelectorRowData -> {
                    item.selectedEmployees = reportedValues?.mapNotNull { valueString ->
                        if (valueString.toLongOrNull() != null) employeeRepo.fetchById(valueString.toLong()) else null
                    }?.orNullIfEmpty()
                }
                is BaseRowData.MatrixMeasurementRowData -> {
                    // Keeps the matrix id even when the repository returns no matrix for it.
                    val matrixId = reportedValues?.firstOrNull()
                    item.matrixId = matrixId
                    item.matrix = matrixId?.let { entityId -> matrixRepo.getById(entityId) }
                }
                is BaseRowData.GraphicalMeasurementRowData,
                is BaseRowData.SignatureRowData,
                is BaseRowData.HeadlineRowData,
                is BaseRowData.InfoRowData -> {}
            }.exhaustive
        }
        return list
    }

    /**
     * Rows without a default value are left as they are. Only string, checkbox, date, combobox,
     * int and float rows use defaults.
     */
    private suspend fun applyDefaultValues(list: List<BaseRowData<*>>): List<BaseRowData<*>> {
        return list.onEach { item ->
            val defaultValue = item.dynDocEntry.defaultValue ?: return@onEach
            when (item) {
                is BaseRowData.StringRowData -> {
                    // Looks up the working order by the id "relKey1-relKey2" and the project by
                    // the first key; both are passed to the default resolver for the string.
                    val entry = workingOrderRepo.fetchById("${params.relKeys.relKey1}-${params.relKeys.relKey2}")
                    val project = projectRepo.fetchById(params.relKeys.relKey1)
                    item.value = DocumentationController.handleDefaultValue(defaultValue, DynamicEntity(project, entry)) }
                is BaseRowData.CheckBoxRowData -> item.checked = CheckBoxRowData.fromCopiedValueToCheckedState(defaultValue)
                is BaseRowData.DateRowData -> {
                    // A default written as "${CURRENT_DATE}" is unwrapped to "CURRENT_DATE" and
                    // replaced by the current date string; any other default is parsed as written.
                    val unwrapedValue = defaultValue.removeSurrounding("\${", "}")
                    val apiValue = DefaultApiValue.values().find { param -> param.name == unwrapedValue }
                    val dateString = if (apiValue == DefaultApiValue.CURRENT_DATE) apiValue.mapToValue() else defaultValue
                    item.dateValue = dateString?.parseDateOrNull()
                }
                is BaseRowData.ComboboxRowData -> item.value = defaultValue
                is BaseRowData.IntRowData -> item.value = defaultValue
                is BaseRowData.FloatRowData -> item.value = defaultValue
                else -> {}
            }
        }
    }

    /**
     * Keeps the template's order and set of entries and swaps in a stored entry wherever the ids
     * match; stored entries with no template counterpart are dropped.
     */
    private fun mergeWithExistingEntries(
        template: DynamicDocumentationTemplateEntry,
        entries: List<DynamicDocumentationEntry>
    ): List<DynamicDocumentationEntry> {
        return template.children.map {  child ->
            entries.firstOrNull { it.id == child.id } ?: child
        }
    }

    /**
     * Side effect inside the filter: each row's `displayInsideItems` is rebuilt from all rows that
     * name it in `displayInside`, and only rows with no `displayInside` are returned.
     */
    private fun extractTopLevelRows(rows: List<BaseRowData<*>>): List<BaseRowData<*>> {
        return rows.filter { rowData ->
            rowData.displayInsideItems = rows.filter { e -> e.dynDocEntry.displayInside ==  rowData.dynDocEntry.id }
            return@filter rowData.dynDocEntry.displayInside == null
        }
    }

    /**
     * Finds the row by equality and overwrites that slot; a row that is not found leaves the list
     * unchanged.
     */
    private fun replaceRow(row: BaseRowData<*>, items: MutableList<BaseRowData<*>>): MutableList<BaseRowData<*>> {
        val index = items.indexOf(row)
        if (index != -1) items[index] = row
        return items
    }

    /**
     * Inner and copied documents merge their stored values into the template, the
     * missing-signatures case shows only the missing signature entries, and any other params show
     * the bare template.
     */
    private suspend fun getDataDependingOnParams(template: DynamicDocumentationTemplateEntry): List<DynamicDocumentationEntry> {
        return when (params) {
            is InnerDocumentationParams -> mergeWithExistingEntries(template, fetchReportedValuesForDocument(params.innerDocId))
            is CopyDocumentationParams -> mergeWithExistingEntries(template, fetchReportedValuesForDocument(params.originDocumentId))
            is CompleteMissingSignaturesParams -> params.data.missingSignatures
            else -> template.children.toList()
        }
    }

    /**
     * Maps each entry to the row class for its row type and skips entries whose type resolves to
     * null. Headlines start with the toggle state derived from `collapsed`.
     */
    private fun createRowData(
        template: List<DynamicDocumentationEntry>,
        relatedBookable: BookableEntity?
    ): List<BaseRowData<*>> {
        val dataList = mutableListOf<BaseRowData<*>>()
        template.forEach {
                val data = when (it.getRowType()) {
                    null -> null
                    TemplateRowType.String -> StringRowData(it)
                    TemplateRowType.Int -> IntRowData(it)
                    TemplateRowType.Float -> FloatRowData(it)
                    TemplateRowType.Headline -> HeadlineRowData(it,
                        ToggleIconState.fromIntValue(it.collapsed)
                    )
                    TemplateRowType.Photo -> PhotoRowData(it)
                    TemplateRowType.Signature -> SignatureRowData(it)
                    TemplateRowType.Formula -> FormulaRowData(it)
                    TemplateRowType.Checkbox -> CheckBoxRowData(it)
                    TemplateRowType.Combobox -> ComboboxRowData(it, it.values)
                    TemplateRowType.MultiCombobox -> ComboboxMultiRowData(it, it.values)
                    TemplateRowType.GraphicalMeasurement -> GraphicalMeasurementRowData(it)
                    TemplateRowType.Measurement -> MeasurementRowData(it)
                    TemplateRowType.Date -> DateRowData(it)
                    TemplateRowType.EmployeeSelector -> EmployeeSelectorRowData(it)
                    TemplateRowType.ProjectPartnerSelector -> ProjectPartnerSelectorRowData(it)
                    TemplateRowType.PartnerSelector -> PartnerSelectorRowData(it)
                    TemplateRowType.InvoiceSelector -> InvoiceSelectorRowData(it)
                    TemplateRowType.CustomerSelector -> CustomerSelectorRowData(it)
                    // The first template value is read as a Long; it becomes null when it is
                    // missing or not numeric.
                    TemplateRowType.SubProjectStructure -> InnerDocRowData(it, it.values.firstOrNull()?.toLongOrNull())
                    TemplateRowType.Info -> BaseRowData.InfoRowData(it)
                    TemplateRowType.Time -> TimeRowData(it)
                    TemplateRowType.ActiveTeamSelector -> TeamSelectorRowData(it, relatedBookable?.activeTeam ?: emptyList())
                    TemplateRowType.PlannedTeamSelector -> TeamSelectorRowData(it, relatedBookable?.plannedTeam ?: emptyList())
                    TemplateRowType.MatrixMeasurement -> MatrixMeasurementRowData(it)
                }
            if (data != null)  dataList.add(data)
                        }
        return dataList
    }

    /**
     * Returns an empty list when the id is null or no document is stored under it; otherwise it
     * returns only the children that carry reported values.
     */
    private suspend fun fetchReportedValuesForDocument(docId: String?): List<DynamicDocumentationEntry> {
        return docId?.let { id ->
            val doc = DocumentEntry.fetchDocumentAwait(id) ?: return emptyList()
            Timber.e("Origin found: %s, has %d reported values", doc.id, doc.getReportedValues())
            doc.children.filter { it.reportedValues.isNotNullOrEmpty() }
        } ?: emptyList()
    }

    /**
     * Takes the last entry of `parents` as the immediate parent. A row is visible exactly when
     * that parent's toggle `intValue` equals 1, and nested headlines also inherit the parent's
     * toggle state.
     */
    private fun updateVisibilityStates(list: List<BaseRowData<*>>): List<BaseRowData<*>> {
        return list.map { item ->
            if (item.parents.isNotEmpty()) {
                val immediateParent = item.parents.last()
                val visibleState = immediateParent.toggleState.intValue == 1
                item.visibleState = VisibleState.fromBoolean(visibleState)
                if (item is BaseRowData.HeadlineRowData) {
                    item.toggleState = immediateParent.toggleState
                }
            }
            item
        }
    }

    private fun updateFavoriteFlags(list: List<BaseRowData<*>>): List<BaseRowData<*>> {
        return list.map { item ->
            item.isFavorite = computeFavorite(item)
            item
        }
    }

    /**
     * Recursive: a row counts as favorite when it has a value, is required, or has any descendant
     * that qualifies, so one filled child marks every ancestor headline.
     */
    private fun computeFavorite(item: BaseRowData<*>): Boolean {
        return item.postableValue != null || item.dynDocEntry.required ||
                item.children.any { computeFavorite(it) }
    }

    /**
     * Updates the pending flag one matrix at a time; an empty array does nothing.
     */
    suspend fun updatePendingStateForMatrices(pendingState: Boolean, matrices: Array<String>) {
        matrices.forEach { matrixId ->
            matrixRepo.updatePendingState(matrixId, pendingState)
        }
    }

    /**
     * Same as the matrix variant, applied to oversize ids.
     */
    suspend fun updatePendingStateForMeasurements(pendingState: Boolean, oversizes: Array<String>) {
        oversizes.forEach { oversizeId ->
            oversizeRepo.updateOversizePendingState(oversizeId, pendingState)
        }
    }

    suspend fun persistMatrix(matrix: MatrixWithCells): String {
        return matrixRepo.persistMatrix(matrix)
    }

    /**
     * Reads the mapped LiveData, which only updates while `getChildren()` is observed. Each
     * top-level row is preceded by the rows displayed inside it, and the result is empty before
     * the first value arrives.
     */
    val flatChildren: List<BaseRowData<*>>
        get() = childrenLiveData.value?.flatMap { it.displayInsideItems + it } ?: emptyList()



    /**
     * Rows without a postable value are skipped; each row's values are spread as varargs alongside
     * its template entry.
     */
    val postableValues: List<DocumentValues>
        get() = flatChildren.mapNotNull {
            DocumentValues(it.dynDocEntry, *(it.postableValue?.toTypedArray() ?: return@mapNotNull null))
        }

    /**
     * Keeps only saved states reporting `hasValue`.
     */
    val savedStates: List<RowData>
        get() = flatChildren.map { rowData ->
        rowData.savedState()
    }.filter { it.hasValue }

    /**
     * Returns null without touching the repository when no origin document is given.
     */
    suspend fun removeParentDocumentCopyAction(originDocumentId: String?) =
        originDocumentId?.let {
            docRepo.removeCopyAction(originDocumentId)
        }

    /**
     * Null when the origin id is null or no document is found for it.
     */
    suspend fun getParentProjectActions(originDocumentId: String?): List<String>? {
        return originDocumentId?.let {
            docRepo.fetchById(originDocumentId)?.availableActions
        }
    }

    suspend fun getSchemaActions(schemaId: Long): List<String>? {
        return docRepo.fetchSchemaActions(schemaId)
    }

    suspend fun fetchDoc(docId: String): DocumentEntry? {
        return docRepo.fetchById(docId)
    }

    suspend fun getMatrixById(matrixId: String): MatrixWithCells? {
        return matrixRepo.getById(matrixId)
    }

    /**
     * Deletes every pending matrix and oversize, not only those created on this screen, in a scope
     * that outlives the cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled at this point
        GlobalScope.launch {
            deletePendingMatrices()
            deletePendingOversizes()
        }
    }

    private suspend fun deletePendingMatrices() {
        matrixRepo.deleteAllPending()
    }

    private suspend fun deletePendingOversizes() {
        oversizeRepo.deleteAllPendingOversizes()
    }

    /**
     * Labels are restricted to documentation labels for the relation type of the current params.
     */
    suspend fun labelNames(): List<SearchableTwoLineItem<out LabelEntry>> {
        return labelRepo.getAll(RelType.Documentation, params.relKeys.relType).toSearchableTwoLineItems()
    }
}
