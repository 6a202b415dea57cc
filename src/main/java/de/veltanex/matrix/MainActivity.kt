/*
 * Runs an editor for a grid of cells whose setup arrives in Intent extras, and returns the edited
 * result through setResult and a callback registry keyed by UUID. Taps on the toolbar, buttons and
 * table become EditorAction values handed to the StateMediator. Each state change comes back
 * through onStateChanged, which redraws the table adapter, toolbar, hint text and edit bar. The
 * per-state render functions form a chain: reached from IdleState, a renderer first replays the
 * state before it, then force-renders the next stored state, so a restored state set is redrawn in
 * a fixed order from grid to gables. On a fresh start an optional GridConfiguration is evaluated
 * cell by cell and written into both the mediator's states and the adapter.
 */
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
import matrix.measurement.MatrixMeasurementLauncher
import matrix.measurement.MatrixMeasurementInput
import matrix.measurement.MatrixMeasurementOutput
import matrix.cell.Side
import matrix.cell.Cell
import matrix.cell.ColumnColorCodeDecoration as ValueColor
import coil.load
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.filter.AddedAnchors
import app.filter.DefinedWidths
import app.filter.ParsedLogic
import app.filter.FilterParser
import app.filter.GridConfiguration
import app.filter.AddedMarkers
import app.filter.AddedBuildingPoints
import app.filter.DefinedHeights
import app.filter.LogicExpression
import app.filter.UnmountedFields
import app.filter.evaluateRules
import core.R
import app.ui.res.ZoomState
import app.ui.binding.MainBinding
import de.veltanex.matrix.table.TableAdapter
import app.anchor.ui.AnchorDialogs
import app.anchor.ui.TypeSeekDialog
import app.anchor.ui.SelectionScope as ApplyTo
import app.anchor.ui.ConfirmDialogs
import app.anchor.ui.MatrixInputDialog as CreateMatrixDialog
import app.anchor.ui.DiscardDialog
import app.anchor.ui.MarkerTypeDialog
import app.anchor.ui.ValuePickerDialog as MeasurementDialog
import app.anchor.ui.NumberInputDialog
import app.ui.ext.toggleEnabled as disableIf
import app.ui.ext.setInvisible as hide
import app.ui.ext.containsMatch as locksAnchor
import app.ui.ext.containsMatchReversed as locksMarker
import app.ui.ext.findImageButton as navigationButton
import app.ui.ext.setEnabledWithIcon as setEnabledState
import app.ui.ext.setItemVisible as setVisibleState
import app.ui.ext.setVisible as show
import app.ui.ext.setVisibilityState as showIf
import app.ui.ext.toColorIntOrNull as toColor
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.abs
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.board.CellMarker
import app.board.Decoration
import app.board.Marker as MarkerType
import app.building.BuildingPointState
import app.building.BuildingPointType
import app.grid.AnchorKey
import app.grid.CellPositionKey
import app.grid.Side as ColumnOrder
import app.grid.MarkerKey
import app.grid.EditorAction
import app.grid.EditorState
import app.grid.RowColumn
import app.grid.SetColumnWidthsAction
import app.grid.SetRowHeightsAction
import app.grid.StateMediator
import app.grid.formatPercent as toPercentString

class MainActivity : AppCompatActivity() {

    /**
     * Flipped by toggleZoomFabs; starts hidden and is not written to the saved-state Bundle, so a
     * recreated activity starts with the zoom buttons hidden.
     */
    private var zoomButtonsVisible: Boolean = false
    private var modeMenuItem: MenuItem? = null
    private var toggleMenuItem: MenuItem? = null

    /**
     * Read once from resources with base and parent base 1, then handed unchanged to every
     * TableAdapter built in renderCreated.
     */
    private val fraction by lazy { resources.getFraction(R.fraction.mm_table_scale, 1, 1) }
    private var copyMenuItem: MenuItem? = null

    /**
     * Assigned in onCreate from the saved Bundle or from the intent input; almost every handler
     * below reads it, so none of them may run before onCreate has set it.
     */
    internal lateinit var mediator: StateMediator

    /**
     * Required extra, read lazily; if it is missing, the first access throws
     * IllegalArgumentException rather than returning null.
     */
    private val matrixInput by lazy { intent.getParcelableExtra<MatrixMeasurementInput>("MatrixMeasurementInput")
        ?: throw IllegalArgumentException("Required value was null.") }
    /**
     * The safe cast yields null when the extra is absent or is not a UUID; the value is only used
     * as the lookup key into the launcher's callback maps.
     */
    private val callbackUuid by lazy { intent.getSerializableExtra("MatrixMeasurementCallbackUUID") as? UUID }
    /**
     * In DisabledConfig a missing title falls back to a resource string, because it becomes the
     * ReadOnlyState title; in every other mode a missing title becomes an empty subtitle.
     */
    private val matrixTitle by lazy {
        intent.getStringExtra("MatrixMeasurementTitle").let {
            if (matrixInput.interactionState == InteractionState.DisabledConfig) it ?: getString(R.string.mm_no_title_found)
            else it ?: ""
        }
    }
    /**
     * Optional image for the header overlay; null keeps the avatar view gone in setupOverlayViews.
     */
    private val topViewUri by lazy { intent.getParcelableExtra<Uri?>("MatrixMeasurementTopView") }
    /**
     * Defaults to false, so the copy menu item stays hidden unless the launcher sets this extra.
     */
    private val showCopyAction by lazy { intent.getBooleanExtra("MatrixMeasurementShowCopyAction", false) }

    /**
     * Replaced on every zoom callback from the adapter (updateZoomButtons) and saved in
     * onSaveInstanceState, so each new adapter starts at the last known zoom.
     */
    internal var zoomState: ZoomState = ZoomState()

    private lateinit var binding: MainBinding

    /**
     * Delegates.notNull throws IllegalStateException on a read before the first assignment, and
     * only renderCreated assigns it, so zooming, the info overlay and configuration all need a
     * rendered grid first.
     */
    internal var adapter: TableAdapter by Delegates.notNull()

    /**
     * Whether cells show indices instead of names; also controls whether the hint text is visible.
     */
    private var showCellIndices = false
    /**
     * True only on a fresh start; it gates both the prefilled create dialog and the one-time
     * application of the GridConfiguration.
     */
    private var initialLoad = true
    /**
     * True only on a fresh start; the first rendered table is fitted to the view once, and later
     * renders keep the current zoom.
     */
    private var initialFit = true

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)

        // A recreated activity keeps its restored zoom and does not apply the configuration again,
        // because that would add the configured rules a second time to the restored states.
        initialFit = savedInstanceState == null
        initialLoad = savedInstanceState == null
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // The listeners are only wired here; they fire on later user input, once the mediator and
        // adapter exist.
        setupActionButtons()
        setupZoomListeners()
        setupOverlayViews()
        setupZoomControls()

        // The index flag and zoom state are restored before the mediator, because renderCreated
        // passes both into the new TableAdapter.
        showCellIndices = savedInstanceState?.getBoolean("ShowCellIndices") ?: false
        zoomState = restoreZoomState(savedInstanceState)
        mediator = restoreMediator(savedInstanceState)
        // Every transition the mediator makes is routed into onStateChanged, which is the only
        // place the UI is redrawn from state.
        mediator.setOnStateChanged { from, to ->
            onStateChanged(from, to)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The three items are kept in fields so updateEditButtons and updateToggleItem can change
        // them later; those use safe calls because the fields are null until the menu exists.
        menuInflater.inflate(R.menu.matrix, menu)
        modeMenuItem = menu.findItem(R.id.mode)
        toggleMenuItem = menu.findItem(R.id.toggle)
        val shareMenuItem = menu.findItem(R.id.copy)
        // The copy item is shown only when the launcher asked for it through the extra.
        shareMenuItem.setVisibleState(showCopyAction)
        copyMenuItem = shareMenuItem
        // Brings the icons, enabled flags and navigation button in line with the mediator's
        // current state as soon as the menu exists.
        updateEditButtons()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item runs its action inside also and then reports the event as consumed by
        // returning true.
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
            // Looks up the copy callback registered for this UUID and does nothing if none is
            // registered. The activity is passed as a WeakReference, so the callback can reach it
            // without holding a strong reference.
            MatrixMeasurementLauncher.copiedCallbacks[callbackUuid]
                ?.invoke(matrixInput, WeakReference(this@MainActivity))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read back in onCreate, restoreMediator and
        // restoreZoomState.
        super.onSaveInstanceState(outState)
        outState.putParcelable("StateMediator", mediator)
        outState.putParcelable("ZoomState", zoomState)
        outState.putBoolean("ShowCellIndices", showCellIndices)
    }
    // endregion

    private fun toggleMarkerVisibility() {
        // In Created and Selection the menu item dispatches the current row heights, in
        // RowHeights the column widths; every other state simply advances.
        val setMode = when (mediator.currentState) {
            is EditorState.GridSelectionState,
            is EditorState.DisabledKeysState -> SetRowHeightsAction(mediator.rowHeights)
            is EditorState.RowHeightsState -> SetColumnWidthsAction(mediator.columnWidths)
            else ->
                EditorAction.TransitionAction.ToAnchorsAction
        }
        // updateEditButtons ties this item's enabled state to mediator.isFinished, and the
        // mediator decides which transition the action causes.
        mediator.applyAction(setMode)
    }

    private fun toggleCellIndices() {
        // Flips the flag, pushes it to the adapter, swaps the menu icon and title, and shows the
        // hint text only while indices are shown.
        showCellIndices = !showCellIndices
        adapter.setShowIndices(showCellIndices)
        updateToggleItem(showCellIndices)
        updateStatusVisibility()
    }

    private fun updateToggleItem(showCellIndices: Boolean) {
        // Called after every state change as well as on toggle, so the icon and title always match
        // the flag.
        if (showCellIndices) {
            toggleMenuItem?.setIcon(R.drawable.ic_mode_indices)
            toggleMenuItem?.setTitle(R.string.tit_menu_mode_indices)
        } else {
            toggleMenuItem?.setIcon(R.drawable.ic_mode_names)
            toggleMenuItem?.setTitle(R.string.tit_menu_mode_names)
        }
    }

    private fun setupZoomControls() {
        // The movable button owns the three zoom buttons; clicking it shows or hides them through
        // toggleZoomFabs.
        binding.movableButton.buttons = (
            listOf(
                binding.addButton,
                binding.actionButton,
                binding.searchButton
            )
        )
        binding.movableButton.setOnClickListener { toggleZoomFabs() }
    }

    private fun handleNavigateUp() {
        // Up goes back one step through ResetAction while the mediator can go back; otherwise it
        // asks before discarding, and the activity finishes only if the user confirms.
        if (mediator.canGoBack())
            mediator.applyAction(EditorAction.ResetAction)
        else
            DiscardDialog.show(this) { finish() }
    }

    // region Rendering when state has changed
    internal fun onStateChanged(from: EditorState, to: EditorState) {
        // renderState runs first because it may build a new adapter; the later steps only read the
        // target state and the mediator.
        renderState(from, to)
        updateActionBar(to)
        updateStatusText(to)
        updateEditContainer(to)
        updateEditButtons()
    }

    /**
     * A saved mediator wins; otherwise one is built from the intent. RegularConfig passes its
     * initial states as they are, which may be null. toSet drops equal duplicates, and a null list
     * stays null.
     */
    private fun restoreMediator(savedInstanceState: Bundle?): StateMediator =
        savedInstanceState?.getParcelable<StateMediator>("StateMediator") ?: StateMediator(
            when (matrixInput.interactionState) {
                is InteractionState.RegularConfig -> matrixInput.initialStates
                InteractionState.DefaultConfig -> {
                    // The history state is placed right after the first grid state. With
                    // [GridSelection, DisabledKeys], indexOfFirst gives 0 and the +1 gives 1, so
                    // the result is [GridSelection, History, DisabledKeys]. With no grid state, -1
                    // + 1 = 0 and History goes first.
                    val initialStates = requireNotNull(matrixInput.initialStates) {
                        "initialStates must not be null when InteractionState.DefaultConfig"
                    }
                    // The editing state follows directly after the created state
                    val createdIndex = initialStates.indexOfFirst { it is EditorState.GridSelectionState } + 1
                    initialStates.take(createdIndex) + EditorState.HistoryState() + initialStates.drop(createdIndex)
                }
                InteractionState.DisabledConfig -> {
                    val initialStates = requireNotNull(matrixInput.initialStates) {
                        "initialStates must not be null when InteractionState.DisabledConfig"
                    }
                    // Throws IllegalArgumentException unless there is at least one grid state,
                    // because the read-only view needs a grid to render from.
                    require(matrixInput.initialStates?.filterIsInstance<EditorState.GridSelectionState>().orEmpty().isNotEmpty()) {
                        "initialStates must contain at least EditorState.GridSelectionState when InteractionState.DisabledConfig"
                    }
                    // ReadOnlyState goes last and carries the title, which falls back to a
                    // resource string in this mode.
                    initialStates + EditorState.ReadOnlyState(matrixTitle)
                }
            }?.toSet()
        )

    private fun restoreZoomState(savedInstanceState: Bundle?) =
        savedInstanceState?.getParcelable<ZoomState>("ZoomState") ?: ZoomState()

    private fun renderState(from: EditorState, to: EditorState) {
        // from is passed on so each renderer can tell a replay from IdleState apart from a live
        // transition.
        Log.i(javaClass.simpleName, "Changing state: $from --> $to")
        when (to) {
            is EditorState.IdleState -> showCreateDialog()
            is EditorState.GridSelectionState -> renderCreated(to)
            is EditorState.DisabledKeysState -> renderSelection(from, to)
            is EditorState.ColumnWidthsState -> renderColumnHeaders(from, to)
            is EditorState.RowHeightsState -> renderRowHeaders(from, to)
            is EditorState.CellMarkersState -> renderMarkers(from, to)
            is EditorState.AnchorsState -> renderAnchors(from, to)
            is EditorState.HistoryState -> renderEditing(to)
            is EditorState.GablesState -> renderMeasurements(from, to)
            is EditorState.FinishedState -> onFinished(to)
            is EditorState.ReadOnlyState -> renderReadOnly(from)
        }
    }

    private fun updateActionBar(state: EditorState) {
        // The title always follows the state; the launcher's title is shown as subtitle only for
        // interactive states.
        supportActionBar?.title = state.getTitleText(this)
        if (state.isInteractive()) supportActionBar?.subtitle = matrixTitle
        else supportActionBar?.subtitle = null
    }

    private fun updateStatusText(state: EditorState) {
        // The text changes on every state change, while its visibility is controlled separately by
        // updateStatusVisibility.
        binding.titleText.text = state.getHintText(this)
    }

    private fun updateStatusVisibility() {
        // The hint line is visible only while cell indices are shown.
        binding.titleText.visibility = if (showCellIndices) View.VISIBLE else View.GONE
    }

    private fun updateEditContainer(state: EditorState) {
        // The button bar is shown only in the history (editing) state. The table's bottom
        // constraint moves to the button bar or to the title text, so the table ends above
        // whichever of the two is at the bottom.
        val editing = state is EditorState.HistoryState
        with(binding) {
            buttonBar.showIf(editing)
            content.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToTop = if (editing) buttonBar.id else titleText.id
            }
        }
    }

    private fun updateEditButtons() {
        // getDefaultSize supplies the navigation icon; null means there is no Up action in this
        // state, so the navigation button is hidden.
        val icon = mediator.getDefaultSize()
        if (icon == null) {
            binding.toolbar.navigationButton()?.hide()
        } else {
            binding.toolbar.setNavigationIcon(icon)
            binding.toolbar.navigationButton()?.show()
        }

        modeMenuItem?.setIcon(mediator.currentState.kind)
        // The mode item's icon follows the current state's kind, and its enabled state follows
        // mediator.isFinished.
        modeMenuItem?.setEnabledState(mediator.isFinished)
        updateToggleItem(showCellIndices)
    }

    internal fun updateZoomButtons(zoomState: ZoomState) {
        // Stores the adapter's zoom for saving. Zoom-in is disabled when the scale equals the
        // maximum and zoom-out when it equals the minimum, compared with exact equality.
        this.zoomState = zoomState
        binding.addButton.disableIf(this.zoomState.scale == this.zoomState.maxScale)
        binding.actionButton.disableIf(this.zoomState.scale == this.zoomState.minScale)
        Log.i("ZoomState", "onZoomStateChanged: ${this.zoomState}")
    }
    // endregion

    private fun runWhenTableDrawn(adapter: TableAdapter) {
        // doOnPreDraw waits until the table has been laid out and has a size, so the fit runnable
        // measures real dimensions.
        binding.content.doOnPreDraw { view ->
            ZoomFitRunnable(view, adapter, this).run()
        }
    }

    // region State changed logic
    private fun renderCreated(created: EditorState.GridSelectionState, editing: EditorState.HistoryState? = null) {
        // One cell per grid slot in a single list; a 3×4 grid gives indices 0 to 11.
        val cellCount = created.rowCount * created.columnCount
        val selection = mediator.findState<EditorState.DisabledKeysState>()
        val cells = (0 until cellCount).map { index ->
            val valueIndex = created.getRowOffset(index)
            // The value shown in a cell depends on the mode: RegularConfig has none,
            // DisabledConfig maps the display index through displayIndexToOriginIndex, and
            // DefaultConfig uses the display index itself.
            val value = when (matrixInput.interactionState) {
                is InteractionState.RegularConfig -> null
                InteractionState.DisabledConfig -> matrixInput.displayIndexToOriginIndex[valueIndex]
                InteractionState.DefaultConfig -> valueIndex
            }
            Cell.create(index, created, selection, value)
        }
        // Sums of all row-header heights and column-header widths, with a missing size counted as
        // 0; both are passed to the adapter.
        val rowHeaderTotal = cells.filterIsInstance<Cell.RowHeader>().sumOf { it.height ?: 0 }
        val columnHeaderTotal = cells.filterIsInstance<Cell.ColumnHeader>().sumOf { it.width ?: 0 }
        // With a history state, its deletions and insertions are replayed, giving the current grid
        // size and cell list; without one, the created grid is used as it is.
        val (matrix, tableCells) = if (editing == null) created to cells else applyChanges(cells, created, editing)
        // The mediator gets the same list as the adapter, so index-based lookups such as
        // getCellValueAt match what is on screen.
        mediator.setItems(tableCells)
        // A new adapter is built on every grid render; its callbacks are the table handlers below,
        // and the editing flag tells it whether a history state is present.
        adapter = TableAdapter(
            tableCells,
            matrix,
            editing != null,
            rowHeaderTotal,
            columnHeaderTotal,
            fraction,
            zoomState,
            showCellIndices,
            ::onCellClicked,
            ::onRowHeaderClicked,
            ::onColumnHeaderClicked,
            ::onMarkerClicked,
            ::onAnchorClicked,
            ::onDeleteColumnClicked,
            ::onDeleteRowClicked,
            ::updateZoomButtons,
            ::canEditAnchorSide,
        )
        // Only the first render after a fresh start fits the table; later renders keep the user's
        // zoom and only refresh the zoom buttons.
        if (initialFit) {
            initialFit = false
            runWhenTableDrawn(adapter)
        } else {
            updateZoomButtons(zoomState)
        }
        binding.table.setAdapter(adapter)
        // The selection has to be drawn again on the new adapter; with force set, this also
        // continues the chain into column widths and the later states.
        if (selection != null) {
            renderSelection(created, selection, true)
        }
        // initialLoad is cleared before applying, so the configuration is applied once even if
        // renderCreated runs again. The second resolve only unwraps the nullable type for the
        // call.
        if (initialLoad && matrixInput.interactionState.resolveConfiguration() != null) {
            initialLoad = false
            val configuration = matrixInput.interactionState.resolveConfiguration() ?: return
            applyConfiguration(configuration)
        }
    }

    private fun renderEditing(editing: EditorState.HistoryState) {
        // Rebuilds the grid with the history replayed, then redraws the selection or, if there is
        // none, continues the chain at the column widths.
        mediator.findState<EditorState.GridSelectionState>()?.let { renderCreated(it, editing) }
        mediator.findState<EditorState.DisabledKeysState>()?.let { renderSelection(editing, it, true) }
            ?: mediator.findState<EditorState.ColumnWidthsState>()?.let { renderColumnHeaders(editing, it, true) }
    }

    private fun renderSelection(from: EditorState, state: EditorState.DisabledKeysState, force: Boolean = false) {
        // Coming from IdleState means a replay, so the grid has to be drawn first: with its
        // history if there is one, otherwise as created.
        val fromInitial = from is EditorState.IdleState
        if (fromInitial) {
            mediator.findState<EditorState.HistoryState>()?.let { renderEditing(it) }
                ?: mediator.findState<EditorState.GridSelectionState>()?.let { renderCreated(it) }
        }
        if (fromInitial || force) {
            // The selection is expanded to its borders when the previous state is not editing or
            // has an empty history. For example, from GridSelectionState, editing is null,
            // isNullOrEmpty is true, and the selection is expanded.
            adapter.setBorderDecorations(state.disabledKeys.associateWith { true })
            val editing = from as? EditorState.HistoryState
            applySelection(state, editing?.history.isNullOrEmpty())
        }
        // Continues the chain: a stored column-width state is always force-rendered after the
        // selection.
        mediator.findState<EditorState.ColumnWidthsState>()?.let { renderColumnHeaders(state, it, true) }
    }

    private fun renderColumnHeaders(from: EditorState, state: EditorState.ColumnWidthsState, force: Boolean = false) {
        // On a replay the selection (or, without one, the grid) is drawn first, so the adapter
        // exists before the widths are applied.
        val fromInitial = from is EditorState.IdleState
        if (fromInitial) {
            mediator.findState<EditorState.DisabledKeysState>()?.let { renderSelection(from, it) }
                ?: mediator.findState<EditorState.GridSelectionState>()?.let { renderCreated(it) }
        }
        if (fromInitial || force) {
            // Widths are pushed only on a replay or when forced; in a live transition the click
            // handlers have already updated the adapter.
            adapter.setColumnWidths(state.widths)
        }
        mediator.findState<EditorState.RowHeightsState>()?.let { renderRowHeaders(state, it, true) }
    }

    private fun renderRowHeaders(from: EditorState, state: EditorState.RowHeightsState, force: Boolean = false) {
        // Same pattern for rows: replay the widths first, apply the heights when replaying or
        // forced, then force the marker state.
        val fromInitial = from is EditorState.IdleState
        if (fromInitial) {
            mediator.findState<EditorState.ColumnWidthsState>()?.let { renderColumnHeaders(from, it) }
        }
        if (fromInitial || force) {
            adapter.setRowHeights(state.heights)
        }
        mediator.findState<EditorState.CellMarkersState>()?.let { renderMarkers(state, it, true) }
    }

    private fun renderMarkers(from: EditorState, state: EditorState.CellMarkersState, force: Boolean = false) {
        // On a replay the row heights, and through them every earlier state, are redrawn before
        // the markers are applied.
        val fromInitial = from is EditorState.IdleState
        if (fromInitial) {
            mediator.findState<EditorState.RowHeightsState>()?.let { renderRowHeaders(from, it) }
        }
        if (fromInitial || force) {
            adapter.setMarkersMap(state.markers)
        }
        mediator.findState<EditorState.AnchorsState>()?.let { renderAnchors(state, it, true) }
    }

    private fun renderAnchors(from: EditorState, state: EditorState.AnchorsState, force: Boolean = false) {
        // The anchor step replays the markers before it and then hands on to the gables.
        val fromInitial = from is EditorState.IdleState
        if (fromInitial) {
            mediator.findState<EditorState.CellMarkersState>()?.let { renderMarkers(from, it) }
        }
        if (fromInitial || force) {
            adapter.setAnchors(state.anchors)
        }
        mediator.findState<EditorState.GablesState>()?.let { renderMeasurements(state, it, true) }
    }

    private fun renderMeasurements(from: EditorState, state: EditorState.GablesState, force: Boolean = false) {
        // Gables are the last state in the chain, so nothing is forwarded after them.
        val fromInitial = from is EditorState.IdleState
        if (fromInitial) {
            mediator.findState<EditorState.AnchorsState>()?.let { renderAnchors(from, it) }
        }
        if (fromInitial || force) {
            adapter.setGables(state.gables)
        }
    }

    private fun renderReadOnly(from: EditorState) {
        // Read-only adds no drawing of its own; on a replay it draws the selection chain, or the
        // bare grid when there is no selection.
        if (from is EditorState.IdleState) {
            mediator.findState<EditorState.DisabledKeysState>()?.let { renderSelection(from, it) }
                ?: mediator.findState<EditorState.GridSelectionState>()?.let { renderCreated(it) }
        }
    }

    private fun onFinished(state: EditorState.FinishedState) {
        // Only an export shows a progress dialog and sets a result. Otherwise the activity just
        // finishes without setting a result here, so the caller gets the platform default,
        // RESULT_CANCELED.
        if (state.shouldExportMatrix) {
            lifecycleScope.launch {
                val dialog = MaterialAlertDialogBuilder(this@MainActivity)
                    .setCancelable(false)
                    .setView(R.layout.mm_dialog_progress)
                    .show()
                // Maps each marked cell's list index to its cell value; cells without a value are
                // left out. For example, a marked cell at index 5 with value 120 gives the entry 5
                // to 120.
                val heights = mediator.items.mapIndexedNotNull { index, cell ->
                    if (cell is Cell.MarkedCell) mediator.getCellValueAt(index)?.let { index to it } else null
                }.toMap()
                // Maps each marked cell's list index to its originIndex, leaving out cells without
                // one.
                val cellHeights = mediator.items.mapIndexedNotNull { index, cell ->
                    (cell as? Cell.MarkedCell)?.originIndex?.let { index to it }
                }.toMap()
                val output = MatrixMeasurementOutput(mediator.states, heights, cellHeights)
                val result = Intent().putExtra("MatrixMeasurementOutput", output)
                    .putExtras(intent.getBundleExtra("MatrixMeasurementPassThrough") ?: bundleOf())
                // The result is set before the delay, so it is already in place when the callback
                // runs and the activity finishes.
                setResult(RESULT_OK, result)
                // The progress dialog can't be cancelled and stays for 1.5 seconds before the
                // created callback is invoked and the activity finishes.
                delay(1500L)
                dialog.dismiss()
                MatrixMeasurementLauncher.createdCallbacks[callbackUuid]?.invoke(output)
                finish()
            }
        } else {
            finish()
        }
    }

    private fun showCreateDialog() {
        // On a fresh start with a configuration, the create dialog is prefilled with rows, columns
        // and orientation; otherwise it opens blank. In both cases the chosen action goes to the
        // mediator.
        if (initialLoad && matrixInput.interactionState.resolveConfiguration() != null) {
            val creation = matrixInput.interactionState.resolveConfiguration()?.matrixCreation
            CreateMatrixDialog.show(this, creation?.rows, creation?.columns, creation?.orientation) { action ->
                mediator.applyAction(action)
            }
        } else {
            CreateMatrixDialog.show(this) { action ->
                mediator.applyAction(action)
            }
        }
    }

    private fun setupOverlayViews() = binding.run {
        // The avatar appears only when the launcher supplied an image URI, which Coil loads.
        if (topViewUri == null) {
            headerItem.avatar.visibility = View.GONE
        } else {
            headerItem.avatar.show()
            headerItem.avatar.load(topViewUri)
        }

        // The icon opens the info overlay, and both the header icon and a tap on the header close
        // it. infoRow gets a no-op listener so taps on that row are consumed and don't reach the
        // root's close handler.
        icon.setOnClickListener { showInfoOverlay() }
        headerItem.icon.setOnClickListener { hideInfoOverlay() }
        headerItem.root.setOnClickListener { onReadOnlyTapped() }
        headerItem.infoRow.setOnClickListener { onNoOpClicked(it) }
    }

    private fun showInfoOverlay() = binding.run {
        // The overlay shows the adapter's filled and marked shares as percentages, so it needs a
        // rendered adapter.
        headerItem.nameText.text = adapter.filledShare.toPercentString(this@MainActivity)
        headerItem.detailText.text = adapter.markedShare.toPercentString(this@MainActivity)
        headerItem.root.show()
        icon.hide()
    }
    private fun hideInfoOverlay() = binding.run {
        headerItem.root.hide()
        icon.show()
    }
    private fun onReadOnlyTapped() = binding.run {
        // A tap on the header is routed through the header icon's click, so closing always takes
        // the same path.
        headerItem.icon.performClick()
    }
    @Suppress("UNUSED_PARAMETER")
    private fun onNoOpClicked(v: View) {
        // No-op
    }
    // endregion

    // region Configuration
    private fun applyConfiguration(configuration: GridConfiguration) {
        // Grid bounds are taken from the rendered adapter, so this must run after the adapter
        // exists, which renderCreated guarantees.
        val lastRow = adapter.getRowCount() - 1
        val lastColumn = adapter.getColumnCount() - 1
        // stateOrPut makes sure each target state exists in the mediator before the rules are
        // written into it.
        val selection = mediator.stateOrPut { EditorState.DisabledKeysState() }
        val columnHeaders = mediator.stateOrPut { EditorState.ColumnWidthsState() }
        val rowHeaders = mediator.stateOrPut { EditorState.RowHeightsState() }
        val markers = mediator.stateOrPut { EditorState.CellMarkersState() }
        val anchors = mediator.stateOrPut { EditorState.AnchorsState() }
        val measurements = mediator.stateOrPut { EditorState.GablesState() }
        // Each rule list is parsed once; the parsed filters are then evaluated for every cell. A
        // 4×5 grid gives 20 positions, with row 0 and column 0 as headers.
        val selectionRules = parseRules(configuration.unmountedFields.expressions)
        val columnHeaderRules = parseRules(configuration.definedWidths.expressions)
        val rowHeaderRules = parseRules(configuration.definedHeights.expressions)
        val markerRules = parseRules(configuration.addedMarkers.expressions)
        val anchorRules = parseRules(configuration.addedAnchors.expressions)
        val measurementRules = parseRules(configuration.addedBuildingPoints.expressions)
        // Every position is passed to all six rule appliers; each applier decides for itself which
        // positions it handles.
        for (row in 0..lastRow) {
            for (column in 0..lastColumn) {
                val position = RowColumn(row, column)
                applySelectionRules(selectionRules, position, lastRow, lastColumn, selection)
                applyColumnHeaderRules(columnHeaderRules, position, lastRow, lastColumn, columnHeaders)
                applyRowHeaderRules(rowHeaderRules, position, lastRow, lastColumn, rowHeaders)
                applyMarkerRules(markerRules, position, lastRow, lastColumn, markers)
                applyAnchorRules(anchorRules, position, lastRow, lastColumn, anchors)
                applyMeasurementRules(measurementRules, position, lastRow, lastColumn, measurements)
            }
        }
    }

    private fun <T : Parcelable> parseRules(rules: List<LogicExpression<T>>): List<Pair<List<ParsedLogic?>, List<T>>> =
        rules.sortedBy { it.formula?.length ?: 0 }
            .map { FilterParser.parseRules(it.formula) to it.values }

    private fun applySelectionRules(
        rules: List<Pair<List<ParsedLogic?>, List<UnmountedFields.Value>>>,
        position: RowColumn,
        lastRow: Int,
        lastColumn: Int,
        state: EditorState.DisabledKeysState,
    ) {
        // Header cells in row 0 and column 0 are never selected.
        if ((position.row == 0 || position.column == 0)) return
        val selection = mutableMapOf<CellPositionKey, Boolean>()
        for ((filters, entries) in rules) {
            if (filters.evaluateRules(position, lastRow, lastColumn)) {
                val key = CellPositionKey(position, Decoration.EmptyDecoration)
                // A matching rule takes the flag from its first entry; a rule without entries
                // yields false. A later, longer rule overwrites an earlier one.
                selection[key] = entries.firstOrNull()?.isUnmounted ?: false
            }
        }
        // The adapter gets the false entries as well, while only the true keys are added to the
        // state before it is expanded to borders.
        adapter.setBorderDecorations(selection)
        state.disabledKeys.addAll(selection.filterValues { it }.keys)
        applySelection(state, true)
    }

    private fun applyColumnHeaderRules(
        rules: List<Pair<List<ParsedLogic?>, List<DefinedWidths.WidthValue>>>,
        position: RowColumn,
        lastRow: Int,
        lastColumn: Int,
        state: EditorState.ColumnWidthsState,
    ) {
        // Widths are stored only for positions that isColumnOnly accepts.
        if (!position.isColumnOnly) return
        val values = mutableMapOf<RowColumn, Int>()
        for ((filters, entries) in rules) {
            if (filters.evaluateRules(position, lastRow, lastColumn)) {
                // A matching rule without entries is skipped, so it cannot clear a width set by an
                // earlier rule.
                val value = entries.firstOrNull()?.width ?: continue
                values[position] = value
            }
        }
        // The state and the adapter get the same map, so what is shown matches what is saved.
        state.widths.putAll(values)
        adapter.setColumnWidths(values)
    }

    private fun applyRowHeaderRules(
        rules: List<Pair<List<ParsedLogic?>, List<DefinedHeights.HeightValue>>>,
        position: RowColumn,
        lastRow: Int,
        lastColumn: Int,
        state: EditorState.RowHeightsState,
    ) {
        // Heights work like widths, but only for positions that isRowOnly accepts.
        if (!position.isRowOnly) return
        val values = mutableMapOf<RowColumn, Int>()
        for ((filters, entries) in rules) {
            if (filters.evaluateRules(position, lastRow, lastColumn)) {
                val value = entries.firstOrNull()?.height ?: continue
                values[position] = value
            }
        }
        state.heights.putAll(values)
        adapter.setRowHeights(values)
    }

    private fun applyMarkerRules(
        rules: List<Pair<List<ParsedLogic?>, List<AddedMarkers.PartValue>>>,
        position: RowColumn,
        lastRow: Int,
        lastColumn: Int,
        state: EditorState.CellMarkersState,
    ) {
        if ((position.row == 0 || position.column == 0)) return
        // withDefault lets getValue return an empty list for a new key, so markers from several
        // rules add up instead of replacing each other.
        val markers = mutableMapOf<MarkerKey, List<MarkerType>>().withDefault { emptyList() }
        for ((filters, entries) in rules) {
            if (filters.evaluateRules(position, lastRow, lastColumn)) {
                // Entry ids are looked up in the launcher's marker list; ids that are not found
                // are dropped.
                val types = entries.mapNotNull { entry ->
                    matrixInput.markers.firstOrNull { it.id == entry.id }
                }
                // Marker types are grouped by their first applicable origin, which becomes the
                // key's border. For example, A (Bottom) from one rule and B (Bottom) and C (Left)
                // from another give Bottom: [A, B] and Left: [C]. Types with no origin are
                // skipped.
                for ((markerPosition, grouped) in types.groupBy { it.applicableOrigin.firstOrNull() }) {
                    if (markerPosition == null) continue
                    val key = MarkerKey(position, markerPosition)
                    markers[key] = markers.getValue(key) + grouped
                }
            }
        }
        // Each key's collected marker types are wrapped into one CellMarker, which is handed to
        // both the state and the adapter.
        val result = markers.mapValues { (_, value) -> CellMarker(value) }
        state.addMarkers(result)
        adapter.setMarkersMap(result)
    }

    private fun applyAnchorRules(
        rules: List<Pair<List<ParsedLogic?>, List<AddedAnchors.AnchorValue>>>,
        position: RowColumn,
        lastRow: Int,
        lastColumn: Int,
        state: EditorState.AnchorsState,
    ) {
        if ((position.row == 0 || position.column == 0)) return
        // Anchors from all matching rules add up under the cell's left-side key.
        val anchors = mutableMapOf<AnchorKey, List<Anchor>>().withDefault { emptyList() }
        for ((filters, entries) in rules) {
            if (filters.evaluateRules(position, lastRow, lastColumn)) {
                val key = AnchorKey(position, Side.Left)
                // Entries whose anchorId is not among the anchor types are dropped. A matching
                // rule whose ids all fail to resolve still creates the key, with an empty list.
                val resolved = entries.mapNotNull { entry ->
                    matrixInput.anchorTypes.firstOrNull { it.id == entry.anchorId }
                        ?.let { type -> Anchor(entry.heightInCentimeters, type, entry.checked) }
                }
                anchors[key] = anchors.getValue(key) + resolved
            }
        }
        // Every anchor group is wrapped together with the adapter's value for the cell's row.
        val result = anchors.mapValues { (key, value) -> Anchors(value, adapter.rowValue(key.rowColumn.row)) }
        state.addAnchors(result)
        adapter.setAnchors(result)
    }

    private fun applyMeasurementRules(
        rules: List<Pair<List<ParsedLogic?>, List<AddedBuildingPoints.BuildingPointValue>>>,
        position: RowColumn,
        lastRow: Int,
        lastColumn: Int,
        state: EditorState.GablesState,
    ) {
        if ((position.row == 0 || position.column == 0)) return
        val measurements = mutableMapOf<RowColumn, BuildingPointState>()
        for ((filters, entries) in rules) {
            if (filters.evaluateRules(position, lastRow, lastColumn)) {
                // Only the first entry of a matching rule is used. The type is built from its id
                // with empty strings for the other two fields. Rules without entries are skipped,
                // and a later match overwrites an earlier one.
                val measurement = entries.firstOrNull()?.let {
                    BuildingPointState(it.heightInCentimeters, it.widthInCentimeters, BuildingPointType(it.buildingPointId, "", ""), it.connectionOrder)
                } ?: continue
                measurements[position] = measurement
            }
        }
        state.addGables(measurements)
        adapter.setGables(measurements)
    }
    // endregion

    // region Selection
    private fun applySelection(state: EditorState.DisabledKeysState, expand: Boolean) {
        // Expansion turns each selected cell into its cell key plus border keys. putAll lets a
        // later cell overwrite a flag an earlier cell set for a shared border, and only the keys
        // left true are kept.
        if (expand) {
            // Replace the selection by all selected cells including their borders
            val borders = mutableMapOf<CellPositionKey, Boolean>()
            // The first component of each key is its cell position, so a cell with several keys
            // (for example center and bottom) is expanded several times with the same result.
            for ((position) in state.disabledKeys) {
                val (row, column) = position
                borders.putAll(bordersFor(row, column, true))
            }
            state.disabledKeys.clear()
            state.disabledKeys.addAll(borders.filter { it.value }.map { it.key })
        }
        // Every remaining key is drawn as selected on the adapter.
        adapter.setBorderDecorations(state.disabledKeys.associateWith { true })
    }

    private fun toggledSelection(cell: Cell.MarkedCell, row: Int, column: Int): Map<CellPositionKey, Boolean> =
        bordersFor(row, column, !cell.isDisabled())

    // Selection keys of the cell and of the borders it shares with its neighbours
    private fun bordersFor(row: Int, column: Int, selected: Boolean): Map<CellPositionKey, Boolean> {
        // Neighbours are looked up by side from the adapter; a side with no cell is null.
        val neighbours = adapter.getNeighbours(row, column)
        val top = neighbours[Side.Top]
        val right = neighbours[Side.Right]
        val left = neighbours[Side.Left]
        val bottomLeft = neighbours[Side.BottomLeft]
        // A shared left border is on only when this cell is selected and the left cell is a
        // disabled marked cell; a row header on the left counts as a selected neighbour.
        val leftSelected = when (left) {
            is Cell.MarkedCell -> left.isDisabled() && selected
            is Cell.RowHeader -> selected
            else -> false
        }
        // If the right neighbour is neither a marked cell nor a row header, the flag depends only
        // on whether this is the last column, not on selected.
        val rightSelected = when (right) {
            is Cell.MarkedCell -> right.isDisabled() && selected
            is Cell.RowHeader -> selected
            else -> adapter.isLastColumn(column)
        }
        val bottomLeftSelected = when (bottomLeft) {
            is Cell.MarkedCell -> bottomLeft.isDisabled() && selected
            is Cell.RowHeader -> selected
            else -> false
        }
        // The bottom-left corner is drawn only when this cell, its left neighbour and its
        // bottom-left neighbour all count as selected.
        val cornerSelected = bottomLeftSelected && selected && leftSelected
        // A non-marked neighbour on the right or top follows this cell's selected flag; a marked
        // neighbour also has to be disabled.
        val rightNeighbourSelected = if (right is Cell.MarkedCell) right.isDisabled() && selected else selected
        val topNeighbourSelected = if (top is Cell.MarkedCell) top.isDisabled() && selected else selected
        val borders = mutableMapOf(
            CellPositionKey(RowColumn(row, column), Decoration.EmptyDecoration) to selected,
            CellPositionKey(RowColumn(row, column), Side.Bottom.toCellState()) to selected,
            CellPositionKey(RowColumn(row, column), Side.Left.toCellState()) to leftSelected,
            CellPositionKey(RowColumn(row, column), Side.Right.toCellState()) to rightSelected,
            CellPositionKey(RowColumn(row, column), Side.BottomLeft.toCellState()) to cornerSelected,
        )
        // The edge shared with the cell above is stored as that cell's bottom border. It is
        // skipped when that cell is in row 0, so the column-header row never gets a bottom border
        // key; for example, a cell in row 1 writes nothing for row 0.
        if (top != null) {
            val key = CellPositionKey(RowColumn(row - 1, column), Side.Bottom.toCellState())
            if (key.rowColumn.row > 0) {
                borders[key] = topNeighbourSelected
            }
        }
        // The edge shared with the right neighbour is stored as that neighbour's left border, so
        // both cells draw the same edge.
        if (right != null) {
            val key = CellPositionKey(RowColumn(row, column + 1), Side.Left.toCellState())
            if (key.rowColumn.column > 0) {
                borders[key] = rightNeighbourSelected
            }
        }
        return borders
    }

    private fun select(action: EditorAction.ToggleKeysAction) {
        // The adapter draws the change right away, and the mediator then records it as a state
        // change.
        adapter.setBorderDecorations(action.keyFlags)
        mediator.applyAction(action)
    }
    // endregion

    // region Editing
    private fun applyChanges(
        cells: List<Cell>,
        created: EditorState.GridSelectionState,
        editing: EditorState.HistoryState,
    ): Pair<EditorState.GridSelectionState, List<Cell>> {
        // History entries are replayed in order, each against the grid size current at that step.
        // For example, on a 3×4 grid, deleting a column gives 3×3 with 9 cells, and then inserting
        // a row gives 4×3 with 12 cells.
        var matrix = created
        var result = cells
        for (change in editing.history) {
            if (change is EditorState.HistoryState.HistoryChange.DeletionChange.DeleteColumnChange) {
                // A deletion filters the cells using the old size and then shrinks the grid; an
                // insertion grows the grid first, because the new cell indices are computed for
                // the larger size.
                result = removeColumnCells(result, matrix, change)
                matrix = matrix.copy(columnCount = matrix.columnCount - 1)
            } else if (change is EditorState.HistoryState.HistoryChange.DeletionChange.DeleteRowChange) {
                result = removeRowCells(result, matrix, change)
                matrix = matrix.copy(rowCount = matrix.rowCount - 1)
            } else if (change is EditorState.HistoryState.HistoryChange.InsertionChange.InsertColumnChange) {
                matrix = matrix.copy(columnCount = matrix.columnCount + 1)
                result = insertCells(result, newColumnCells(matrix, change))
            } else if (change is EditorState.HistoryState.HistoryChange.InsertionChange.InsertRowChange) {
                matrix = matrix.copy(rowCount = matrix.rowCount + 1)
                result = insertCells(result, newRowCells(matrix, change))
            }
        }
        return matrix to result
    }

    private fun removeColumnCells(
        cells: List<Cell>,
        created: EditorState.GridSelectionState,
        change: EditorState.HistoryState.HistoryChange.DeletionChange.DeleteColumnChange,
    ): List<Cell> = cells.filterIndexed { index, _ -> created.toRowAndColumn(index).second != change.column }

    private fun removeRowCells(
        cells: List<Cell>,
        created: EditorState.GridSelectionState,
        change: EditorState.HistoryState.HistoryChange.DeletionChange.DeleteRowChange,
    ): List<Cell> = cells.filterIndexed { index, _ -> created.toRowAndColumn(index).first != change.row }

    private fun insertCells(cells: List<Cell>, inserts: List<Pair<Int, Cell>>): List<Cell> {
        // Cells are inserted one after another, and each add shifts the later elements. With
        // ascending target indices each cell lands where it belongs: on [a,b,c,d] (2×2), inserting
        // at 1 and then at 4 gives [a,X,b,c,Y,d], that is, rows a X b and c Y d.
        val result = cells.toMutableList()
        for ((index, cell) in inserts) {
            result.add(index, cell)
        }
        return result
    }

    private fun newColumnCells(
        created: EditorState.GridSelectionState,
        change: EditorState.HistoryState.HistoryChange.InsertionChange.InsertColumnChange,
    ): List<Pair<Int, Cell>> {
        val columns = created.columnCount
        // With Right orientation the column is counted from the other end: with 4 columns,
        // change.column 0 becomes 3.
        val column = when (created.orientation) {
            ColumnOrder.Left -> change.column
            ColumnOrder.Right -> columns - change.column - 1
        }
        // One new cell per row, at column + row × columns in the grown grid, so the indices ascend
        // as insertCells needs.
        return (0 until created.rowCount).map { row ->
            val index = column + row * columns
            index to Cell.create(index, created)
        }
    }

    private fun newRowCells(
        created: EditorState.GridSelectionState,
        change: EditorState.HistoryState.HistoryChange.InsertionChange.InsertRowChange,
    ): List<Pair<Int, Cell>> =
        (0 until created.columnCount).map { column ->
            val index = column + created.columnCount * (created.rowCount - change.row - 1)
            index to Cell.create(index, created)
        }

    private fun hasContent(cells: List<Cell.MarkedCell>): Boolean =
        cells.any {
            it.isDisabled() || it.hasOriginIndex() || it.markers.isNotEmpty() || it.anchors.isNotEmpty() ||
                it.gable != null
        }
    // endregion

    // region Basic adapter calls
    private fun setupActionButtons() = binding.run {
        // The primary button inserts a row at index 1 and the secondary a column at index 1, right
        // after the headers; the tertiary inserts a column at the current column count, after the
        // last one.
        primaryButton.setOnClickListener { onAddRowClicked() }
        secondaryButton.setOnClickListener { onAddColumnClicked() }
        tertiaryButton.setOnClickListener { onAddLastColumnClicked() }
    }

    private fun onAddRowClicked() {
        val action = EditorAction.ShiftAction.RowShiftAction.InsertRowAction(1)
        // The mediator decides whether the current state allows an insertion; if it doesn't, the
        // click does nothing.
        if (!mediator.canApply(action)) return
        mediator.applyAction(action)
    }
    private fun onAddColumnClicked() {
        val action = EditorAction.ShiftAction.ColumnShiftAction.InsertColumnAction(1)
        if (!mediator.canApply(action)) return
        mediator.applyAction(action)
    }
    private fun onAddLastColumnClicked() {
        val action = EditorAction.ShiftAction.ColumnShiftAction.InsertColumnAction(adapter.getColumnCount())
        if (!mediator.canApply(action)) return
        mediator.applyAction(action)
    }

    private fun removeColumn(column: Int) {
        val lastColumn = adapter.getColumnCount() - 1
        // The action carries the current last column index as well as the column to delete.
        val action = EditorAction.ShiftAction.ColumnShiftAction.DeleteColumnAction(column, lastColumn)
        if (!mediator.canApply(action)) return
        mediator.applyAction(action)
    }

    private fun removeRow(row: Int) {
        val lastRow = adapter.getRowCount() - 1
        // Row deletion works the same way, with the current last row index.
        val action = EditorAction.ShiftAction.RowShiftAction.DeleteRowAction(row, lastRow)
        if (!mediator.canApply(action)) return
        mediator.applyAction(action)
    }

    private fun setRowHeader(position: RowColumn, value: Int) {
        // The adapter is updated right away, and the mediator then records the action.
        val action = EditorAction.SetSizeAction.SetRowHeightAction(position, value)
        adapter.setRowHeight(position, value)
        mediator.applyAction(action)
    }
    // endregion

    // region Table callbacks
    internal fun onColumnHeaderClicked(cell: Cell.ColumnHeader, column: Int) {
        // The width dialog opens only in states that allow opening column widths. Its quick-action
        // chips come from colorScale.
        if (mediator.canApply(EditorAction.ViewAction.OpenColumnWidthsAction)) {
            NumberInputDialog.show(
                this,
                R.string.mm_column_header_title,
                cell.width,
                quickActions = colorScale,
                onConfirmed = { value ->
                    val action = EditorAction.SetSizeAction.SetColumnWidthAction(RowColumn(0, column), value)
                    adapter.setColumnWidth(RowColumn(0, column), value)
                    mediator.applyAction(action)
                },
                onChipLongClicked = { value ->
                    val columnCount = adapter.getColumnCount()
                    for (headerColumn in 1 until columnCount) {
                        val action = EditorAction.SetSizeAction.SetColumnWidthAction(RowColumn(0, headerColumn), value)
                        adapter.setColumnWidth(RowColumn(0, headerColumn), value)
                        mediator.applyAction(action)
                    }
                },
            )
        }
    }

    internal fun onDeleteColumnClicked(column: Int) {
        // Column deletion is allowed only in states that accept a selection change; a column with
        // content needs confirmation first.
        if (!mediator.canApply(EditorAction.ViewAction.SelectionChangeAction)) return
        if (hasContent(adapter.getColumn(column))) {
            ConfirmDialogs.showConfirmDialog(
                this,
                R.string.mm_delete_column_title,
                R.string.mm_delete_message,
                R.string.mm_delete
            ) { removeColumn(column) }
        } else {
            removeColumn(column)
        }
    }

    internal fun onRowHeaderClicked(cell: Cell.RowHeader, row: Int) {
        // The height dialog is used only in states that allow opening row heights; the row header
        // sits in column 0.
        if (mediator.canApply(EditorAction.ViewAction.OpenRowHeightsAction)) {
            val position = RowColumn(row, 0)
            NumberInputDialog.show(
                this,
                R.string.mm_row_header_title,
                cell.height,
                cell.type.toBorderStyle(),
                onConfirmed = { value ->
                    val hidesAnchors = mediator.getCellsAt(position).values
                        .flatMap { it.getVisibleAnchors() }
                        .any { it.height > value }
                    if (hidesAnchors) {
                        Toast.makeText(this, "Hiding anchors", Toast.LENGTH_SHORT).show()
                        setRowHeader(position, value)
                    } else {
                        setRowHeader(position, value)
                    }
                },
            )
        }
    }

    internal fun onDeleteRowClicked(row: Int) {
        // Row deletion uses the same gate and the same confirmation rule as columns.
        if (!mediator.canApply(EditorAction.ViewAction.SelectionChangeAction)) return
        if (hasContent(adapter.getRow(row))) {
            ConfirmDialogs.showConfirmDialog(
                this,
                R.string.mm_delete_row_title,
                R.string.mm_delete_message,
                R.string.mm_delete
            ) { removeRow(row) }
        } else {
            removeRow(row)
        }
    }

    internal fun onCellClicked(cell: Cell.MarkedCell, row: Int, column: Int) {
        val position = RowColumn(row, column)
        // The toggled selection is computed before the state check, but it is used only when the
        // action turns out to be a selection toggle.
        val selection = toggledSelection(cell, row, column)
        // The current state picks the action: selection states toggle the cell's borders, the
        // gable state edits its measurement, and the marker and read-only states open the cell's
        // center marker. Any other state gives null.
        val action = when (mediator.currentState) {
            is EditorState.GridSelectionState, is EditorState.DisabledKeysState -> EditorAction.ToggleKeysAction(selection)
            is EditorState.GablesState -> EditorAction.ViewAction.GableLockAction
            is EditorState.CellMarkersState, is EditorState.ReadOnlyState -> EditorAction.ViewAction.MarkerToggleAction(Decoration.EmptyDecoration, cell)
            else -> null
        }
        // Nothing happens when the mediator does not accept the action, including the null case.
        if (!mediator.canApply(action)) return
        when (action) {
            is EditorAction.ToggleKeysAction -> select(action)
            is EditorAction.ViewAction.GableLockAction -> editMeasurement(position, cell)
            is EditorAction.ViewAction.MarkerToggleAction -> onMarkerClicked(cell, MarkerKey(position, Decoration.EmptyDecoration))
            else -> throw IllegalStateException("$action cannot be consumed")
        }
    }

    private fun editMeasurement(position: RowColumn, cell: Cell.MarkedCell) {
        // The dialog gets the row and column values, the gable types, the cell's current gable and
        // values suggested by the nearest neighbours.
        val rowValue = adapter.rowValue(position.row)
        val columnValue = adapter.columnValue(position.column)
        val rowSuggestion = nearestValueInRow(cell, position)
        val columnSuggestion = nearestValueInColumn(cell, position)
        MeasurementDialog.show(
            this,
            rowValue,
            columnValue,
            matrixInput.gableTypes,
            cell.gable,
            columnSuggestion,
            rowSuggestion
        ) { measurement ->
            val action = EditorAction.SetGableAction(position, measurement)
            // The adapter shows the new measurement at once, and the mediator then records it.
            adapter.setGable(position, measurement)
            mediator.applyAction(action)
        }
    }

    private fun nearestValueInColumn(cell: Cell.MarkedCell, position: RowColumn): Int? =
        adapter.getColumn(position.column)
            .mapIndexed { index, data -> index to data }
            .filterNot { (_, data) -> data.gable == null || data == cell }
            .minByOrNull { (index, _) -> abs(index - position.row) }
            ?.second?.gable?.secondValue

    private fun nearestValueInRow(cell: Cell.MarkedCell, position: RowColumn): Int? =
        adapter.getRow(position.row)
            .mapIndexed { index, data -> index to data }
            .filterNot { (_, data) -> data.gable == null || data == cell }
            .minByOrNull { (index, _) -> abs(index - position.column) }
            ?.second?.gable?.firstValue

    internal fun onMarkerClicked(cell: Cell.MarkedCell, key: MarkerKey) {
        // The check is made with the key's border position. In read-only mode a key without
        // markers opens no dialog.
        if (mediator.canApply(EditorAction.ViewAction.MarkerToggleAction(key.position, cell))) {
            val readOnly = mediator.currentState is EditorState.ReadOnlyState
            val markers = cell.markers[key]?.markers
            if (readOnly && markers == null) return
            val (row, column) = key.rowColumn
            MarkerTypeDialog.show(
                this,
                matrixInput.markers,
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

    internal fun onAnchorClicked(cell: Cell.MarkedCell, row: Int, key: AnchorKey, rowValue: Int) {
        // Anchors on this key open the edit dialog; an empty key opens a type picker, which
        // creates a single anchor.
        if (mediator.canApply(EditorAction.ViewAction.LockAction)) {
            val readOnly = mediator.currentState is EditorState.ReadOnlyState
            val anchors = cell.anchors[key]
            if (readOnly && anchors == null) return
            val anchorCount = anchors?.anchors?.size ?: 0
            if (anchorCount > 0) {
                AnchorDialogs.showAnchorDialog(this, rowValue, matrixInput.anchorTypes, readOnly, anchors) { updated, applyToRow ->
                    if (applyToRow) {
                        // Applying to the whole row sets left-side keys for columns 0 to the last,
                        // plus one right-side key at the last column. Keys that the mediator's
                        // selected cells lock are skipped before the state and the adapter are
                        // updated.
                        val lastColumn = adapter.getColumnCount() - 1
                        val right = mapOf(AnchorKey(RowColumn(row, lastColumn), Side.Right) to updated)
                        val left = (0..lastColumn).associate { column ->
                            AnchorKey(RowColumn(row, column), Side.Left) to updated
                        }
                        val locked = mediator.selectedCells
                        val all = (right + left).filterNot { (anchorKey, _) -> locked.locksAnchor(anchorKey) }
                        val action = EditorAction.AnchorAction.ReplaceAnchorsAction(all)
                        adapter.setAnchors(all)
                        mediator.applyAction(action)
                    } else {
                        val action = EditorAction.AnchorAction.SetAnchorAction(key, updated)
                        adapter.setAnchor(key, updated)
                        mediator.applyAction(action)
                    }
                }
            } else {
                TypeSeekDialog.show(this, rowValue, matrixInput.anchorTypes, onConfirmed = onConfirmed@{ selected ->
                    val updated = Anchors(listOf(selected ?: return@onConfirmed), rowValue)
                    val action = EditorAction.AnchorAction.SetAnchorAction(key, updated)
                    adapter.setAnchor(key, updated)
                    mediator.applyAction(action)
                })
            }
        }
    }

    internal fun canEditAnchorSide(side: Side, position: RowColumn): Boolean =
        when (side) {
            Side.Left -> mediator.currentState is EditorState.AnchorsState
            Side.Right -> mediator.currentState is EditorState.AnchorsState &&
                position.column == mediator.getLastColumn()
            Side.Bottom -> mediator.currentState is EditorState.CellMarkersState &&
                position.row < mediator.getLastRow()
            else -> true
        }
    // endregion

    // region Markers
    private fun setMarker(key: MarkerKey, types: List<MarkerType>) {
        // One key gets the marker; the adapter is updated first, and the mediator then records the
        // action.
        val action = EditorAction.MarkerAction.SetMarkerAction(key, types)
        adapter.setMarkers(key, CellMarker(types))
        mediator.applyAction(action)
    }

    private fun setMarkers(positions: List<RowColumn>, key: MarkerKey, types: List<MarkerType>) {
        // Every position gets the same marker types on the clicked key's border. Keys locked by
        // the mediator's selected cells are skipped, and one replace action covers all the rest.
        val locked = mediator.selectedCells
        val markers = positions.associate { MarkerKey(it, key.position) to CellMarker(types) }
            .filterNot { (markerKey, _) -> locked.locksMarker(markerKey) }
        val action = EditorAction.MarkerAction.ReplaceMarkersAction(markers)
        adapter.setMarkersMap(markers)
        mediator.applyAction(action)
    }

    private fun setMarkersInRow(key: MarkerKey, row: Int, types: List<MarkerType>) {
        // Columns run from 1, so the row-header column gets no markers.
        val positions = (1 until adapter.getColumnCount()).map { RowColumn(row, it) }
        setMarkers(positions, key, types)
    }

    private fun setMarkersInColumn(key: MarkerKey, column: Int, types: List<MarkerType>) {
        // Bottom markers have no place below the last row
        val skipLast = if (key.position == Decoration.Border(Side.Bottom)) 1 else 0
        val positions = (1 until adapter.getRowCount() - skipLast).map { RowColumn(it, column) }
        setMarkers(positions, key, types)
    }

    private fun setMarkersInMatrix(key: MarkerKey, types: List<MarkerType>) {
        // Every non-header cell gets the markers, except that bottom markers leave out the last
        // row, as in the column case.
        val skipLast = if (key.position == Decoration.Border(Side.Bottom)) 1 else 0
        val positions = (1 until adapter.getRowCount() - skipLast).flatMap { row ->
            (1 until adapter.getColumnCount()).map { column -> RowColumn(row, column) }
        }
        setMarkers(positions, key, types)
    }

    private fun setMarkersFromLayerUpwards(key: MarkerKey, types: List<MarkerType>) {
        // Rows from the clicked row down to index 0 inclusive, over columns 1 to the last; from
        // row 3 this covers rows 3, 2, 1 and 0.
        val positions = (key.rowColumn.row downTo 0).flatMap { row ->
            (1 until adapter.getColumnCount()).map { column -> RowColumn(row, column) }
        }
        setMarkers(positions, key, types)
    }

    private fun setMarkersInColumnUpwards(key: MarkerKey, types: List<MarkerType>) {
        // Goes over the clicked column only, from the clicked row down to index 0 inclusive.
        val positions = (key.rowColumn.row downTo 0).map { RowColumn(it, key.rowColumn.column) }
        setMarkers(positions, key, types)
    }
    // endregion

    // region Zoom
    private fun setupZoomListeners() = binding.run {
        // The add button zooms in by a factor of 1.1, the action button zooms out by 0.9, and the
        // search button fits the table again.
        addButton.setOnClickListener { onZoomInClicked() }
        actionButton.setOnClickListener { onZoomOutClicked() }
        searchButton.setOnClickListener { onZoomFitClicked() }
    }

    private fun toggleZoomFabs() = binding.run {
        // The three zoom buttons are always shown or hidden together.
        zoomButtonsVisible = !zoomButtonsVisible
        if (zoomButtonsVisible) {
            addButton.show()
            searchButton.show()
            actionButton.show()
        } else {
            addButton.hide()
            searchButton.hide()
            actionButton.hide()
        }
    }

    private fun onZoomInClicked() {
        adapter.zoomBy(1.1f)
    }

    private fun onZoomOutClicked() {
        adapter.zoomBy(0.9f)
    }

    /**
     * Fitting waits for the next pre-draw, as on the first load.
     */
    private fun onZoomFitClicked() = runWhenTableDrawn(adapter)
    // endregion

    companion object {
        // Quick-action chips for the column width dialog, in ascending order of width; the entries
        // built with an explicit null have no color.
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
