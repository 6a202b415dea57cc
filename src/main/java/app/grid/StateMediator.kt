/*
 * Tracks an editor's progress through a sequence of EditorState steps, stored by each state's
 * typeCode in the map's insertion order, with currentStepIndex pointing into that key order.
 * applyAction either moves to a neighbouring stored step or asks the current state to reduce the
 * action, stores the result, notifies the listener and may chain one more transition. Grid sizes,
 * anchors, markers and disabled keys are read from and written into the first stored state of the
 * matching kind, while items holds the header cells that rowHeights and columnWidths read. The
 * step map and index are written to a Parcel and read back in the same order.
 */
package app.grid

import android.os.Parcel
import android.os.Parcelable
import app.anchor.Anchors
import app.board.Decoration.Border as BorderDecoration
import app.grid.EditorAction.ResetAction
import app.grid.EditorAction.TransitionAction
import app.grid.EditorState.AnchorsState
import app.grid.EditorState.CellMarkersState
import app.grid.EditorState.DisabledKeysState
import app.grid.EditorState.ColumnWidthsState
import app.grid.EditorState.GridSelectionState
import app.grid.EditorState.HistoryState
import app.grid.EditorState.IdleState
import app.grid.EditorState.ReadOnlyState
import app.grid.EditorState.RowHeightsState
import app.res.LogoResources
import app.ui.ext.associateNotNull
import matrix.cell.Cell
import matrix.cell.Cell.ColumnHeader
import matrix.cell.Cell.RowHeader

/**
 * currentStepIndex is a position in the key order of stepToState, not a typeCode, so it stays
 * valid only while that order is kept.
 */
class StateMediator(private val stepToState: MutableMap<Int, EditorState>, private var currentStepIndex: Int) : Parcelable {
    /**
     * Filled only through setItems, which refills this same list instance.
     */
    val items: MutableList<Cell>

    /**
     * Duplicate typeCodes in the set keep the last state; a null set yields a map holding only
     * IdleState.
     */
    constructor(set: Set<EditorState>?) : this(
        (set?.associateBy { it.typeCode } ?: createDefaultStates()).toMutableMap(),
        0
    ) {
        val stepIds = stepIds
        val maxBy: Int? = set?.maxByOrNull { state -> state.typeCode }?.typeCode
        // For states with typeCodes 1 and 3, the maximum is 3, found at position 1 of the key
        // order. An empty non-null set leaves the map empty, so indexOf returns -1.
        currentStepIndex = stepIds.indexOf(
            maxBy ?: initialStepId
        )
    }

    /**
     * The back check wins over the read-only check, so a read-only state that can go back still
     * returns the back resource.
     */
    fun getDefaultSize(): Int? = when {
        canGoBack() -> LogoResources.backRes
        currentState is ReadOnlyState -> null
        else -> LogoResources.defaultSizeRes
    }

    private val rows: List<RowHeader>
        get() = items.filterIsInstance<RowHeader>()

    private val headers: List<ColumnHeader>
        get() = items.filterIsInstance<ColumnHeader>()

    private val stepIds: List<Int>
        get() = stepToState.keys.toList()

    // Rows are listed bottom-up, so the header index runs backwards.
    val rowHeights: Map<RowColumn, Int>
        get() = activeTable?.let { table ->
            (0..<table.rowCount - 1).toList().associateNotNull {
                // With rowCount 4, it runs 0..2 and maps RowColumn(1,0), (2,0), (3,0) to rows[2],
                // rows[1], rows[0].
                RowColumn(it + 1, 0) to rows[table.rowCount - 2 - it].height
            }
        } ?: emptyMap()

    val columnWidths: Map<RowColumn, Int>
        get() = activeTable?.let { table ->
            (0..<table.columnCount - 1).toList().associateNotNull {
                // With columnCount 3, RowColumn(0,1) and (0,2) take headers[0] and headers[1];
                // items must hold at least columnCount - 1 ColumnHeader cells.
                RowColumn(0, it + 1) to headers[it].width
            }
        } ?: emptyMap()

    /**
     * At index 0 the previous step is null, so the answer rests on how canReplace treats null.
     */
    fun canGoBack(): Boolean =
        currentState.canReplace(getStateAt(currentStepIndex - 1))

    /**
     * Throws IllegalStateException when the index falls outside the key order, as with -1.
     */
    val currentState: EditorState
        get() = getStateAt(currentStepIndex)
            ?: error("not state for step($currentStepIndex) in $states")

    val isFinished: Boolean
        get() = currentState.isEnabledFor(lazy { activeTable })

    val selectedCells: List<CellPositionKey>
        get() = stepToState.values.filterIsInstance<DisabledKeysState>()
            .firstOrNull()
            ?.disabledKeys
            ?: emptyList()

    val currentStepNumber: Int
        get() = currentState.typeCode

    /**
     * Reads the raw selection state without history, and gives -1 when no GridSelectionState is
     * stored.
     */
    fun getLastRow(): Int =
        (stepToState.values.filterIsInstance<GridSelectionState>().firstOrNull()?.rowCount ?: 0) - 1

    fun getLastColumn(): Int =
        (stepToState.values.filterIsInstance<GridSelectionState>().firstOrNull()?.columnCount ?: 0) - 1

    val states: List<EditorState>
        get() = stepToState.values.toList()

    /**
     * The first match follows the map's insertion order.
     */
    inline fun <reified T : EditorState> findState(): T? =
        states.filterIsInstance<T>().firstOrNull()

    /**
     * The stored state of the kind [create] makes; one made by [create] is stored first when none
     * is there yet.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : EditorState> stateOrPut(create: () -> T): T {
        // create runs even when a state with that typeCode is already stored; its result is then
        // dropped.
        val state = create()
        return stepToState.getOrPut(state.typeCode) { state } as T
    }

    fun setOnStateChanged(value: (from: EditorState, to: EditorState) -> Unit) {
        onStateChanged = value
        // The new listener is called at once, from IdleState to the current state.
        onStateChanged(initialState, currentState)
    }

    /**
     * A null action is never accepted.
     */
    fun canApply(action: EditorAction?): Boolean =
        action?.let { currentState.accepts(it) } ?: false

    fun getCellValueAt(index: Int): Int? =
        activeTable?.getRowOffset(index)

    fun setItems(items: List<Cell>) {
        // Cleared and refilled in place, so any holder of items sees the new cells.
        this.items.clear()
        this.items.addAll(items)
    }

    fun setRowHeights(rowIdToHeight: Map<RowColumn, Int>) {
        stepToState.values.filterIsInstance<RowHeightsState>()
            .firstOrNull()
            ?.let {
                // Heights are replaced, not merged; with no RowHeightsState stored the call does
                // nothing.
                it.heights.clear()
                for ((rowId, height) in rowIdToHeight) {
                    it.heights[rowId] = height
                }
            }
    }

    fun setCellSpan(rowColumn: RowColumn, rowHeight: Int) {
        stepToState.values.filterIsInstance<AnchorsState>()
            .firstOrNull()
            ?.let {
                // filterKeys builds a separate map, so writing into anchors while iterating it is
                // allowed.
                it.anchors
                    .filterKeys { key -> key.rowColumn == rowColumn }
                    .forEach { (rowHeightKey, anchor) ->
                        it.anchors[rowHeightKey] = anchor.copy(rowHeight = rowHeight)
                    }
            }
    }

    fun setKeyFlags(keys: Map<CellPositionKey, Boolean>) {
        val rowHeightsState = stepToState.values
            .filterIsInstance<AnchorsState>()
            .firstOrNull()
        val markersState = stepToState.values
            .filterIsInstance<CellMarkersState>()
            .firstOrNull()
        for ((key, flag) in keys) {
            // Flags are inverted: true disables the matching anchors and markers, false enables
            // them.
            applyCellOverrides(rowHeightsState, key, flag.not())
            applyCellFlags(markersState, key, flag.not())
        }
    }

    private fun applyCellOverrides(
        rowHeightsState: AnchorsState?,
        position: CellPositionKey,
        enabled: Boolean
    ) {
        rowHeightsState ?: return
        rowHeightsState.anchors.filterKeys {
            // When the key's position is not a Border decoration, the right side is null.
            it.rowColumn == position.rowColumn &&
                it.position == (position.position as? BorderDecoration)?.position
        }.forEach { (rowHeightKey, rowHeight) ->
            rowHeightsState.anchors[rowHeightKey] = rowHeight.copy(isEnabled = enabled)
        }
    }

    private fun applyCellFlags(
        markersState: CellMarkersState?,
        position: CellPositionKey,
        enabled: Boolean
    ) {
        markersState ?: return
        markersState.markers.filterKeys {
            // Markers match on the whole position, not only the Border part.
            it.rowColumn == position.rowColumn && it.position == position.position
        }.forEach { (flagKey, flag) ->
            markersState.markers[flagKey] = flag.copy(isEnabled = enabled)
        }
    }

    fun setColumnWidths(columnIdToWidth: Map<RowColumn, Int>) {
        stepToState.values.filterIsInstance<ColumnWidthsState>()
            .firstOrNull()
            ?.let { state ->
                state.widths.clear()
                // Widths are replaced, not merged; with no ColumnWidthsState stored nothing
                // changes.
                columnIdToWidth.entries.forEach { (key, width) ->
                    state.widths[key] = width
                }
            }
    }

    fun getCellsAt(rowColumn: RowColumn): Map<AnchorKey, Anchors> =
        stepToState.values.filterIsInstance<AnchorsState>()
            .firstOrNull()
            ?.anchors
            ?.filterKeys { it.rowColumn == rowColumn }
            ?: emptyMap()

    fun applyAction(action: EditorAction) {
        val currentState = currentState
        val state = when {
            // A stored next or previous step is reused as it is; reduce runs only when none
            // exists.
            action is TransitionAction -> getStateAt(currentStepIndex + 1)
                ?: currentState.reduce(action)

            action is ResetAction -> getStateAt(currentStepIndex - 1)
                ?: currentState.reduce(action)

            else -> currentState.reduce(action)
        }

        // A new typeCode is appended to the key order; an existing one keeps its position with the
        // new value.
        stepToState[state.typeCode] = state
        currentStepIndex = stepIds.indexOf(state.typeCode)
        // The local currentState is still the state before the move, so the old state applies the
        // action against this mediator.
        currentState.applyAction(action, this)
        // The listener gets the old state first and the new one second.
        onStateChanged(currentState, state)

        // A selectable result moves straight on through a nested applyAction, which notifies
        // again.
        if (state.isSelectable) {
            applyAction(TransitionAction.ToDisabledKeysAction)
        }
    }

    /**
     * A negative or too large index gives a null key and so a null state.
     */
    private fun getStateAt(index: Int): EditorState? =
        stepToState[index?.let { stepIdAt(it) }]

    private fun stepIdAt(index: Int): Int? =
        stepIds.getOrNull(index)

    /**
     * The first HistoryState, or null when there is none, is applied to the first
     * GridSelectionState on every read.
     */
    private val activeTable: GridSelectionState?
        get() = stepToState.values
            .filterIsInstance<GridSelectionState>()
            .firstOrNull()
            ?.applyHistory(
                stepToState.values
                    .filterIsInstance<HistoryState>()
                    .firstOrNull()
            )

    /**
     * Does nothing until setOnStateChanged replaces it.
     */
    private var onStateChanged: (from: EditorState, to: EditorState) -> Unit = { _, _ -> }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        // The layout is a count, key and state pairs in map order, then the index;
        // createFromParcel reads it in that order.
        out.writeInt(stepToState.size)
        for ((key, value) in stepToState) {
            out.writeInt(key)
            out.writeParcelable(value, flag)
        }
        out.writeInt(currentStepIndex)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateMediator) return false

        // Map equality ignores key order; items and the listener take no part in equality.
        if (stepToState != other.stepToState) return false
        if (currentStepIndex != other.currentStepIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stepToState.hashCode()
        result = 31 * result + currentStepIndex
        return result
    }

    override fun toString(): String =
        "StateMediator(stepToState=$stepToState, currentStepIndex=$currentStepIndex)"

    class StateCreator : Parcelable.Creator<StateMediator> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): StateMediator =
            StateMediator(
                stepToState = MutableList<Pair<Int, EditorState?>>(parcel.readInt()) {
                    // toMap keeps the read order, so the restored index points at the same step.
                    parcel.readInt() to parcel.readParcelable<EditorState>(StateMediator::class.java.classLoader)
                }.toMap().toMutableMap() as MutableMap<Int, EditorState>,
                currentStepIndex = parcel.readInt()
            )

        override fun newArray(size: Int): Array<StateMediator?> =
            arrayOfNulls(size)
    }

    companion object CREATOR : Parcelable.Creator<StateMediator> {

        /**
         * Delegates to a fresh StateCreator on each call.
         */
        override fun createFromParcel(parcel: Parcel): StateMediator =
            StateCreator().createFromParcel(parcel)

        override fun newArray(size: Int): Array<StateMediator?> =
            StateCreator().newArray(size)

        /**
         * The steps of a mediator, for the states that rewrite the other steps.
         */
        fun getStepStates(mediator: StateMediator): Map<Int, EditorState> =
            mediator.stepToState

        private val initialState: EditorState
            get() = IdleState

        private val initialStepId: Int
            get() = initialState.typeCode

        /**
         * Used only when the secondary constructor gets a null set.
         */
        private fun createDefaultStates(): Map<Int, EditorState> =
            mapOf(
                initialStepId to initialState
            )
    }

    init {
        // Runs for both constructors, before the secondary constructor body.
        items = ArrayList()
    }
}
