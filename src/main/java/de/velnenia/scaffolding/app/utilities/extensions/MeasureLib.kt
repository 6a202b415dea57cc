/*
 * Connects the app's tools, documentation entries and matrix measurements to the external
 * MeasureActivity. The startWith overloads build a drawing Configuration from the stored
 * graphical-measurement tools and launch MeasureActivity, passing callbacks for shape taps and for
 * loading extra data. A tapped shape either opens a picker of its linked documents or opens the
 * create-documentation screen. Newly created documentation is linked back to the shape, and for
 * matrix top views the column attachments are rebuilt from the newest linked document's matrix.
 * The CreateDocumentationUI.onCreated slot is shared state, and dialogs need
 * VeroApp.currentActivity to be set.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.Toast
import androidx.core.text.buildSpannedString
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.elrevel.measurelib.MeasureActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.sortedByDateDesc
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.matrixToStates
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.toStates
import de.velnenia.scaffolding.app.features.tools.ToolsRepository
import de.velnenia.scaffolding.app.features.tools.ToolsType
import de.velnenia.scaffolding.app.features.tools.model.Tool
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.downloadSingleFileAwait
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.createDismissibleProgressDialog
import de.velnenia.scaffolding.app.utilities.writeTo
import app.board.CellType
import app.annotation.Configuration
import app.annotation.DrawTool
import app.annotation.DrawType
import matrix.measurement.InteractionState
import app.grid.RowColumn
import app.grid.EditorState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import matrix.measurement.MatrixMeasurementInput
import matrix.measurement.MatrixMeasurementLauncher
import matrix.measurement.MatrixMeasurementOutput
import shapes.DocumentationId
import shapes.MatrixAttachment
import shapes.MatrixTopView
import shapes.MeasureShape
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.mapped
import de.velnenia.scaffolding.app.utilities.toUtc
import libs.kodatimes.KodaTimex
import org.koin.core.context.GlobalContext
import java.util.UUID
import org.koin.android.ext.android.get
import timber.log.Timber

object MeasureLib {

    /**
     * Resolves the shape's documentation relations to documents and keeps only the newest one. Its
     * first matrix-measurement child's first reported value is used as the matrix id, and that
     * matrix is turned into editor states. It returns an empty list when there is no document, no
     * matrix child or no stored matrix. The first() calls throw if the states lack one of the
     * three state kinds.
     */
    private suspend fun MatrixTopView.attachmentsFor(activity: Activity): List<MatrixAttachment> {
        val relationIds = relations.documentation().map { it.schemaId to it.documentId }.toTypedArray()
        val documents = activity.get<DocumentRepository>().fetchByIds(relationIds)
        val document = documents.sortedByDateDesc().firstOrNull() ?: return listOf()
        val matrix = document.children.firstOrNull { it.isMatrixMeasurement() }?.reportedValues?.firstOrNull() ?: return listOf()
        val fetchedMatrix = activity.get<MatrixMeasurementRepository>().fetchById(matrix) ?: return listOf()
        val states = fetchedMatrix.matrixToStates(
            activity.get<MatrixMeasurementRepository>().getAvailableParts().toSet()
        )
        val readyState = states.filterIsInstance<EditorState.GridSelectionState>().first()
        val widthState = states.filterIsInstance<EditorState.ColumnWidthsState>().first()
        val heightState = states.filterIsInstance<EditorState.CellMarkersState>().first()

        // Builds one attachment per column from 1 up to, but not including, rowCount, so column 0
        // is skipped; for example, rowCount 4 yields columns 1, 2 and 3. Width comes from row 0 of
        // the column and throws if it is absent, and depth comes from row 1.
        return (1 until readyState.rowCount).map { index ->
            val isChecked = heightState.hasMatchingCell(index)
            val width = requireNotNull(widthState.widths[RowColumn(0, index)]).toLong()
            val depth = fetchedMatrix.depthOf(index, readyState)

            MatrixAttachment(width, depth, isChecked)
        }
    }

    /**
     * Returns the depth of the given column in centimeters, or 65 if no depth is set.
     */
    private fun MatrixWithCells.depthOf(index: Int, readyState: EditorState.GridSelectionState): Long {
        // Each cell's position is computed against readyState and the first cell at row 1 of the
        // column wins. A stored depth of 0 counts as unset, so a depth of 0 and a missing cell
        // both give 65, while a depth of 40 gives 40.
        val depthInCentimeters = this.cells.firstOrNull {
            val rowColumn = it.rowColumn(readyState)
            rowColumn == RowColumn(1, index)
        }?.cell?.let { cell -> cell.depthInCentimeters.takeIf { it != 0 } }
        return depthInCentimeters?.toLong() ?: 65L
    }

    /**
     * Tools whose drawType is null or has no mapping are dropped. If none remain, the library's
     * default tools are used instead.
     */
    private suspend fun getDrawTools(activity: FragmentActivity): List<DrawTool> {
        val tools = activity.get<ToolsRepository>()
            .getByType(ToolsType.GraphicalMeasurement)
            .mapNotNull { tool ->
                tool.drawType?.toShapeType()?.let { type ->
                    DrawTool(tool.id, type, tool.displayText, tool.schemaId)
                }
            }
        return tools.ifEmpty { DrawTool.defaultTools }
    }

    /**
     * A column counts as checked when any marker entry in it has a marker decorated with WavyType.
     * A marker with a null decoration never matches, and a column with no entries gives false.
     */
    private fun EditorState.CellMarkersState.hasMatchingCell(index: Int): Boolean {
        return this.markers.filter { it.key.rowColumn.column == index }.any { entry ->
            entry.value.markers.any { it.decoration?.type == CellType.WavyType }
        }
    }

    /**
     * Called once a DocumentEntry has been created.
     * This occurs either when the MeasurmentTool does not have any recent
     * DocumentEntries attached or after the user has edited the Matrix Details and
     * chosen create a new document.
     *
     * @param schemaId the docSchemaId of the DocumentEntry.
     * @param documentId the documentId of the DocumentEntry.
     * @param shape the shape with which the user originally clicked on.
     */
    private suspend fun onDocumentationCreated(schemaId: Long, documentId: String, shape: MeasureShape, activity: FragmentActivity) {
        // The relation is added first, so attachmentsFor sees the new document among the shape's
        // relations and, being the newest by date, normally picks it.
        shape.relations.addDocumentation(schemaId, documentId)
        // Only MatrixTopView shapes get further handling; other shapes only receive the relation.
        when (shape) {
            is MatrixTopView -> {
                val attachments = shape.attachmentsFor(activity)
                // Attachments are loaded in the coroutine and applied on the UI thread. When
                // VeroApp.currentActivity is null, the block is not posted and the attachments are
                // not applied.
                VeroApp.currentActivity?.runOnUiThread {
                    showToast(shape, attachments, activity, documentId)
                }
            }
        }
    }

    /**
     * The cast throws for shapes that are not MatrixTopView; the only caller is the MatrixTopView
     * branch. The toast shows the raw document id.
     */
    private fun showToast(shape: MeasureShape, attachments: List<MatrixAttachment>, activity: FragmentActivity, documentId: String) {
        (shape as MatrixTopView).setAttachments(attachments)
        Toast.makeText(activity, documentId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Will be called once the user has tapped on a [MeasureShape].
     * If there are already DocumentationIds linked to the [MeasureShape],
     * the user will get a dialog to choose one of them.
     * Otherwise a new CreateDocumentationUI
     * view will be triggered.
     */
    private suspend fun onShapeClicked(shape: MeasureShape, activity: FragmentActivity, keys: RelKeys) {
        // This is a single shared slot reassigned on every tap, so documentation created
        // afterwards is attributed to the most recently tapped shape.
        CreateDocumentationUI.onCreated = { schemaId, documentId ->
            onDocumentationCreated(schemaId, documentId, shape, activity)
        }
        val documentIds = shape.relations.documentation()
        if(documentIds.isNotEmpty()) {
            // The handler only acts when the user produced a new matrix copy; a null copy returns
            // without changes. The copied entry is then linked to the shape like newly created
            // documentation.
            showDocumentPickerDialog(activity, documentIds) { entry, newCopy ->
                newCopy ?: return@showDocumentPickerDialog
                val copy = entry.createCopyWithNewMatrix(newCopy)
                onDocumentationCreated(
                    schemaId = copy.schemaId,
                    documentId = copy.id,
                    shape = shape,
                    activity = activity
                )
            }
            return
        }

        // Show form to let the user create a new entry.
        val timestamp = shape.timestamp ?: return
        val params = CreateDocumentationUI.Companion.CreateDocumentationParams(
            keys,
            timestamp,
            keys.compoundKey,
            CreateDocumentationUI.Companion.Origin.MeasureLib
        )
        activity.startAs(ActivityState.CreateDocumentationState(params))
    }

    /**
     * Loads the attachments of all matrix top views while a progress dialog is shown.
     */
    private suspend fun List<MeasureShape>.onViewCreated(activity: FragmentActivity) {
        // Shows a progress dialog, then starts one child coroutine per matrix top view so their
        // attachment loads run concurrently. coroutineScope and joinAll make the dismissal wait
        // until every load has finished. Shapes of other types are ignored.
        val progress = createDismissibleProgressDialog(requireNotNull(VeroApp.currentActivity), R.string.downloadingFurtherInformation)
        coroutineScope {
            val measureShapes = filterIsInstance<MatrixTopView>()
            val jobs = measureShapes.map {
                launch {
                    val attachments = it.attachmentsFor(activity)
                    it.setAttachments(attachments, false)
                }
            }
            jobs.joinAll()
            progress.dismiss()
        }
    }

    /**
     * Show document picker, that lists all the documents linked to the given ids.
     */
    private suspend fun showDocumentPickerDialog(activity: FragmentActivity, documentIds: List<DocumentationId>, onSelectedHandler: suspend (DocumentEntry, MatrixMeasurementOutput?) -> Unit) {
        val currentActivity = requireNotNull(VeroApp.currentActivity)
        val progress = createDismissibleProgressDialog(currentActivity, R.string.downloadingFurtherInformation)
        val documentRepository = activity.get<DocumentRepository>()
        val documents = documentRepository
            .fetchByIds(documentIds.map { it.schemaId to it.documentId }.toTypedArray())
            .sortedByDateDesc()

        // Each row reads "localId • templateTitle" followed by the date on a second line in the
        // secondary text colour. Rows are mapped from the same sorted list as documents, so a row
        // index maps directly into documents.
        val presentedDocuments = documents.map {
            buildSpannedString {
                append(it.localId.toString())
                append(" • ")
                appendLine(it.templateTitle)
                foregroundColor(R.color.secondaryText) {
                    append(it.humanReadableDateTime())
                }
            }
        }
        progress.dismiss()

        Dialog.show(currentActivity) {
            titleRes = R.string.viewDocumentation
            choiceStyle = Dialog.ChoiceStyle.SingleChoice(presentedDocuments)
            negativeAction = Dialog.ButtonAction.close()
            // The chosen row index is read back into documents. A document without a
            // matrix-measurement child, or without a reported value on it, closes the action
            // without opening anything.
            positiveAction = Dialog.ButtonAction(R.string.view) { dialog ->
                val selectedIndex = dialog.selectedItemIndex
                val selectedItem = documents[selectedIndex]
                val documentTemplateId = selectedItem.children.firstOrNull {
                    it.isMatrixMeasurement()
                }?.reportedValues?.firstOrNull() ?: return@ButtonAction

                // This work runs in the activity's lifecycleScope and is cancelled together with
                // that activity.
                activity.lifecycleScope.launch {
                    val matrixRepository = currentActivity.get<MatrixMeasurementRepository>()
                    val parts = matrixRepository.getAvailableParts().toSet()
                    val anchors = matrixRepository.getAvailableAnchors().toSet()
                    val buildingPoints = matrixRepository.getAvailableBuildingPoints().toSet()
                    val matrix = matrixRepository.fetchById(documentTemplateId)
                    // The side label and the top view are looked up by exact child titles; if a
                    // title is missing, the value stays null.
                    val side = selectedItem.children.firstOrNull {
                        it.title == "Seite angeben"
                    }?.reportedValues?.firstOrNull()
                    val topView = selectedItem.children.firstOrNull {
                        it.title == "Draufsicht - gew\u00e4hlte Seite"
                    }?.reportedValues?.firstOrNull()
                    // The top view is either a file id that has to be downloaded first or a path.
                    val topViewUri = topView?.let { value ->
                        val fileId = value.toLongOrNull()
                        // A numeric value is treated as a file id and downloaded first, while any
                        // other value is used as a path directly. A failed download leaves the top
                        // view null.
                        val path = if (fileId != null) downloadSingleFileAwait(fileId)?.filePath else value
                        path?.toUriOrNull()
                    }

                    // The first launch is read-only (DisabledConfig), and the copy action appears
                    // only for documents that have not been invalidated. Copying relaunches with
                    // the same input in DefaultConfig. When the new matrix is created, the handler
                    // receives the selected entry and the copy, and the activity passed with the
                    // copy callback is finished if its reference still resolves.
                    MatrixMeasurementLauncher.launch(
                        currentActivity,
                        MatrixMeasurementInput(
                            parts,
                            anchors,
                            buildingPoints,
                            matrix?.matrixToStates(parts),
                            interactionState = InteractionState.DisabledConfig
                        ),
                        title = side,
                        topView = topViewUri,
                        showCopyAction = !selectedItem.hasBeenInvalidated(),
                        onMatrixCopied = { input, activityReference ->
                            MatrixMeasurementLauncher.launch(
                                currentActivity,
                                input.copy(interactionState = InteractionState.DefaultConfig),
                                title = side,
                                topView = topViewUri,
                                onMatrixCreated = { newCopy ->
                                    onSelectedHandler.invoke(selectedItem, newCopy)
                                    activityReference.get()?.finish()
                                }
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * This is an exhaustive when over the enum, so a new Tool.DrawType constant stops compilation
     * until it is mapped here. SQUARE maps to the rectangle draw type.
     */
    private fun Tool.DrawType.toShapeType(): DrawType {
        return when (this) {
            Tool.DrawType.CIRCLE -> DrawType.DRAW_CIRCLE
            Tool.DrawType.SQUARE -> DrawType.DRAW_RECTANGLE
            Tool.DrawType.FREEHAND -> DrawType.DRAW_FREEHAND
            Tool.DrawType.LINE -> DrawType.DRAW_LINE
            Tool.DrawType.ARROW -> DrawType.DRAW_ARROW
            Tool.DrawType.MATRIX_TOP_VIEW -> DrawType.DRAW_MATRIX_TOP_VIEW
        }
    }

    /**
     * Takes the given Uri and strats the MeasureLib from it.
     */
    fun startWith(
        uri: Uri,
        requestResultCode: Int,
        act: FragmentActivity,
        keys: RelKeys,
        reference: String? = null,
        timestamp: Long? = null
    ) {
        // The tools are loaded inside lifecycleScope because the repository call suspends.
        act.lifecycleScope.launch {
            val tools = getDrawTools(act)
            val drawConfig: Configuration = Prefs.measurelibConfig
            // Only the tools and start mode are replaced; the rest of the stored configuration is
            // kept. With no freehand tool, selectedTool is null.
            val modifiedTools = drawConfig.copy(
                tools = tools, selectedTool = tools.firstOrNull { it.type == DrawType.DRAW_FREEHAND })
            // The optional reference and timestamp are passed through to MeasureActivity
            // unchanged.
            startMeasureLib(requestResultCode, act, uri, modifiedTools, keys, reference, timestamp)
        }
    }

    /**
     * Creates a blank square bitmap and starts the MeasureLib with it.
     */
    fun startWith(backgroundColor: Int, requestResultCode: Int, act: FragmentActivity, keys: RelKeys) {
        // The image is written to a temporary file, and MeasureActivity receives a file Uri
        // pointing to it.
        act.lifecycleScope.launch {
            val uri = Photos.createTemporaryImageFile()
            val dimens = with(act.resources.displayMetrics) { widthPixels to heightPixels }
            // The bitmap is a square whose side is the longer screen dimension; a 1080×2400
            // display gives 2400×2400.
            val size = maxOf(dimens.first, dimens.second)
            Timber.i("Creating Bitmap of size: $size x $size")
            val bitmap = createBlankBitmap(backgroundColor, size, size)
            bitmap.writeTo(uri)
            val photoUri = Uri.fromFile(uri)
            val tools = getDrawTools(act)
            // A fresh Configuration is used here instead of the stored preferences; the shape
            // colour is set to black and every other setting keeps its default. No reference or
            // timestamp is passed.
            val config = Configuration(
                shapeColor = Color.BLACK,
                tools = tools
            )
            startMeasureLib(requestResultCode, act, photoUri, config, keys)
        }
    }

    private fun createBlankBitmap(
        backgroundColor: Int,
        width: Int,
        height: Int
    ): Bitmap {
        // ARGB_8888 takes four bytes per pixel, so a 2400×2400 bitmap needs 23,040,000 bytes.
        // eraseColor then fills every pixel with the background colour.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(backgroundColor)
        return bitmap
    }

    private fun startMeasureLib(
        requestResultCode: Int,
        fragmentActivity: FragmentActivity,
        uri: Uri,
        modifiedTools: Configuration,
        keys: RelKeys,
        reference: String? = null,
        timestamp: Long? = null
    ) {
        // Both callbacks capture the starting activity and the keys, so shape taps and attachment
        // loading run against that activity.
        MeasureActivity.start(
            requestResultCode,
            fragmentActivity,
            uri,
            modifiedTools,
            reference = reference,
            timestamp = timestamp,
            onShapeClicked = { shape -> onShapeClicked(shape, fragmentActivity, keys) },
            downloadFurtherInformation = { it.onViewCreated(fragmentActivity) }
        )
    }
}

/**
 * Persists the edited matrix, then turns this same entry into a new document in place and inserts
 * it. The returned object is the mutated receiver. When not supplied, the repositories are
 * resolved from the global Koin context.
 */
suspend fun DocumentEntry.createCopyWithNewMatrix(
  matrixMeasurementOutput: MatrixMeasurementOutput,
  repository: MatrixMeasurementRepository = GlobalContext.get().get(),
  documentRepository: DocumentRepository = GlobalContext.get().get()
): DocumentEntry {
  // update matrix
  val matrix = matrixMeasurementOutput.mapped(null).let { it.copy(matrix = it.matrix.copy(isPending = false)) }
  // The first child carrying a matrix id marks which matrix the copy replaces.
  val originalMatrixId = children.firstOrNull { it.getMatrixId() != null }?.getMatrixId()
  repository.persistMatrix(matrix)

  // The old id is captured before it is overwritten and is stored as originDocumentId.
  val oldId = id

  this.apply {
    // adapting properties
    id = UUID.randomUUID().toString()
    // The offline id mirrors the new random id, and localId is incremented, so 7 becomes 8. The
    // entry is marked unsynced and pending, and createdOn is set to the current UTC time.
    offlineId = id
    localId += 1
    synced = false
    isPending = true
    originDocumentId = oldId
    createdOn = KodaTimex.utc().toUtc()

    // override all compound keys to reference new created measurement
    children = children.map {
      it.apply {
        compoundKey = UUID.randomUUID().toString()
        if (this.isMatrixMeasurement() && this.getMatrixId() == originalMatrixId) {
          setMatrixId(matrix.matrix.id)
        }
      }
    }.toRealmList()
  }

  // Insertion happens after all mutations, so the stored entry already carries the new id and
  // children.
  documentRepository.insert(this)
  return this
}
