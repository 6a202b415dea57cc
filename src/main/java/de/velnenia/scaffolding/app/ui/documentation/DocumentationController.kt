/*
 * Translates taps on documentation form rows into dialogs, pickers and launched screens, and
 * writes the user's choice back into the row before passing it to the view model. Each row type
 * has a click handler that opens an input path, and most types also have a clear method reached
 * through the long-click dispatcher. Every edit follows the same order: mutate the row object in
 * place, then call viewModel.updateValueFor (or updateFavoriteStateFor for the star). Selector
 * dialogs first load their options from a repository inside a lifecycle coroutine. Dialog results
 * come back through small listener and configurator objects that hold both the row and this
 * controller.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.toSearchableItem
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.matrixToStates
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableMultiSelectDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.MultiplePhotoPreviewData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.DateDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.fromUtcDateTimeToLocalTime
import de.velnenia.scaffolding.app.utilities.hasCameraPermission
import de.velnenia.scaffolding.app.utilities.initWithPermission
import de.velnenia.scaffolding.app.utilities.dialogs.EvaluationViews
import de.velnenia.scaffolding.app.utilities.dialogs.FormulaInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.MultiLineInputDialogWithScan
import de.velnenia.scaffolding.app.utilities.dialogs.SingleLineInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.createInputDialogData
import de.velnenia.scaffolding.app.utilities.dialogs.show
import de.velnenia.scaffolding.app.utilities.extensions.deleteIfLocal
import de.velnenia.scaffolding.app.utilities.extensions.displayTimePicker
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfContains
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.toSearchableItems
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.databinding.DialogInputBinding
import logging.Log2
import kotlin.properties.Delegates
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import org.joda.time.DateTime
import org.joda.time.LocalTime
import matrix.measurement.InteractionState
import matrix.measurement.MatrixMeasurementInput
import matrix.measurement.MatrixMeasurementLauncher

/**
 * Holds the view model that persists row changes, the activity that hosts dialogs and receives
 * activity results, and the documentation params whose relKeys identify the documented project.
 */
class DocumentationController(
        internal val viewModel: CreateDocumentViewModel,
        private val activity: MainActivity,
        private val params: CreateDocumentationUI.Companion.DocumentationParams
) {

    companion object {
        /**
         * Expands each "${NAME}" placeholder in a default value, where NAME must equal a
         * DefaultApiValue constant name, with that constant's value for the given entry. Example:
         * "${X} units" where X names no constant becomes "-/+NA units", which is then checked with
         * orNullIfContains against that marker.
         */
        suspend fun handleDefaultValue(defaultValue: String, entry: DynamicEntity): String? {
            // Group 1 captures the placeholder name. It may be empty for "${}", and no constant
            // name matches an empty string.
            val defaultValueRegex = "\\$\\{(\\S*)\\}".toRegex()

            // Marker written wherever a placeholder cannot be resolved, so a single detection step
            // at the end covers both an unknown name and a constant that maps to null.
            val nullReplacementText = "-/+NA"
            var newDefaultValue = defaultValue
            defaultValueRegex
                    .findAll(defaultValue)
                    .forEach { match ->
                        val defaultApiValueName = match.groups[1]?.value
                        // The name is compared exactly and is case-sensitive, so "${date}" does
                        // not match a constant spelled in upper case.
                        val defaultApiValue = DefaultApiValue.values().find { it.name == defaultApiValueName }

                        val value = defaultApiValue?.mapToValue(entry)
                                ?: nullReplacementText

                        // replace substitutes every occurrence of the placeholder text at once. A
                        // repeated placeholder is therefore handled on its first match, and later
                        // identical matches find nothing left to replace.
                        newDefaultValue = newDefaultValue.replace(match.value, value)
                    }

            // Results still holding the marker go through orNullIfContains together with the
            // marker itself.
            return newDefaultValue.orNullIfContains(nullReplacementText)
        }
    }

    private fun clearString(data: BaseRowData.StringRowData) {
        // Each clear method follows one pattern: reset the row's value field to null, then push
        // the row to the view model so the change is stored and shown.
        data.value = null
        viewModel.updateValueFor(data)
    }

    private fun clearDate(data: BaseRowData.DateRowData) {
        data.dateValue = null
        viewModel.updateValueFor(data)
    }

    private fun clearTime(data: BaseRowData.TimeRowData) {
        data.dateValue = null
        viewModel.updateValueFor(data)
    }

    private fun clearFloat(data: BaseRowData.FloatRowData) {
        data.value = null
        viewModel.updateValueFor(data)
    }

    private fun clearInt(data: BaseRowData.IntRowData) {
        data.value = null
        viewModel.updateValueFor(data)
    }

    private fun clearCheckBox(data: BaseRowData.CheckBoxRowData) {
        data.checked = null
        viewModel.updateValueFor(data)
    }

    internal fun toggleCheckBox(data: BaseRowData.CheckBoxRowData) {
        // toggleValue flips the row's checked state, and the whole row is then handed to the view
        // model.
        data.toggleValue()
        viewModel.updateValueFor(data)
    }

    internal fun toggleHeadline(data: BaseRowData.HeadlineRowData) {
        // Flips only the expand/collapse state of the headline. The row goes through
        // updateValueFor like any value row.
        data.toggleState = !data.toggleState
        data.isFavorite = data.isFavorite
        viewModel.updateValueFor(data)
    }

    private fun clearProjectPartnerSelector(data: BaseRowData.ProjectPartnerSelectorRowData) {
        data.selectedProjectPartners = null
        viewModel.updateValueFor(data)
    }

    private fun clearCustomerSelector(data: BaseRowData.CustomerSelectorRowData) {
        data.selectedCustomers = null
        viewModel.updateValueFor(data)
    }

    private fun clearTeamSelector(data: BaseRowData.TeamSelectorRowData) {
        data.selectedEmployees = null
        viewModel.updateValueFor(data)
    }

    private fun clearPartnerSelector(data: BaseRowData.PartnerSelectorRowData) {
        data.selectedPartners = null
        viewModel.updateValueFor(data)
    }

    private fun clearEmployeeSelector(data: BaseRowData.EmployeeSelectorRowData) {
        data.selectedEmployees = null
        viewModel.updateValueFor(data)
    }

    private fun clearCombobox(data: BaseRowData.ComboboxRowData) {
        data.value = null
        viewModel.updateValueFor(data)
    }

    private fun clearComboboxMulti(data: BaseRowData.ComboboxMultiRowData) {
        data.values = null
        viewModel.updateValueFor(data)
    }

    private fun clearInvoiceSelector(data: BaseRowData.InvoiceSelectorRowData) {
        data.selectedInvoices = null
        viewModel.updateValueFor(data)
    }

    private fun clearPhoto(data: BaseRowData.PhotoRowData) {
        // Local image files are removed while imageData still references them; nulling the list
        // first would leave nothing to delete.
        data.deleteLocalFiles()
        data.imageData = null
        viewModel.updateValueFor(data)
    }

    private fun clearMeasurement(data: BaseRowData.MeasurementRowData) {
        // A measurement row holds two fields, and both are reset so no position amount survives
        // without its measurement.
        data.measurementId = null
        data.positionAmount = null
        viewModel.updateValueFor(data)
    }

    private fun clearMatrixMeasurement(data: BaseRowData.MatrixMeasurementRowData) {
        // The pending matrix is deleted by id before the id is nulled. Reversing these steps would
        // lose the id needed to delete it.
        data.matrixId?.let { viewModel.deletePendingMatrix(it) }
        data.matrixId = null
        viewModel.updateValueFor(data)
    }

    internal suspend fun handleMatrixMeasurementClick(clickedItem: BaseRowData.MatrixMeasurementRowData, rows: List<BaseRowData<*>>) {
        // All three catalogues are converted to sets and passed to the measurement screen as
        // markers, anchor types and gable types.
        val availableAnchors = viewModel.matrixRepo.getAvailableAnchors().toSet()
        val availableParts = viewModel.matrixRepo.getAvailableParts().toSet()
        val availableBuildingPoints = viewModel.matrixRepo.getAvailableBuildingPoints().toSet()
        val matrixId = clickedItem.matrixId
        val oldStates =
                if (matrixId != null) {
                    // An existing matrix is turned back into editable states against the current
                    // parts. This stays null when the row has no matrix or the lookup finds none.
                    viewModel.getMatrixById(matrixId)?.matrixToStates(availableParts)
                } else null

        val globalConfig = viewModel.matrixRepo.getConfiguration()

        val measurementInput = MatrixMeasurementInput(
                markers = availableParts,
                anchorTypes = availableAnchors,
                gableTypes = availableBuildingPoints,
                initialStates = oldStates,
                interactionState =
                if (oldStates == null) InteractionState.RegularConfig(globalConfig)
                else InteractionState.DefaultConfig
        )

        // Launches the matrix screen under RequestCodes.MatrixMeasurement. The extras carry the
        // row id, the current matrix id and whether that matrix is pending, and each of these may
        // be null.
        MatrixMeasurementLauncher.startForResult(
                activity = activity,
                input = measurementInput,
                resultId = RequestCodes.MatrixMeasurement,
                extras = bundleOf(
                        "ROW_ID" to clickedItem.dynDocEntry.id,
                        "MATRIX_ID" to clickedItem.matrixId,
                        "IS_MATRIX_PENDING" to clickedItem.matrix?.matrix?.isPending
                ),
                title = clickedItem.getTitle(rows),
                topView = clickedItem.getTopViewUri(rows)
        )
    }

    internal fun handleMeasurementClick(clickedItem: BaseRowData.MeasurementRowData) {
        // The measurement list opens for the project in relKey1 and this row's id. measurementId
        // is null when the row has no measurement yet.
        val state = ActivityState.MeasurementListState(
                params.relKeys.relKey1,
                clickedItem.dynDocEntry.id,
                clickedItem.measurementId)

        startAs(activity, state)
    }

    internal fun handleStringClick(clickedItem: BaseRowData.StringRowData) {
        // The configurator receives the row and this controller, so confirming the dialog can
        // write the text back through the controller's view model.
        val config = StringRowDialogConfigurator(clickedItem, this)
        val data = createInputDialogData(config)

        val dialog = MultiLineInputDialogWithScan(data,
                onScanClicked = this::initScannerDialog
        )
        dialog.show(activity)
    }

    /**
     * Initiates the scanner inside the dialog's custom view and writes scanned text into its edit text.
     */
    private fun initScannerDialog(materialDialog: MaterialDialog) {
        // notNull delegation lets the result lambda below refer to the scanner before it is
        // assigned. The lambda runs only on a scan, after the assignment has finished.
        var qrCodeScanner: QrCodeScanner by Delegates.notNull()
        // The dialog must already have its custom input layout; a dialog without a custom view
        // throws here.
        val dialogBinding = DialogInputBinding.bind(materialDialog.customView!!)
        val editText = dialogBinding.editText
        qrCodeScanner = QrCodeScanner(dialogBinding.scanner.scannerView, activity) {
            qrCodeScanner.playBeepSound(activity)
            editText.setText(it)
        }
        // The permission helper is called first, and the scanner is started straight away only
        // when camera permission is already granted.
        qrCodeScanner.initWithPermission(activity)
        if (activity.hasCameraPermission())
            qrCodeScanner.initScanner()

        // The scanner is released on both dismiss and cancel, so closing the dialog either way
        // stops the camera.
        materialDialog.setOnDismissListener { qrCodeScanner.handleOnDestroy() }
        materialDialog.setOnCancelListener { qrCodeScanner.handleOnDestroy() }

    }

    internal fun handleIntClick(clickedItem: BaseRowData.IntRowData) {
        // Int and float rows share the single-line dialog. Only the configurer differs, and it
        // decides parsing and write-back.
        val config = IntDialogConfigurer(clickedItem, this)
        val data = createInputDialogData(config)

        val dialog = SingleLineInputDialog(data)
        dialog.show(activity)
    }

    internal fun handleFloatClick(clickedItem: BaseRowData.FloatRowData) {
        val config = FloatDialogConfigurer(clickedItem, this)
        val data = createInputDialogData(config)

        val dialog = SingleLineInputDialog(data)
        dialog.show(activity)
    }

    /**
     * Shared setup for formula entry. The evaluator drives the dialog's preview, and the callback
     * receives the confirmed expression.
     */
    private fun showFormulaInputDialog(
            context: Context,
            title: String,
            inputType: Int,
            defaultValue: String,
            evaluator: (expr: String) -> EvaluationViews,
            onInputDialogFinishedCallback: (expr: String) -> Unit
    ) {
        val config = FormulaInputDialogConfigurator(title, defaultValue, inputType, onInputDialogFinishedCallback)
        val data = createInputDialogData(config)

        val dialog = FormulaInputDialog(data, evaluator)
        dialog.show(context)
    }

    internal fun handleFormulaClick(clickedItem: BaseRowData.FormulaRowData) {
        // Used for the preview. An unparsable expression shows an error view, and a valid one
        // shows the expression with repeated operators collapsed next to its result.
        val formulaEvaluator: (exp: String) -> EvaluationViews = { exp ->
            val parseResult = ArithmeticParser.evaluate(exp)

            if (parseResult == null)
                EvaluationViews.Error(getAppString(R.string.createDocumentationParseFormulaError))
            else
                EvaluationViews.Formula(exp.removeDuplicateReferencesAndReplaceWithNumber(), parseResult)
        }

        // The title joins the fixed dialog label with the row's subject, and the dialog opens with
        // the stored expression or an empty string.
        showFormulaInputDialog(activity,
                getAppString(R.string.createDocumentationFormulaDialogInputTitle) + " ${clickedItem.getSubject()}",
                clickedItem.inputType,
                clickedItem.formulaExpr.orEmpty(),
                formulaEvaluator) { exp ->
            val parseResult = ArithmeticParser.evaluate(exp)

            if (parseResult == null) {
                activity.toast(R.string.createDocumentationParseFormulaError)
            } else {
                // The raw expression is stored, not the collapsed preview form or the numeric
                // result.
                clickedItem.formulaExpr = exp
                viewModel.updateValueFor(clickedItem)
            }
        }
    }

    internal fun handleComboboxClick(clickedItem: BaseRowData.ComboboxRowData) {
        // A blank stored value counts as no selection, so the list opens without a preselected
        // choice.
        SearchableTextDialog(
                activity = activity,
                title = clickedItem.dynDocEntry.title,
                items = clickedItem.choices.toSearchableItems(),
                selected = clickedItem.value?.orNullIfBlank(),
                onSelected = ComboboxRowClickListener(clickedItem, this)
        )
    }

    internal fun handleComboboxMultiClick(clickedItem: BaseRowData.ComboboxMultiRowData) {
        // A null values list becomes an empty preselection.
        SearchableMultiSelectDialog(
                activity = activity,
                title = clickedItem.dynDocEntry.title,
                items = clickedItem.choices.toSearchableItems(),
                preselected = clickedItem.values.orEmpty(),
                onSelected = ComboboxMultiRowClickListener(clickedItem, this)
        )
    }

    internal fun handleDateClick(clickedItem: BaseRowData.DateRowData) {
        // An empty date row opens on the current date and time. The listener writes the chosen
        // date into the row.
        DateDialog.showDatePickerDialog(
                manager = activity.supportFragmentManager,
                preselected = clickedItem.dateValue ?: DateTime.now(),
                onSelectedDate = DateSelectionListener(clickedItem, this))
    }

    internal fun handleTimeClick(clickedItem: BaseRowData.TimeRowData) {
        // Stored times are UTC date-times converted to a local time for the picker. An empty row
        // falls back to the current local time.
        val preSelectedTime = clickedItem.dateValue.fromUtcDateTimeToLocalTime() ?: LocalTime.now()
        activity.displayTimePicker(
                title = clickedItem.dynDocEntry.title,
                initialTime = preSelectedTime,
                selected = TimeRowCallback(clickedItem, this))
    }

    internal fun handleGraphicalMeasurementClick(clickedItem: BaseRowData.GraphicalMeasurementRowData) {
        // Starts the graphical measurement screen for RequestCodes.GraphicalMeasurement with the
        // row id, relation keys and the existing measurements.
        AnkoInternals.internalStartActivityForResult(
                activity,
                DocumentationMeasurementActivity::class.java,
                RequestCodes.GraphicalMeasurement,
                arrayOf(
                        "ROW_ID" to clickedItem.dynDocEntry.id,
                        "REL_KEYS" to params.relKeys,
                        "MEASUREMENTS" to clickedItem.measurements?.let { ArrayList(it) }
                )
        )
    }

    internal fun handleInnerDocClick(clickedItem: BaseRowData.InnerDocRowData) {

        val parentRelKey = params.relKeys.relKey1
        // Sub-project selection is offered only when the project with id relKey1 exists and
        // reports children. Otherwise a toast explains there are no sub-projects.
        val parentProject = ProjectEntry.fetchById(parentRelKey)

        if(parentProject?.hasChildren == true ) {
            val schemaId = clickedItem.schemaId
            // Without a schema id, no inner documentation can be created, so the problem is logged
            // and shown as a toast and nothing is opened.
            if (schemaId == null) {
                Log2.tag(DocumentationController::class.java.simpleName)
                        .warn("No schema for inner documentation is provided")

                Toast.makeText(
                        activity,
                        R.string.subProjectExpandRowMissingSchemaIdToast,
                        Toast.LENGTH_SHORT
                ).show()
            } else {
                val baseRowDataId = clickedItem.dynDocEntry.id

                // An empty inner-doc list is passed on as null, the same as having none.
                val innerDocs = clickedItem.innerDocs?.orNullIfEmpty()

                // This local params shadows the controller's field for the rest of the branch.
                val params = SelectSubProjectForInnerDocumentationParams(
                        projectNo = parentRelKey,
                        schemaId = schemaId,
                        rowId = baseRowDataId,
                        innerCopiedData = innerDocs
                )

                val state = ActivityState.SelectSubProjectForDocumentationState(params)
                startAs(activity, state)
            }
        }
        else{
            // Also reached when the project lookup returns null, because null == true is false.
            Toast.makeText(activity,
                    R.string.subProjectExpandErrorNoSubProjects,
                    Toast.LENGTH_SHORT
            ).show()
        }

    }

    private fun clearInnerDocs(data: BaseRowData.InnerDocRowData) {
        // Only the row's reference to its inner documents is dropped here.
        data.innerDocs = null
        viewModel.updateValueFor(data)
    }

    private fun clearGraphicalMeasurement(data: BaseRowData.GraphicalMeasurementRowData) {
        // Each measurement removes its local files before the list reference is dropped.
        data.measurements?.forEach { it.deleteLocalFiles() }
        data.measurements = null
        viewModel.updateValueFor(data)
    }

    internal fun handlePhotoClick(clickedItem: BaseRowData.PhotoRowData) {
        // Rows whose photos cannot be previewed only show a toast asking for an internet
        // connection.
        if (clickedItem.cannotPreview)
            activity.toast(R.string.internetRequired)
        else {
            val intent = Intent(VeroApp.context, DocumentationPhotoActivity::class.java)
            intent.putExtra("ExtraPhotoRowId", clickedItem.dynDocEntry.id)
            // A row without images opens the photo screen with an empty list instead of null.
            intent.putParcelableArrayListExtra("ExtraPhotos", ArrayList(clickedItem.imageData ?: emptyList()))
            intent.putExtra("ExtraRelKeys", params.relKeys)
            activity.startActivityForResult(intent, RequestCodes.TakeDocumentationPhotos)
        }
    }

    private fun clearSignature(clickedItem: BaseRowData.SignatureRowData) {
        // The signature file is deleted only if local, and then the row forgets its uri.
        clickedItem.signatureUri?.let { it.deleteIfLocal() }
        clickedItem.signatureUri = null
        viewModel.updateValueFor(clickedItem)
    }

    internal fun handleSignatureClick(clickedItem: BaseRowData.SignatureRowData) {
        // The signature pad opens with an empty first argument and the row's hint. The listener
        // stores the drawn signature.
        activity.launchFullscreenDialog(
                DialogState.SignaturePad("", hint = clickedItem.dynDocEntry.hint),
                SignatureDialogListener(clickedItem, this))
    }

    fun handlePhotoRowImageClick(item: BaseRowData<*>) {
        when (item) {
            is BaseRowData.PhotoRowData -> {
                if (item.cannotPreview)
                    activity.toast(R.string.internetRequired)
                else {
                    // Every uri of the row becomes one preview page in the full-screen gallery.
                    val multiplePhotoPreviewData = ArrayList(item.uris.map { MultiplePhotoPreviewData(it) })

                    activity.launchFullscreenDialog(DialogState.MultiplePhotoPreview(multiplePhotoPreviewData))
                }
            }

            is BaseRowData.SignatureRowData -> {
                // Assumes the signature row already has a uri. A row without a signature throws
                // here.
                activity.launchFullscreenDialog(DialogState.SinglePhotoPreview(item.signatureUri!!))
            }

            is BaseRowData.GraphicalMeasurementRowData -> {
                // Graphical measurements follow the same offline check and gallery preview as
                // photo rows.
                if (item.cannotPreview)
                    activity.toast(R.string.internetRequired)
                else {
                    val multiplePhotoPreviewData = ArrayList(item.uris.map { MultiplePhotoPreviewData(it) })
                    activity.launchFullscreenDialog(DialogState.MultiplePhotoPreview(multiplePhotoPreviewData))
                }
            }

            else -> {
                // Other row types have no image to show, so the click is only logged as an error.
                Log2.error("$item does not handle onImageClick yet!")
            }
        }
    }

    fun handleStarIconClick(clickedItem: BaseRowData<*>) {
        // Only the favourite flag is flipped. It is stored through updateFavoriteStateFor, not the
        // value update path.
        clickedItem.isFavorite = !clickedItem.isFavorite
        viewModel.updateFavoriteStateFor(clickedItem)
    }

    fun handleMinusClick(item: BaseRowData.IntRowData) {
        // A null or non-numeric value becomes "0" instead of -1. For example, "5" becomes "4" and
        // "abc" becomes "0". Int.MIN_VALUE wraps to Int.MAX_VALUE through Kotlin's
        // two's-complement arithmetic.
        item.value = (item.value?.toIntOrNull()?.dec() ?: 0).toString()
        viewModel.updateValueFor(item)
    }

    fun handlePlusClick(item: BaseRowData.IntRowData) {
        // Mirrors the minus button: "5" becomes "6" and a null or non-numeric value becomes "0".
        // Int.MAX_VALUE wraps to Int.MIN_VALUE.
        item.value = (item.value?.toIntOrNull()?.inc() ?: 0).toString()
        viewModel.updateValueFor(item)
    }

    /**
     * Handles the behaviour upon a long click. Handled behaviour is
     * - don't do anything for static types like [BaseRowData.InfoRowData] and [BaseRowData.HeadlineRowData].
     * - clear the values for all other types which can have a value.
     */
    fun handleLongClick(item: BaseRowData<*>) {
        // Used as a statement without an else branch, so a row type not listed here is ignored on
        // long click.
        when (item) {
            is BaseRowData.StringRowData -> clearString(item)
            is BaseRowData.PhotoRowData -> clearPhoto(item)
            is BaseRowData.SignatureRowData -> clearSignature(item)
            is BaseRowData.FormulaRowData -> clearFormula(item)
            is BaseRowData.IntRowData -> clearInt(item)
            is BaseRowData.CheckBoxRowData -> clearCheckBox(item)
            is BaseRowData.ComboboxRowData -> clearCombobox(item)
            is BaseRowData.ComboboxMultiRowData -> clearComboboxMulti(item)
            is BaseRowData.FloatRowData -> clearFloat(item)
            is BaseRowData.DateRowData -> clearDate(item)
            is BaseRowData.MeasurementRowData -> clearMeasurement(item)
            is BaseRowData.EmployeeSelectorRowData -> clearEmployeeSelector(item)
            is BaseRowData.InvoiceSelectorRowData -> clearInvoiceSelector(item)
            is BaseRowData.PartnerSelectorRowData -> clearPartnerSelector(item)
            is BaseRowData.ProjectPartnerSelectorRowData -> clearProjectPartnerSelector(item)
            is BaseRowData.CustomerSelectorRowData -> clearCustomerSelector(item)
            is BaseRowData.InnerDocRowData -> clearInnerDocs(item)
            is BaseRowData.GraphicalMeasurementRowData -> clearGraphicalMeasurement(item)
            is BaseRowData.InfoRowData, is BaseRowData.HeadlineRowData -> logRowClick(item)
            is BaseRowData.TimeRowData -> clearTime(item)
            is BaseRowData.TeamSelectorRowData -> clearTeamSelector(item)
            is BaseRowData.MatrixMeasurementRowData -> clearMatrixMeasurement(item)
        }
    }

    internal fun logRowClick(item: BaseRowData<*>) {
        Log2.debug("Clicked on $item")
    }

    private fun clearFormula(clickedItem: BaseRowData.FormulaRowData) {
        // Removes the stored expression, which leaves the row without a formula.
        clickedItem.formulaExpr = null
        viewModel.updateValueFor(clickedItem)
    }

    internal fun handleInvoiceSelectorClick(clickedItem: BaseRowData.InvoiceSelectorRowData) {
        // Each selector loads its options inside a coroutine that runs only while the activity is
        // at least created, so loading cannot start before the activity exists.
        activity.lifecycleScope.launchWhenCreated {
            val invoices = viewModel.invoiceRepo.fetchAll()
            // Invoices are labelled by idYear, and the filter below drops those whose label is
            // blank.
            val invoicesSearchableItems = ArrayList(invoices.map { SearchableItem(it, it.idYear) })

            SearchableMultiSelectDialog(
                    activity = activity,
                    title = R.string.invoices,
                    items = invoicesSearchableItems.filter { !it.displayString.isBlank() },
                    preselected = clickedItem.selectedInvoices.orEmpty(),
                    onSelected = InvoiceSelectionListener(clickedItem, this@DocumentationController)
            )
        }
    }

    internal fun handlePartnerSelectorClick(clickedItem: BaseRowData.PartnerSelectorRowData) {
        activity.lifecycleScope.launchWhenCreated {
            val allContacts = viewModel.contactPersonRepo.fetchAll()
            // Contacts are labelled by their combined name, and those with a blank name are left
            // out of the list.
            val contactPersonsSearchableItems = ArrayList(allContacts.map { SearchableItem(it, it.combinedName) })

            SearchableMultiSelectDialog(
                    title = R.string.createDocumentationPartnerSelectorDialogTitle,
                    activity = activity,
                    items = contactPersonsSearchableItems.filter { !it.displayString.isBlank() },
                    preselected = clickedItem.selectedPartners.orEmpty(),
                    onSelected = PartnerSelectionListener(clickedItem, this@DocumentationController)
            )
        }
    }

    internal fun handleProjectPartnerSelectorClick(clickedItem: BaseRowData.ProjectPartnerSelectorRowData) {
        activity.lifecycleScope.launchWhenCreated {
            val allProjectPartners = viewModel.relationPartnersRepo.fetchAll()
            // Project partners with a blank display name are dropped before the dialog opens.
            val projectPartnersSearchableItems = ArrayList(allProjectPartners.map { SearchableItem(it, it.displayName) })

            SearchableMultiSelectDialog(
                    activity = activity,
                    title = R.string.createDocumentationProjectPartnerSelectorDialogTitle,
                    items = projectPartnersSearchableItems.filter { !it.displayString.isBlank() },
                    preselected = clickedItem.selectedProjectPartners.orEmpty(),
                    onSelected = ProjectPartnerSelectionListener(clickedItem, this@DocumentationController)
            )
        }

    }

    internal fun handleTeamSelectorClick(clickedItem: BaseRowData.TeamSelectorRowData) {
        activity.lifecycleScope.launchWhenCreated {
            // Unlike the employee selector, this offers only the employees whose personnel numbers
            // are listed in the row's choices.
            val teamEmployees = viewModel.employeeRepo.fetchByPnrs(clickedItem.choices.toLongArray())
            val teamEmployeesSearchableItems = ArrayList(teamEmployees.toSearchableItem())

            SearchableMultiSelectDialog(
                    activity = activity,
                    title = R.string.employees,
                    items = teamEmployeesSearchableItems.filter { !it.displayString.isBlank() },
                    preselected = clickedItem.selectedEmployees.orEmpty(),
                    onSelected = TeamSelectorCallback(clickedItem, this@DocumentationController)
            )
        }
    }

    internal fun handleCustomerSelectorClick(clickedItem: BaseRowData.CustomerSelectorRowData) {
        activity.lifecycleScope.launchWhenCreated {
            // Every customer from the repository is offered, and those with a blank display name
            // are filtered out.
            val customers = viewModel.customerRepo.getAll()
            val customersSearchableItems = ArrayList(customers.map { SearchableItem(it, it.displayName) })
            SearchableMultiSelectDialog(
                    activity = activity,
                    title = R.string.customers,
                    items = customersSearchableItems.filter { !it.displayString.isBlank() },
                    preselected = clickedItem.selectedCustomers.orEmpty(),
                    onSelected = CustomerSelectionListener(clickedItem, this@DocumentationController)
            )
        }
    }

    internal fun handleEmployeeSelectorClick(clickedItem: BaseRowData.EmployeeSelectorRowData) {
        activity.lifecycleScope.launchWhenCreated {
            // Only active employees are loaded, which limits the selection to them.
            val employees = viewModel.employeeRepo.fetchAllActive()
            val employeesSearchableItems = ArrayList(employees.toSearchableItem())

            SearchableMultiSelectDialog(
                    activity = activity,
                    title = R.string.employees,
                    items = employeesSearchableItems.filter { !it.displayString.isBlank() },
                    preselected = clickedItem.selectedEmployees.orEmpty(),
                    onSelected = EmployeeSelectionListener(clickedItem, this@DocumentationController)
            )
        }
    }

    /**
     * Collapses a run of the same operator into one sign, e.g. "2++3" becomes "2+3", so the
     * preview shows the expression as it is evaluated.
     */
    private fun String.removeDuplicateReferencesAndReplaceWithNumber(): String =
            replace(Regex("([+\\-*/^])\\1+"), "$1")

    /**
     * Runs the row's click handling in the activity's lifecycle coroutine so suspend handlers such
     * as handleMatrixMeasurementClick can be called. The returned Job is the value of this
     * expression.
     */
    fun handleClick(item: BaseRowData<*>, items: List<BaseRowData<*>>) = activity.lifecycleScope.launchWhenCreated { performClick(item, items) }

}
