package de.veltanex.matrix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.anchor.Anchor
import app.anchor.Anchors
import matrix.measurement.InteractionState
import api.MatrixMeasurementHolder
import matrix.measurement.MatrixMeasurementInput
import matrix.measurement.MatrixMeasurementOutput
import cells.Side
import cells.TableCell
import cells.ValueColor
import coil.load
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import config.AnchorConfig
import config.ColumnHeaderConfig
import config.Filter
import app.filter.FilterParser
import app.filter.GridConfiguration
import config.MarkerConfig
import config.MeasurementConfig
import config.RowHeaderConfig
import config.Rule
import config.SelectionConfig
import config.matches
import core.R
import app.ui.res.ZoomState
import app.ui.binding.MainBinding
import de.veltanex.matrix.table.TableAdapter
import app.anchor.ui.AnchorDialogs
import dialogs.AnchorTypeDialog
import dialogs.ApplyTo
import dialogs.ConfirmationDialog
import dialogs.CreateMatrixDialog
import app.anchor.ui.DiscardDialog
import app.anchor.ui.MarkerTypeDialog
import dialogs.MeasurementDialog
import app.anchor.ui.NumberInputDialog
import extensions.Logger
import extensions.disableIf
import extensions.hide
import extensions.locksAnchor
import extensions.locksMarker
import extensions.navigationButton
import extensions.setEnabledState
import extensions.setVisibleState
import extensions.show
import extensions.showIf
import extensions.toColor
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.abs
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.board.CellMarker
import marking.MarkerPosition
import marking.MarkerType
import measuring.Measurement
import measuring.MeasurementSource
import app.grid.AnchorKey
import app.grid.CellPositionKey
import state.ColumnOrder
import app.grid.MarkerKey
import state.MatrixAction
import state.MatrixState
import state.Position
import app.grid.SetColumnWidthsAction
import app.grid.SetRowHeightsAction
import state.StateMediator
import state.toPercentString

class MainActivity : AppCompatActivity() {

    private var zoomButtonsVisible: Boolean = false
    private var modeMenuItem: MenuItem? = null
    private var toggleMenuItem: MenuItem? = null

    /**
     * getFraction with base 1 and pbase 1 returns the value as written, e.g. 50% becomes 0.5.
     */
    private val fraction by lazy { resources.getFraction(R.fraction.mm_table_scale, 1, 1) }
    private var copyMenuItem: MenuItem? = null

    private lateinit var mediator: StateMediator

    /**
     * The property is lazy, so a missing extra throws on first use rather than when the activity
     * is constructed.
     */
    private val matrixInput by lazy { intent.getParcelableExtra<MatrixMeasurementInput>("MatrixMeasurementInput")
        ?: throw IllegalArgumentException("Required value was null.") }
    private val callbackUuid by lazy { intent.getSerializableExtra("MatrixMeasurementCallbackUUID") as? UUID }
    private val matrixTitle by lazy {
        intent.getStringExtra("MatrixMeasurementTitle").let {
            // ReadOnly falls back to a placeholder title when none was passed; the other modes
            // fall back to an empty title.
            if (matrixInput.interactionState == InteractionState.ReadOnly) it ?: getString(R.string.mm_no_title_found)
            else it ?: ""
        }
    }
    private val topViewUri by lazy { intent.getParcelableExtra<Uri?>("MatrixMeasurementTopView") }
    private val showCopyAction by lazy { intent.getBooleanExtra("MatrixMeasurementShowCopyAction", false) }

    private var zoomState: ZoomState = ZoomState()

    private lateinit var binding: MainBinding

    /**
     * With Delegates.notNull, reading this before renderCreated first assigns it throws
     * IllegalStateException. Every handler that touches the table relies on a Created state having
     * been rendered.
     */
    private var adapter: TableAdapter by Delegates.notNull()

    private var showCellIndices = false
    private var initialLoad = true
    private var initialFit = true

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)

        // Both flags are true only on a fresh start. A recreated screen therefore keeps its
        // restored zoom and does not apply the grid configuration again.
        initialFit = savedInstanceState == null
        initialLoad = savedInstanceState == null
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setupActionButtons()
        setupZoomListeners()
        setupOverlayViews()
        setupZoomControls()

        showCellIndices = savedInstanceState?.getBoolean("ShowCellIndices") ?: false
        zoomState = restoreZoomState(savedInstanceState)
        mediator = restoreMediator(savedInstanceState)
        mediator.setStateListener { from, to ->
            onStateChanged(from, to)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.matrix, menu)
        modeMenuItem = menu.findItem(R.id.mode)
        toggleMenuItem = menu.findItem(R.id.toggle)
        val shareMenuItem = menu.findItem(R.id.copy)
        // The copy item is shown only when the launching intent asked for it.
        shareMenuItem.setVisibleState(showCopyAction)
        copyMenuItem = shareMenuItem
        updateEditButtons()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.mode -> true.also { toggleMarkerVisibility() }
            R.id.toggle -> true.also { toggleCellIndices() }
            R.id.copy -> true.also { launchMatrixAction() }
            android.R.id.home -> true.also { handleNavigateUp() }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun launchMatrixAction() {
        lifecycleScope.launch {
            // Nothing happens when no copy action is registered for this UUID. The activity is
            // passed as a WeakReference, so the callback holds no strong reference to it.
            MatrixMeasurementHolder.copyActions[callbackUuid]
                ?.invoke(matrixInput, WeakReference(this@MainActivity))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The mediator and zoom are parcelled so that recreation restores them instead of
        // rebuilding from the intent.
        outState.putParcelable("StateMediator", mediator)
        outState.putParcelable("ZoomState", zoomState)
        outState.putBoolean("ShowCellIndices", showCellIndices)
    }
    // endregion

    private fun toggleMarkerVisibility() {
        // In Created and Selection the menu item dispatches the current row heights, in
        // ColumnHeaders the column widths; every other state simply advances.
        val setMode = when (mediator.currentState) {
            is MatrixState.Created,
            is MatrixState.Selection -> SetRowHeightsAction(mediator.rowHeights)
            is MatrixState.ColumnHeaders -> SetColumnWidthsAction(mediator.columnWidths)
            else ->
                MatrixAction.Advance.Continue
        }
        mediator.dispatch(setMode)
    }

    private fun toggleCellIndices() {
        showCellIndices = !showCellIndices
        adapter.setShowCellIndices(showCellIndices)
        updateToggleItem(showCellIndices)
        updateStatusVisibility()
    }

    private fun updateToggleItem(showCellIndices: Boolean) {
        if (showCellIndices) {
            toggleMenuItem?.setIcon(R.drawable.ic_mode_indices)
            toggleMenuItem?.setTitle(R.string.tit_menu_mode_indices)
        } else {
            toggleMenuItem?.setIcon(R.drawable.ic_mode_names)
            toggleMenuItem?.setTitle(R.string.tit_menu_mode_names)
        }
    }

    private fun setupZoomControls() {
        binding.zoomButton.setButtons(
            listOf(
                binding.zoomIn,
                binding.zoomOut,
                binding.zoomToFit
            )
        )
        binding.zoomButton.setOnClickListener { toggleZoomFabs() }
    }

    private fun handleNavigateUp() {
        // Back steps through the states. On the first state, leaving needs confirmation and then
        // discards the work.
        if (mediator.canGoBack)
            mediator.dispatch(MatrixAction.Back)
        else
            DiscardDialog.show(this) { finish() }
    }

    // region Rendering when state has changed
    private fun onStateChanged(from: MatrixState, to: MatrixState) {
        renderState(from, to)
        updateActionBar(to)
        updateStatusText(to)
        updateEditContainer(to)
        updateEditButtons()
    }

    /**
     * A saved mediator wins after recreation; otherwise the states are built from the input. The
     * list becomes a set, which keeps first-seen order and drops states equal to an earlier one.
     * It stays null only when Creating carries no initial states.
     */
    private fun restoreMediator(savedInstanceState: Bundle?): StateMediator =
        savedInstanceState?.getParcelable<StateMediator>("StateMediator") ?: StateMediator(
            when (matrixInput.interactionState) {
                is InteractionState.Creating -> matrixInput.initialStates
                InteractionState.Editing -> {
                    val initialStates = requireNotNull(matrixInput.initialStates) {
                        "initialStates must not be null when InteractionState.Editing"
                    }
                    // The editing state follows directly after the created state
                    val createdIndex = initialStates.indexOfFirst { it is MatrixState.Created } + 1
                    // Example: [Created, Selection] gives createdIndex 1 and yields [Created,
                    // Editing, Selection]. Without any Created state indexOfFirst returns -1, so
                    // Editing goes first.
                    initialStates.take(createdIndex) + MatrixState.Editing() + initialStates.drop(createdIndex)
                }
                InteractionState.ReadOnly -> {
                    val initialStates = requireNotNull(matrixInput.initialStates) {
                        "initialStates must not be null when InteractionState.ReadOnly"
                    }
                    require(matrixInput.initialStates?.filterIsInstance<MatrixState.Created>().orEmpty().isNotEmpty()) {
                        "initialStates must contain at least MatrixState.Created when InteractionState.ReadOnly"
                    }
                    initialStates + MatrixState.ReadOnly(matrixTitle)
                }
            }?.toSet()
        )

    private fun restoreZoomState(savedInstanceState: Bundle?) =
        savedInstanceState?.getParcelable<ZoomState>("ZoomState") ?: ZoomState()

    private fun renderState(from: MatrixState, to: MatrixState) {
        Log.i(Logger.javaClass.simpleName, "Changing state: $from --> $to")
        when (to) {
            is MatrixState.Initial -> showCreateDialog()
            is MatrixState.Created -> renderCreated(to)
            is MatrixState.Selection -> renderSelection(from, to)
            is MatrixState.ColumnHeaders -> renderColumnHeaders(from, to)
            is MatrixState.RowHeaders -> renderRowHeaders(from, to)
            is MatrixState.Markers -> renderMarkers(from, to)
            is MatrixState.Anchors -> renderAnchors(from, to)
            is MatrixState.Editing -> renderEditing(to)
            is MatrixState.Measurements -> renderMeasurements(from, to)
            is MatrixState.Finished -> onFinished(to)
            is MatrixState.ReadOnly -> renderReadOnly(from)
        }
    }

    private fun updateActionBar(state: MatrixState) {
        supportActionBar?.title = state.title(this)
        if (state.showsSubtitle) supportActionBar?.subtitle = matrixTitle
        else supportActionBar?.subtitle = null
    }

    private fun updateStatusText(state: MatrixState) {
        binding.stateText.text = state.description(this)
    }

    private fun updateStatusVisibility() {
        binding.stateText.visibility = if (showCellIndices) View.VISIBLE else View.GONE
    }

    private fun updateEditContainer(state: MatrixState) {
        val editing = state is MatrixState.Editing
        with(binding) {
            editButtonsContainer.showIf(editing)
            tableContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The table ends above the edit buttons while editing, and above the status text
                // otherwise.
                bottomToTop = if (editing) editButtonsContainer.id else stateText.id
            }
        }
    }

    private fun updateEditButtons() {
        val icon = mediator.navigationIcon
        if (icon == null) {
            // When the mediator gives no icon, the navigation button is hidden.
            binding.toolbar.navigationButton()?.hide()
        } else {
            binding.toolbar.setNavigationIcon(icon)
            binding.toolbar.navigationButton()?.show()
        }

        modeMenuItem?.setIcon(mediator.nextIcon)
        modeMenuItem?.setEnabledState(mediator.nextEnabled)
        updateToggleItem(showCellIndices)
    }

    private fun updateZoomButtons(zoomState: ZoomState) {
        this.zoomState = zoomState
        // These are exact comparisons: a button turns off only when scale equals its limit.
        binding.zoomIn.disableIf(this.zoomState.scale == this.zoomState.maxScale)
        binding.zoomOut.disableIf(this.zoomState.scale == this.zoomState.minScale)
        Log.i("ZoomState", "onZoomStateChanged: ${this.zoomState}")
    }
    // endregion

    private fun runWhenTableDrawn(adapter: TableAdapter) {
        // doOnPreDraw waits until layout is done, so width and height are real sizes; the action
        // fires once.
        binding.tableContainer.doOnPreDraw { view ->
            adapter.zoomToFit(view.width, view.height)
        }
    }

    // region State changed logic
    private fun renderCreated(created: MatrixState.Created, editing: MatrixState.Editing? = null) {
        // Example: 4 rows by 5 columns give cell indices 0 to 19.
        val cellCount = created.rows * created.columns
        val selection = mediator.findState<MatrixState.Selection>()
        val cells = (0 until cellCount).map { index ->
            val valueIndex = created.valueIndex(index)
            val value = when (matrixInput.interactionState) {
                is InteractionState.Creating -> null
                // ReadOnly takes the stored value, Editing passes the value index itself, and
                // Creating has no value.
                InteractionState.ReadOnly -> matrixInput.values[valueIndex]
                InteractionState.Editing -> valueIndex
            }
            TableCell.create(index, created, selection, value)
        }
        // Header totals count a missing value as 0.
        val rowHeaderTotal = cells.filterIsInstance<TableCell.RowHeader>().sumOf { it.value ?: 0 }
        val columnHeaderTotal = cells.filterIsInstance<TableCell.ColumnHeader>().sumOf { it.value ?: 0 }
        val (matrix, tableCells) = if (editing == null) created to cells else applyChanges(cells, created, editing)
        mediator.cells = tableCells
        adapter = TableAdapter(
            tableCells,
            matrix,
            editing != null,
            rowHeaderTotal,
            columnHeaderTotal,
            fraction,
            zoomState,
            showCellIndices,
            ::onColumnHeaderClicked,
            ::onDeleteColumnClicked,
            ::onRowHeaderClicked,
            ::onDeleteRowClicked,
            ::onCellClicked,
            ::onAnchorClicked,
            ::onMarkerClicked,
            ::canEditAnchorSide,
            ::updateZoomButtons,
        )
        // The fit runs once per fresh start. Later rebuilds keep the current zoom and only refresh
        // the zoom button states.
        if (initialFit) {
            initialFit = false
            runWhenTableDrawn(adapter)
        } else {
            updateZoomButtons(zoomState)
        }
        binding.table.setAdapter(adapter)
        // renderSelection forwards down the state chain, so this also redraws headers, markers,
        // anchors and measurements.
        if (selection != null) {
            renderSelection(created, selection, true)
        }
        if (initialLoad && matrixInput.interactionState.configuration != null) {
            // The configuration is read again into a local so the rest of the block gets a
            // non-null value; the check above means the return is not reached.
            val configuration = matrixInput.interactionState.configuration ?: return
            applyConfiguration(configuration)
        }
    }

    private fun renderEditing(editing: MatrixState.Editing) {
        // Created is rebuilt with the edit changes replayed. Then the selection chain runs, or the
        // column headers when no selection is stored.
        mediator.findState<MatrixState.Created>()?.let { renderCreated(it, editing) }
        mediator.findState<MatrixState.Selection>()?.let { renderSelection(editing, it, true) }
            ?: mediator.findState<MatrixState.ColumnHeaders>()?.let { renderColumnHeaders(editing, it, true) }
    }

    private fun renderSelection(from: MatrixState, state: MatrixState.Selection, force: Boolean = false) {
        val fromInitial = from is MatrixState.Initial
        // Coming from Initial means nothing is on screen yet, so the earlier states are rendered
        // first; they build the adapter that the calls below use.
        if (fromInitial) {
            mediator.findState<MatrixState.Editing>()?.let { renderEditing(it) }
                ?: mediator.findState<MatrixState.Created>()?.let { renderCreated(it) }
        }
        if (fromInitial || force) {
            adapter.updateSelection(state.selectedCells.associateWith { true })
            val editing = from as? MatrixState.Editing
            // Expansion runs unless from is an Editing state with at least one change. When from
            // is not Editing, the null changes count as empty and expansion runs.
            applySelection(state, editing?.changes.isNullOrEmpty())
        }
        // Every render step hands on to the next stored state with force set. Rendering one state
        // therefore redraws all later ones in the order ColumnHeaders, RowHeaders, Markers,
        // Anchors, Measurements.
        mediator.findState<MatrixState.ColumnHeaders>()?.let { renderColumnHeaders(state, it, true) }
    }

    private fun renderColumnHeaders(from: MatrixState, state: MatrixState.ColumnHeaders, force: Boolean = false) {
        val fromInitial = from is MatrixState.Initial
        if (fromInitial) {
            mediator.findState<MatrixState.Selection>()?.let { renderSelection(from, it) }
                ?: mediator.findState<MatrixState.Created>()?.let { renderCreated(it) }
        }
        if (fromInitial || force) {
            adapter.updateColumnHeaders(state.values)
        }
        mediator.findState<MatrixState.RowHeaders>()?.let { renderRowHeaders(state, it, true) }
    }

    private fun renderRowHeaders(from: MatrixState, state: MatrixState.RowHeaders, force: Boolean = false) {
        val fromInitial = from is MatrixState.Initial
        if (fromInitial) {
            mediator.findState<MatrixState.ColumnHeaders>()?.let { renderColumnHeaders(from, it) }
        }
        if (fromInitial || force) {
            adapter.updateRowHeaders(state.values)
        }
        mediator.findState<MatrixState.Markers>()?.let { renderMarkers(state, it, true) }
    }

    private fun renderMarkers(from: MatrixState, state: MatrixState.Markers, force: Boolean = false) {
        val fromInitial = from is MatrixState.Initial
        if (fromInitial) {
            mediator.findState<MatrixState.RowHeaders>()?.let { renderRowHeaders(from, it) }
        }
        if (fromInitial || force) {
            adapter.updateMarkers(state.markers)
        }
        mediator.findState<MatrixState.Anchors>()?.let { renderAnchors(state, it, true) }
    }

    private fun renderAnchors(from: MatrixState, state: MatrixState.Anchors, force: Boolean = false) {
        val fromInitial = from is MatrixState.Initial
        if (fromInitial) {
            mediator.findState<MatrixState.Markers>()?.let { renderMarkers(from, it) }
        }
        if (fromInitial || force) {
            adapter.updateAnchors(state.anchors)
        }
        mediator.findState<MatrixState.Measurements>()?.let { renderMeasurements(state, it, true) }
    }

    private fun renderMeasurements(from: MatrixState, state: MatrixState.Measurements, force: Boolean = false) {
        val fromInitial = from is MatrixState.Initial
        if (fromInitial) {
            mediator.findState<MatrixState.Anchors>()?.let { renderAnchors(from, it) }
        }
        if (fromInitial || force) {
            adapter.updateMeasurements(state.measurements)
        }
    }

    private fun renderReadOnly(from: MatrixState) {
        if (from is MatrixState.Initial) {
            mediator.findState<MatrixState.Selection>()?.let { renderSelection(from, it) }
                ?: mediator.findState<MatrixState.Created>()?.let { renderCreated(it) }
        }
    }

    private fun onFinished(state: MatrixState.Finished) {
        // Without saveResult the screen closes without setting any result.
        if (state.saveResult) {
            lifecycleScope.b {
                val dialog = MaterialAlertDialogBuilder(this@MainActivity)
                    .setCancelable(false)
                    .setView(R.layout.mm_dialog_progress)
                    .show()
                // Both maps are keyed by cell index and cover data cells only. The first takes
                // heightAt from the mediator, the second the height stored on the cell; cells
                // without a value are left out of either map.
                val heights = mediator.cells.mapIndexedNotNull { index, cell ->
                    if (cell is TableCell.Data) mediator.heightAt(index)?.let { index to it } else null
                }.toMap()
                val cellHeights = mediator.cells.mapIndexedNotNull { index, cell ->
                    (cell as? TableCell.Data)?.height?.let { index to it }
                }.toMap()
                val output = MatrixMeasurementOutput(mediator.states, heights, cellHeights)
                // Extras from the pass-through bundle are merged into the result intent; a missing
                // bundle adds nothing.
                val result = Intent().putExtra("MatrixMeasurementOutput", output)
                    .putExtras(intent.getBundleExtra("MatrixMeasurementPassThrough") ?: bundleOf())
                setResult(RESULT_OK, result)
                // The non-cancelable progress dialog stays up for 1.5 s before it closes and the
                // screen finishes.
                delay(1500L)
                dialog.dismiss()
                // Runs only if a callback is registered for this UUID, and receives the same
                // output as the result intent.
                MatrixMeasurementHolder.resultCallbacks[callbackUuid]?.invoke(output)
                finish()
            }
        } else {
            finish()
        }
    }

    private fun showCreateDialog() {
        if (initialLoad && matrixInput.interactionState.configuration != null) {
            val creation = matrixInput.interactionState.configuration?.creation
            CreateMatrixDialog.show(this, creation?.rows, creation?.columns, creation?.order) { action ->
                mediator.dispatch(action)
            }
        } else {
            CreateMatrixDialog.show(this) { action ->
                mediator.dispatch(action)
            }
        }
    }

    private fun setupOverlayViews() = binding.run {
        if (topViewUri == null) {
            infoOverlay.topView.visibility = View.GONE
        } else {
            infoOverlay.topView.show()
            infoOverlay.topView.load(topViewUri)
        }

        overlayInfoButton.setOnClickListener { showInfoOverlay() }
        infoOverlay.closeButton.setOnClickListener { hideInfoOverlay() }
        infoOverlay.root.setOnClickListener { onReadOnlyTapped() }
        // The content's own listener consumes taps inside the panel, so only taps outside it reach
        // the root and close the overlay.
        infoOverlay.content.setOnClickListener { onNoOpClicked(it) }
    }

    private fun showInfoOverlay() = binding.run {
        infoOverlay.filledText.text = adapter.filledShare.toPercentString(this@MainActivity)
        infoOverlay.markedText.text = adapter.markedShare.toPercentString(this@MainActivity)
        infoOverlay.root.show()
        overlayInfoButton.hide()
    }
    private fun hideInfoOverlay() = binding.run {
        infoOverlay.root.hide()
        overlayInfoButton.show()
    }
    private fun onReadOnlyTapped() = binding.run {
        // Closing goes through the close button, so both ways of closing run hideInfoOverlay.
        infoOverlay.closeButton.performClick()
    }
    @Suppress("UNUSED_PARAMETER")
    private fun onNoOpClicked(v: View) {
        // No-op
    }
    // endregion

    // region Configuration
    private fun applyConfiguration(configuration: GridConfiguration) {
        // Every position, headers included, goes through every rule set. Each apply step returns
        // early for positions it does not handle.
        val lastRow = adapter.getRowCount() - 1
        val lastColumn = adapter.getColumnCount() - 1
        // stateOrPut adds any state the mediator lacks, so every rule set has a state to write
        // into.
        val selection = mediator.stateOrPut { MatrixState.Selection() }
        val columnHeaders = mediator.stateOrPut { MatrixState.ColumnHeaders() }
        val rowHeaders = mediator.stateOrPut { MatrixState.RowHeaders() }
        val markers = mediator.stateOrPut { MatrixState.Markers() }
        val anchors = mediator.stateOrPut { MatrixState.Anchors() }
        val measurements = mediator.stateOrPut { MatrixState.Measurements() }
        val selectionRules = parseRules(configuration.selection.rules)
        val columnHeaderRules = parseRules(configuration.columnHeaders.rules)
        val rowHeaderRules = parseRules(configuration.rowHeaders.rules)
        val markerRules = parseRules(configuration.markers.rules)
        val anchorRules = parseRules(configuration.anchors.rules)
        val measurementRules = parseRules(configuration.measurements.rules)
        for (row in 0..lastRow) {
            for (column in 0..lastColumn) {
                val position = Position(row, column)
                applySelectionRules(selectionRules, position, lastRow, lastColumn, selection)
                applyColumnHeaderRules(columnHeaderRules, position, lastRow, lastColumn, columnHeaders)
                applyRowHeaderRules(rowHeaderRules, position, lastRow, lastColumn, rowHeaders)
                applyMarkerRules(markerRules, position, lastRow, lastColumn, markers)
                applyAnchorRules(anchorRules, position, lastRow, lastColumn, anchors)
                applyMeasurementRules(measurementRules, position, lastRow, lastColumn, measurements)
            }
        }
    }

    /**
     * Rules run shortest filter string first, and sortedBy is stable, so equal lengths keep their
     * input order. Selection, header and measurement rules keep one value per position, so a later
     * match overwrites an earlier one and longer filters win. Marker and anchor rules add up
     * instead.
     */
    private fun <T : Parcelable> parseRules(rules: List<Rule<T>>): List<Pair<List<Filter>, List<T>>> =
        rules.sortedBy { it.filter.length }
            .map { FilterParser.parse(it.filter) to it.values }

    private fun applySelectionRules(
        rules: List<Pair<List<Filter>, List<SelectionConfig.Entry>>>,
        position: Position,
        lastRow: Int,
        lastColumn: Int,
        state: MatrixState.Selection,
    ) {
        if (position.isHeader) return
        val selection = mutableMapOf<CellPositionKey, Boolean>()
        for ((filters, entries) in rules) {
            if (filters.matches(position, lastRow, lastColumn)) {
                val key = CellPositionKey(position, MarkerPosition.Center)
                // A matching rule with no entries records false for the cell.
                selection[key] = entries.firstOrNull()?.selected ?: false
            }
        }
        adapter.updateSelection(selection)
        state.selectedCells.addAll(selection.keys)
        applySelection(state, true)
    }

    private fun applyColumnHeaderRules(
        rules: List<Pair<List<Filter>, List<ColumnHeaderConfig.Entry>>>,
        position: Position,
        lastRow: Int,
        lastColumn: Int,
        state: MatrixState.ColumnHeaders,
    ) {
        if (!position.isColumnHeader) return
        val values = mutableMapOf<Position, Int>()
        for ((filters, entries) in rules) {
            if (filters.matches(position, lastRow, lastColumn)) {
                // A matching rule with no entries leaves any earlier value for this header
                // untouched.
                val value = entries.firstOrNull()?.value ?: continue
                values[position] = value
            }
        }
        state.values.putAll(values)
        adapter.updateColumnHeaders(values)
    }

    private fun applyRowHeaderRules(
        rules: List<Pair<List<Filter>, List<RowHeaderConfig.Entry>>>,
        position: Position,
        lastRow: Int,
        lastColumn: Int,
        state: MatrixState.RowHeaders,
    ) {
        if (!position.isRowHeader) return
        val values = mutableMapOf<Position, Int>()
        for ((filters, entries) in rules) {
            if (filters.matches(position, lastRow, lastColumn)) {
                val value = entries.firstOrNull()?.value ?: continue
                values[position] = value
            }
        }
        state.values.putAll(values)
        adapter.updateRowHeaders(values)
    }

    private fun applyMarkerRules(
        rules: List<Pair<List<Filter>, List<MarkerConfig.Entry>>>,
        position: Position,
        lastRow: Int,
        lastColumn: Int,
        state: MatrixState.Markers,
    ) {
        if (position.isHeader) return
        // withDefault lets getValue return an empty list for a new key, so each match appends to
        // what earlier rules added.
        val markers = mutableMapOf<MarkerKey, List<MarkerType>>().withDefault { emptyList() }
        for ((filters, entries) in rules) {
            if (filters.matches(position, lastRow, lastColumn)) {
                val types = entries.mapNotNull { entry ->
                    matrixInput.markerTypes.firstOrNull { it.id == entry.typeId }
                }
                // Types are grouped by their first position, and types with no position are
                // skipped. Entries whose typeId is not in markerTypes were already dropped above.
                for ((markerPosition, grouped) in types.groupBy { it.positions.firstOrNull() }) {
                    if (markerPosition == null) continue
                    val key = MarkerKey(position, markerPosition)
                    markers[key] = markers.getValue(key) + grouped
                }
            }
        }
        val result = markers.mapValues { (_, value) -> CellMarker(value) }
        state.markers = result
        adapter.updateMarkers(result)
    }

    private fun applyAnchorRules(
        rules: List<Pair<List<Filter>, List<AnchorConfig.Entry>>>,
        position: Position,
        lastRow: Int,
        lastColumn: Int,
        state: MatrixState.Anchors,
    ) {
        if (position.isHeader) return
        val anchors = mutableMapOf<AnchorKey, List<Anchor>>().withDefault { emptyList() }
        for ((filters, entries) in rules) {
            if (filters.matches(position, lastRow, lastColumn)) {
                // Configured anchors always land on the left edge of the cell.
                val key = AnchorKey(position, Side.Left)
                val resolved = entries.mapNotNull { entry ->
                    matrixInput.anchorTypes.firstOrNull { it.id == entry.typeId }
                        ?.let { type -> Anchor(entry.label, type, entry.level) }
                }
                anchors[key] = anchors.getValue(key) + resolved
            }
        }
        // Each anchor set carries the row value of its own row.
        val result = anchors.mapValues { (key, value) -> Anchors(value, adapter.rowValue(key.position.row)) }
        state.anchors = result
        adapter.updateAnchors(result)
    }

    private fun applyMeasurementRules(
        rules: List<Pair<List<Filter>, List<MeasurementConfig.Entry>>>,
        position: Position,
        lastRow: Int,
        lastColumn: Int,
        state: MatrixState.Measurements,
    ) {
        if (position.isHeader) return
        val measurements = mutableMapOf<Position, Measurement>()
        for ((filters, entries) in rules) {
            if (filters.matches(position, lastRow, lastColumn)) {
                val measurement = entries.firstOrNull()?.let {
                    Measurement(it.rowValue, it.columnValue, MeasurementSource(it.source, "", ""), it.comment)
                } ?: continue
                measurements[position] = measurement
            }
        }
        state.measurements = measurements
        adapter.updateMeasurements(measurements)
    }
    // endregion

    // region Selection
    private fun applySelection(state: MatrixState.Selection, expand: Boolean) {
        if (expand) {
            // Replace the selection by all selected cells including their borders
            val borders = mutableMapOf<CellPositionKey, Boolean>()
            for ((position) in state.selectedCells) {
                val (row, column) = position
                borders.putAll(bordersFor(row, column, true))
            }
            state.selectedCells.clear()
            // Only keys whose value is true survive; border keys computed as false drop out of the
            // selection.
            state.selectedCells.addAll(borders.filter { it.value }.map { it.key })
        }
        adapter.updateSelection(state.selectedCells.associateWith { true })
    }

    /**
     * Flips the clicked cell. An unselected cell yields keys computed with selected true; a
     * selected one yields keys with false.
     */
    private fun toggledSelection(cell: TableCell.Data, row: Int, column: Int): Map<CellPositionKey, Boolean> =
        bordersFor(row, column, !cell.isSelected)

    // Selection keys of the cell and of the borders it shares with its neighbours
    private fun bordersFor(row: Int, column: Int, selected: Boolean): Map<CellPositionKey, Boolean> {
        val neighbours = adapter.neighbours(row, column)
        val top = neighbours[Side.Top]
        val right = neighbours[Side.Right]
        val left = neighbours[Side.Left]
        val bottomLeft = neighbours[Side.BottomLeft]
        // A shared border counts as selected only when both sides are. The left edge needs the
        // left neighbour selected as well, while a row header on that side counts as selected
        // whenever this cell is.
        val leftSelected = when (left) {
            is TableCell.Data -> left.isSelected && selected
            is TableCell.RowHeader -> selected
            else -> false
        }
        // Without a right-hand cell, the result comes from isLastColumn alone.
        val rightSelected = when (right) {
            is TableCell.Data -> right.isSelected && selected
            is TableCell.RowHeader -> selected
            else -> adapter.isLastColumn(column)
        }
        val bottomLeftSelected = when (bottomLeft) {
            is TableCell.Data -> bottomLeft.isSelected && selected
            is TableCell.RowHeader -> selected
            else -> false
        }
        // The bottom-left corner needs this cell, its left edge and the cell below-left all
        // selected.
        val cornerSelected = bottomLeftSelected && selected && leftSelected
        val rightNeighbourSelected = if (right is TableCell.Data) right.isSelected && selected else selected
        val topNeighbourSelected = if (top is TableCell.Data) top.isSelected else selected
        val borders = mutableMapOf(
            CellPositionKey(Position(row, column), MarkerPosition.Center) to selected,
            CellPositionKey(Position(row, column), Side.Bottom.toMarkerPosition()) to selected,
            CellPositionKey(Position(row, column), Side.Left.toMarkerPosition()) to leftSelected,
            CellPositionKey(Position(row, column), Side.Right.toMarkerPosition()) to rightSelected,
            CellPositionKey(Position(row, column), Side.BottomLeft.toMarkerPosition()) to cornerSelected,
        )
        // Row 0 holds the column headers, so the bottom edge of the cell above is written only
        // when that cell is a data row. Row 3 updates (2, column); row 1 updates nothing.
        if (top != null) {
            val key = CellPositionKey(Position(row - 1, column), Side.Bottom.toMarkerPosition())
            if (key.position.row > 0) {
                borders[key] = topNeighbourSelected
            }
        }
        // This is the same border seen from the right-hand cell as its left edge, so both cells
        // carry the same value.
        if (right != null) {
            val key = CellPositionKey(Position(row, column + 1), Side.Left.toMarkerPosition())
            if (key.position.column > 0) {
                borders[key] = rightNeighbourSelected
            }
        }
        return borders
    }

    private fun select(action: MatrixAction.Select) {
        adapter.updateSelection(action.selection)
        mediator.dispatch(action)
    }
    // endregion

    // region Editing
    private fun applyChanges(
        cells: List<TableCell>,
        created: MatrixState.Created,
        editing: MatrixState.Editing,
    ): Pair<MatrixState.Created, List<TableCell>> {
        var matrix = created
        var result = cells
        // Changes are replayed in recorded order against a running matrix size. Removals filter
        // using the size before shrinking, because positionOf must decode indices of the list
        // being filtered. Additions grow the size first, because their insert indices refer to the
        // enlarged layout.
        for (change in editing.changes) {
            if (change is MatrixState.Editing.Change.Removed.Column) {
                result = removeColumnCells(result, matrix, change)
                matrix = matrix.copy(columns = matrix.columns - 1)
            } else if (change is MatrixState.Editing.Change.Removed.Row) {
                result = removeRowCells(result, matrix, change)
                matrix = matrix.copy(rows = matrix.rows - 1)
            } else if (change is MatrixState.Editing.Change.Added.Column) {
                matrix = matrix.copy(columns = matrix.columns + 1)
                result = insertCells(result, newColumnCells(matrix, change))
            } else if (change is MatrixState.Editing.Change.Added.Row) {
                matrix = matrix.copy(rows = matrix.rows + 1)
                result = insertCells(result, newRowCells(matrix, change))
            }
        }
        return matrix to result
    }

    /**
     * positionOf returns (row, column). Every cell in the removed column is dropped, decoded with
     * the size before removal.
     */
    private fun removeColumnCells(
        cells: List<TableCell>,
        created: MatrixState.Created,
        change: MatrixState.Editing.Change.Removed.Column,
    ): List<TableCell> = cells.filterIndexed { index, _ -> created.positionOf(index).second != change.index }

    private fun removeRowCells(
        cells: List<TableCell>,
        created: MatrixState.Created,
        change: MatrixState.Editing.Change.Removed.Row,
    ): List<TableCell> = cells.filterIndexed { index, _ -> created.positionOf(index).first != change.index }

    /**
     * Inserts must arrive in ascending index order. Each add shifts later elements right, so an
     * index computed for the final layout lands correctly only once all smaller final indices are
     * filled. Example: 3 rows grown from 4 to 5 columns, new column 1, inserts at 1, 6 and 11 into
     * a 12-cell list and ends with 15 cells.
     */
    private fun insertCells(cells: List<TableCell>, inserts: List<Pair<Int, TableCell>>): List<TableCell> {
        val result = cells.toMutableList()
        for ((index, cell) in inserts) {
            result.add(index, cell)
        }
        return result
    }

    private fun newColumnCells(
        created: MatrixState.Created,
        change: MatrixState.Editing.Change.Added.Column,
    ): List<Pair<Int, TableCell>> {
        // columns is already the enlarged count. With ColumnOrder.Right the change index counts
        // from the far side: 5 columns and index 1 give column 3. A cell's index is column + row *
        // columns, so row 2 of that column is 13.
        val columns = created.columns
        val column = when (created.order) {
            ColumnOrder.Left -> change.index
            ColumnOrder.Right -> columns - change.index - 1
        }
        return (0 until created.rows).map { row ->
            val index = column + row * columns
            index to TableCell.create(index, created)
        }
    }

    /**
     * Row indices count from the bottom, and rows is already the enlarged count. Example: 4 rows,
     * 3 columns and index 0 give row 3, so the new cells are 9, 10 and 11.
     */
    private fun newRowCells(
        created: MatrixState.Created,
        change: MatrixState.Editing.Change.Added.Row,
    ): List<Pair<Int, TableCell>> =
        (0 until created.columns).map { column ->
            val index = column + created.columns * (created.rows - change.index - 1)
            index to TableCell.create(index, created)
        }

    private fun hasContent(cells: List<TableCell.Data>): Boolean =
        cells.any {
            it.isSelected || it.hasHeight || it.markerKeys.isNotEmpty() || it.anchorKeys.isNotEmpty() ||
                it.measurement != null
        }
    // endregion

    // region Basic adapter calls
    private fun setupActionButtons() = binding.run {
        addRowButton.setOnClickListener { onAddRowClicked() }
        addColumnButton.setOnClickListener { onAddColumnClicked() }
        appendColumnButton.setOnClickListener { onAddLastColumnClicked() }
    }

    private fun onAddRowClicked() {
        val action = MatrixAction.Structure.Row.Add(1)
        if (!mediator.canHandle(action)) return
        mediator.dispatch(action)
    }
    private fun onAddColumnClicked() {
        val action = MatrixAction.Structure.Column.Add(1)
        if (!mediator.canHandle(action)) return
        mediator.dispatch(action)
    }
    private fun onAddLastColumnClicked() {
        // An index equal to the column count places the new column after the last one.
        val action = MatrixAction.Structure.Column.Add(adapter.getColumnCount())
        if (!mediator.canHandle(action)) return
        mediator.dispatch(action)
    }

    private fun removeColumn(column: Int) {
        val lastColumn = adapter.getColumnCount() - 1
        val action = MatrixAction.Structure.Column.Remove(column, lastColumn)
        if (!mediator.canHandle(action)) return
        mediator.dispatch(action)
    }

    private fun removeRow(row: Int) {
        val lastRow = adapter.getRowCount() - 1
        val action = MatrixAction.Structure.Row.Remove(row, lastRow)
        if (!mediator.canHandle(action)) return
        mediator.dispatch(action)
    }

    private fun setRowHeader(position: Position, value: Int) {
        val action = MatrixAction.Header.Row(position, value)
        adapter.setRowHeader(position, value)
        mediator.dispatch(action)
    }
    // endregion

    // region Table callbacks
    private fun onColumnHeaderClicked(cell: TableCell.ColumnHeader, column: Int) {
        if (mediator.canHandle(MatrixAction.Open.ColumnHeader)) {
            NumberInputDialog.show(
                this,
                R.string.mm_column_header_title,
                cell.value,
                colors = colorScale,
                onValueSet = { value ->
                    val action = MatrixAction.Header.Column(Position(0, column), value)
                    adapter.setColumnHeader(Position(0, column), value)
                    mediator.dispatch(action)
                },
                onApplyToAll = { value ->
                    val columnCount = adapter.getColumnCount()
                    for (headerColumn in 1 until columnCount) {
                        // Column 0 is skipped. Each header is set on the table and dispatched one
                        // by one.
                        val action = MatrixAction.Header.Column(Position(0, headerColumn), value)
                        adapter.setColumnHeader(Position(0, headerColumn), value)
                        mediator.dispatch(action)
                    }
                },
            )
        }
    }

    private fun onDeleteColumnClicked(column: Int) {
        if (!mediator.canHandle(MatrixAction.Open.Delete)) return
        // Confirmation is asked only when some cell in the column holds a selection, height,
        // marker, anchor or measurement.
        if (hasContent(adapter.columnCells(column))) {
            ConfirmationDialog.show(
                this,
                R.string.mm_delete_column_title,
                R.string.mm_delete_message,
                R.string.mm_delete
            ) { removeColumn(column) }
        } else {
            removeColumn(column)
        }
    }

    private fun onRowHeaderClicked(cell: TableCell.RowHeader, row: Int) {
        if (mediator.canHandle(MatrixAction.Open.RowHeader)) {
            val position = Position(row, 0)
            NumberInputDialog.show(
                this,
                R.string.mm_row_header_title,
                cell.value,
                cell.range.max,
                onValueSet = { value ->
                    val hidesAnchors = mediator.anchorsAt(position).values
                        .flatMap { it.visibleAnchors }
                        .any { it.level > value }
                    if (hidesAnchors) {
                        // This is only a warning: both branches set the header, and anchors with a
                        // level above the new value are hidden.
                        Toast.makeText(this, "Hiding anchors", Toast.LENGTH_SHORT).show()
                        setRowHeader(position, value)
                    } else {
                        setRowHeader(position, value)
                    }
                },
            )
        }
    }

    private fun onDeleteRowClicked(row: Int) {
        if (!mediator.canHandle(MatrixAction.Open.Delete)) return
        // Confirmation is asked only when some cell in the row holds a selection, height, marker,
        // anchor or measurement.
        if (hasContent(adapter.rowCells(row))) {
            ConfirmationDialog.show(
                this,
                R.string.mm_delete_row_title,
                R.string.mm_delete_message,
                R.string.mm_delete
            ) { removeRow(row) }
        } else {
            removeRow(row)
        }
    }

    private fun onCellClicked(cell: TableCell.Data, row: Int, column: Int) {
        val position = Position(row, column)
        val selection = toggledSelection(cell, row, column)
        val action = when (mediator.currentState) {
            is MatrixState.Created, is MatrixState.Selection -> MatrixAction.Select(selection)
            is MatrixState.Measurements -> MatrixAction.Open.Measurement
            is MatrixState.Markers, is MatrixState.ReadOnly -> MatrixAction.Open.Markers(cell, MarkerPosition.Center)
            else -> null
        }
        if (!mediator.canHandle(action)) return
        when (action) {
            is MatrixAction.Select -> select(action)
            is MatrixAction.Open.Measurement -> editMeasurement(position, cell)
            is MatrixAction.Open.Markers -> onMarkerClicked(cell, MarkerKey(position, MarkerPosition.Center))
            else -> throw IllegalStateException("$action cannot be consumed")
        }
    }

    private fun editMeasurement(position: Position, cell: TableCell.Data) {
        val rowValue = adapter.rowValue(position.row)
        val columnValue = adapter.columnValue(position.column)
        val rowSuggestion = nearestValueInRow(cell, position)
        val columnSuggestion = nearestValueInColumn(cell, position)
        MeasurementDialog.show(
            this,
            rowValue,
            columnValue,
            matrixInput.measurementSettings,
            cell.measurement,
            columnSuggestion,
            rowSuggestion
        ) { measurement ->
            val action = MatrixAction.Measurements.Set(position, measurement)
            adapter.updateMeasurements(mapOf(position to measurement))
            mediator.dispatch(action)
        }
    }

    /**
     * The suggestion comes from the closest cell by list index in the same column; on a tie
     * minByOrNull keeps the lower index.
     */
    private fun nearestValueInColumn(cell: TableCell.Data, position: Position): Int? =
        adapter.columnCells(position.column)
            .mapIndexed { index, data -> index to data }
            .filterNot { (_, data) -> data.measurement == null && data == cell }
            .minByOrNull { (index, _) -> abs(index - position.row) }
            ?.second?.measurement?.columnValue

    /**
     * The suggestion comes from the closest cell by list index in the same row; on a tie
     * minByOrNull keeps the lower index.
     */
    private fun nearestValueInRow(cell: TableCell.Data, position: Position): Int? =
        adapter.rowCells(position.row)
            .mapIndexed { index, data -> index to data }
            .filterNot { (_, data) -> data.measurement == null && data == cell }
            .minByOrNull { (index, _) -> abs(index - position.column) }
            ?.second?.measurement?.rowValue

    private fun onMarkerClicked(cell: TableCell.Data, key: MarkerKey) {
        if (mediator.canHandle(MatrixAction.Open.Markers(cell, key.markerPosition))) {
            val readOnly = mediator.currentState is MatrixState.ReadOnly
            val markers = cell.markers[key]?.types
            // In read-only mode an empty marker slot opens nothing.
            if (readOnly && markers == null) return
            val (row, column) = key.position
            MarkerTypeDialog.show(
                this,
                matrixInput.markerTypes,
                key,
                readOnly,
                adapter.getRowCount(),
                markers
            ) { types, applyTo ->
                when (applyTo) {
                    ApplyTo.Item -> setMarker(key, types)
                    ApplyTo.Row -> setMarkersInRow(key, row, types)
                    ApplyTo.Column -> setMarkersInColumn(key, column, types)
                    ApplyTo.Matrix -> setMarkersInMatrix(key, types)
                    ApplyTo.FromLayerUpwards -> setMarkersFromLayerUpwards(key, types)
                    ApplyTo.ForColumnUpwards -> setMarkersInColumnUpwards(key, types)
                }
            }
        }
    }

    private fun onAnchorClicked(cell: TableCell.Data, row: Int, key: AnchorKey, rowValue: Int) {
        if (mediator.canHandle(MatrixAction.Open.Anchors)) {
            val readOnly = mediator.currentState is MatrixState.ReadOnly
            val anchors = cell.anchors[key]
            // In read-only mode an empty anchor slot opens nothing.
            if (readOnly && anchors == null) return
            // An existing non-empty anchor set opens the editor; an empty slot opens the type
            // picker to start a new set.
            val anchorCount = anchors?.anchors?.size ?: 0
            if (anchorCount > 0) {
                AnchorDialogs.show(this, rowValue, matrixInput.anchorTypes, readOnly, anchors) { updated, applyToRow ->
                    if (applyToRow) {
                        // Applying to the whole row sets the left edge of every column, column 0
                        // included, plus the right edge of the last column. Locked keys are
                        // removed before anything is applied.
                        val lastColumn = adapter.getColumnCount() - 1
                        val right = mapOf(AnchorKey(Position(row, lastColumn), Side.Right) to updated)
                        val left = (0..lastColumn).associate { column ->
                            AnchorKey(Position(row, column), Side.Left) to updated
                        }
                        val locked = mediator.lockedKeys
                        val all = (right + left).filterNot { (anchorKey, _) -> locked.locksAnchor(anchorKey) }
                        val action = MatrixAction.Anchors.SetAll(all)
                        adapter.updateAnchors(all)
                        mediator.dispatch(action)
                    } else {
                        val action = MatrixAction.Anchors.Set(key, updated)
                        adapter.updateAnchor(key, updated)
                        mediator.dispatch(action)
                    }
                }
            } else {
                AnchorTypeDialog.show(this, rowValue, matrixInput.anchorTypes, onSelected = { selected ->
                    val updated = Anchors(selected, rowValue)
                    val action = MatrixAction.Anchors.Set(key, updated)
                    adapter.updateAnchor(key, updated)
                    mediator.dispatch(action)
                })
            }
        }
    }

    private fun canEditAnchorSide(side: Side, position: Position): Boolean =
        when (side) {
            Side.Left -> mediator.currentState is MatrixState.Anchors
            // A right edge is editable only in the last column, and only in the Anchors state.
            Side.Right -> mediator.currentState is MatrixState.Anchors &&
                position.column == mediator.lastColumnIndex
            // A bottom edge is editable only above the last row, and only in the Markers state.
            Side.Bottom -> mediator.currentState is MatrixState.Markers &&
                position.row < mediator.lastRowIndex
            else -> true
        }
    // endregion

    // region Markers
    private fun setMarker(key: MarkerKey, types: List<MarkerType>) {
        val action = MatrixAction.Markers.Set(key, types)
        adapter.updateMarker(key, CellMarker(types))
        mediator.dispatch(action)
    }

    private fun setMarkers(positions: List<Position>, key: MarkerKey, types: List<MarkerType>) {
        // Locked keys are left out of both the table update and the dispatched action.
        val locked = mediator.lockedKeys
        val markers = positions.associate { MarkerKey(it, key.markerPosition) to CellMarker(types) }
            .filterNot { (markerKey, _) -> locked.locksMarker(markerKey) }
        val action = MatrixAction.Markers.SetAll(markers)
        adapter.updateMarkers(markers)
        mediator.dispatch(action)
    }

    private fun setMarkersInRow(key: MarkerKey, row: Int, types: List<MarkerType>) {
        // Starts at column 1, leaving out the row header column.
        val positions = (1 until adapter.getColumnCount()).map { Position(row, it) }
        setMarkers(positions, key, types)
    }

    private fun setMarkersInColumn(key: MarkerKey, column: Int, types: List<MarkerType>) {
        // Bottom markers have no place below the last row
        val skipLast = if (key.markerPosition == MarkerPosition.Edge(Side.Bottom)) 1 else 0
        // Starts at row 1, leaving out the column header row.
        val positions = (1 until adapter.getRowCount() - skipLast).map { Position(it, column) }
        setMarkers(positions, key, types)
    }

    private fun setMarkersInMatrix(key: MarkerKey, types: List<MarkerType>) {
        val skipLast = if (key.markerPosition == MarkerPosition.Edge(Side.Bottom)) 1 else 0
        val positions = (1 until adapter.getRowCount() - skipLast).flatMap { row ->
            (1 until adapter.getColumnCount()).map { column -> Position(row, column) }
        }
        setMarkers(positions, key, types)
    }

    private fun setMarkersFromLayerUpwards(key: MarkerKey, types: List<MarkerType>) {
        // Covers every row from the key's row down to row 0 inclusive, across columns 1 onwards.
        val positions = (key.position.row downTo 0).flatMap { row ->
            (1 until adapter.getColumnCount()).map { column -> Position(row, column) }
        }
        setMarkers(positions, key, types)
    }

    private fun setMarkersInColumnUpwards(key: MarkerKey, types: List<MarkerType>) {
        // Covers only the key's column, from its row down to row 0 inclusive.
        val positions = (key.position.row downTo 0).map { Position(it, key.position.column) }
        setMarkers(positions, key, types)
    }
    // endregion

    // region Zoom
    private fun setupZoomListeners() = binding.run {
        zoomIn.setOnClickListener { onZoomInClicked() }
        zoomOut.setOnClickListener { onZoomOutClicked() }
        zoomToFit.setOnClickListener { onZoomFitClicked() }
    }

    private fun toggleZoomFabs() = binding.run {
        zoomButtonsVisible = !zoomButtonsVisible
        if (zoomButtonsVisible) {
            zoomIn.show()
            zoomToFit.show()
            zoomOut.show()
        } else {
            zoomIn.hide()
            zoomToFit.hide()
            zoomOut.hide()
        }
    }

    private fun onZoomInClicked() {
        // The zoom steps are not inverses: one step in and one step out leaves 1.1 × 0.9 = 0.99 of
        // the starting scale.
        adapter.zoomBy(1.1f)
    }

    private fun onZoomOutClicked() {
        adapter.zoomBy(0.9f)
    }

    private fun onZoomFitClicked() = runWhenTableDrawn(adapter)
    // endregion

    companion object {
        // Thresholds ascend from 25 to 300; entries with a null color carry no color.
        val colorScale = listOf(
            ValueColor(25, "#F6F6F6".toColor()),
            ValueColor(33, null),
            ValueColor(50, null),
            ValueColor(67, "#F5FF00".toColor()),
            ValueColor(75, "#0A0A0A".toColor()),
            ValueColor(100, "#FFA421".toColor()),
            ValueColor(125, "#8D1D2C".toColor()),
            ValueColor(150, "#5A3A29".toColor()),
            ValueColor(175, "#D1BC8A".toColor()),
            ValueColor(200, "#48A43F".toColor()),
            ValueColor(225, "#6B716F".toColor()),
            ValueColor(250, "#C1121C".toColor()),
            ValueColor(300, "#2874B2".toColor()),
        )
    }
}
