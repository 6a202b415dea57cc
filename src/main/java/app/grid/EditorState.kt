/*
 * Models a step-by-step grid editor as a sealed family of Parcelable states. Each state says which
 * EditorAction it accepts, and reduce returns either the same instance after changing its own
 * collections or the next state. The forward path runs from IdleState through GridSelectionState,
 * DisabledKeysState, RowHeightsState, ColumnWidthsState, CellMarkersState and AnchorsState to
 * GablesState and then FinishedState. ResetAction steps back one stage at a time, from GablesState
 * down to RowHeightsState and DisabledKeysState, and from DisabledKeysState to a fresh
 * HistoryState. HistoryState records row and column inserts and deletes, and its applyAction moves
 * the positions stored in the other step states. Each state writes its fields to a Parcel in a
 * fixed order, and its Creator class reads them back in that same order.
 */
package app.grid

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.annotation.StringRes
import app.anchor.Anchors
import app.board.CellMarker
import app.board.Decoration
import app.building.BuildingPointState
import app.grid.EditorAction.AnchorAction
import app.grid.EditorAction.MarkerAction
import app.grid.EditorAction.ResetAction
import app.grid.EditorAction.SetGableAction
import app.grid.EditorAction.SetSizeAction
import app.grid.EditorAction.TransitionAction
import app.grid.EditorAction.ViewAction
import app.res.AppResources
import app.res.LogoResources
import de.veltanex.matrix.state.IllegalUserActionException
import kotlinx.parcelize.parcelableCreator

/**
 * Base of all editor states. Each of the eleven subclasses passes a different typeCode from 0 to
 * 10. ReadOnlyState is the only subclass that leaves titleRes null and passes title instead; every
 * other subclass passes a titleRes.
 */
sealed class EditorState(
    val typeCode: Int,
    @StringRes val titleRes: Int? = null,
    @StringRes private val hintRes: Int,
    open val title: String? = null
) : Parcelable {

    /**
     * The resource wins whenever titleRes is set, so title is only used when titleRes is null.
     * Subclasses that show a count override this and format the count into the same resource.
     */
    open fun getTitleText(context: Context): String? {
        return if (titleRes != null) {
            context.getString(this.titleRes)
        } else {
            this.title
        }
    }

    /**
     * Context.getText keeps any styling spans from the string resource, which is why this returns
     * a CharSequence and not a String.
     */
    open fun getHintText(context: Context): CharSequence {
        return context.getText(this.hintRes)
    }

    /**
     * GablesState and ReadOnlyState override this with their own logo. Every other state uses the
     * default logo.
     */
    open val kind: Int
        get() = LogoResources.defaultLogo

    /**
     * Fixed at false, and read only by the default isSelectable. GridSelectionState overrides
     * isSelectable to return true and does not use this field.
     */
    private val selectable = false

    /**
     * The grid comes wrapped in a Lazy, so a state can answer without computing it. Only
     * RowHeightsState and ColumnWidthsState read its value; the other states return a constant.
     */
    abstract fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean

    abstract fun accepts(action: EditorAction): Boolean

    abstract fun canReplace(other: EditorState?): Boolean

    /**
     * Either changes this instance's collection and returns this, or returns a new state. An
     * action with no branch throws IllegalUserActionException, so the caller must be ready for
     * that even after accepts returned true.
     */
    abstract fun reduce(action: EditorAction): EditorState

    open val isSelectable: Boolean
        get() = selectable

    /**
     * A hook that passes an action's effect on to the StateMediator, kept apart from reduce. The
     * default does nothing; DisabledKeysState, HistoryState and RowHeightsState override it.
     */
    open fun applyAction(action: EditorAction, mediator: StateMediator) = Unit

    /**
     * ReadOnlyState is the only state that returns false here.
     */
    open fun isInteractive(): Boolean = true

    /**
     * The singleton starting state. It accepts only CreateGridAction, never replaces another
     * state, and is never enabled.
     */
    object IdleState : EditorState(
        typeCode = 0,
        hintRes = AppResources.idleHint,
        titleRes = AppResources.idleTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return false
        }

        override fun accepts(action: EditorAction): Boolean {
            return action is EditorAction.CreateGridAction
        }

        override fun canReplace(other: EditorState?): Boolean {
            return false
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is EditorAction.CreateGridAction -> {
                    // Copies rowCount, columnCount and orientation straight from the action. No
                    // bounds are checked here, so a zero count gives a grid whose cellCount is 0.
                    GridSelectionState(
                        rowCount = action.rowCount,
                        columnCount = action.columnCount,
                        orientation = action.orientation
                    )
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes one int that IdleStateCreator reads and discards. Restoring always returns this
         * same singleton, so the value written carries no state.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<IdleState> = IdleStateCreator()
    }

    /**
     * Holds a list of cell keys. When initialDisabledKeys is not passed, it is a Set copy of
     * disabledKeys taken at construction, so later changes to the list do not reach it. As a data
     * class, its equals and hashCode follow the list contents and change whenever reduce edits the
     * list.
     */
    data class DisabledKeysState(
        val disabledKeys: MutableList<CellPositionKey> = mutableListOf(),
        val initialDisabledKeys: Set<CellPositionKey> = disabledKeys.toSet()
    ) : EditorState(
        typeCode = 2,
        hintRes = AppResources.gridHint,
        titleRes = AppResources.gridTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return true
        }

        override fun accepts(action: EditorAction): Boolean {
            return action is EditorAction.ToggleKeysAction || action is SetRowHeightsAction
        }

        override fun canReplace(other: EditorState?): Boolean {
            // This is the only state here whose canReplace depends on the other state: it returns
            // true only when that state is a HistoryState.
            return other is HistoryState
        }

        override fun getTitleText(context: Context): String {
            // Destructures each CellPositionKey and uses its second component. For example, three
            // keys whose decorations are EmptyDecoration, another decoration and EmptyDecoration
            // give a count of 2 for the title.
            val disabledKeyCount = disabledKeys
                .count { (_, position) -> position is Decoration.EmptyDecoration }

            // requireNotNull throws IllegalArgumentException, with the state in the message, if
            // titleRes is null. This subclass always passes a titleRes.
            return requireNotNull(titleRes) { "titleRes must not be null for state = $this" }
                .let { context.getString(it, disabledKeyCount) }
        }

        /**
         * Only ToggleKeysAction reaches the mediator, and its flags are passed on unchanged. Every
         * other action is ignored here even if reduce handles it.
         */
        override fun applyAction(action: EditorAction, mediator: StateMediator) {
            when (action) {
                is EditorAction.ToggleKeysAction -> {
                    mediator.setKeyFlags(action.keyFlags)
                }
                else -> Unit
            }
        }

        /**
         * Clears the list and then adds the new keys. The argument must be a separate list,
         * because passing disabledKeys itself would empty it before the add. HistoryState passes a
         * new list built by mapNotNull.
         */
        fun replaceKeys(keys: List<CellPositionKey>) {
            disabledKeys.clear()
            disabledKeys.addAll(keys)
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is EditorAction.ToggleKeysAction -> {
                    // The pairs are applied in order. List.add appends even if the key is already
                    // present, and List.remove drops only the first equal entry, so the list can
                    // hold duplicates.
                    action.keyFlags.forEach { (key, enabled) ->
                        if (enabled) {
                            disabledKeys.add(key)
                        } else {
                            disabledKeys.remove(key)
                        }
                    }

                    this
                }
                is SetRowHeightsAction -> {
                    // toMutableMap copies the action's map, so later edits to the new state do not
                    // change the action's map.
                    RowHeightsState(heights = action.heights.toMutableMap())
                }
                is EditorAction.ResetAction -> {
                    // Goes to a new HistoryState whose history is empty. Changes recorded before
                    // this point are not carried over.
                    HistoryState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun toString(): String {
            // Shows only the number of keys, not the keys themselves.
            return "[${DisabledKeysState::class.simpleName}] (${disabledKeys.size})"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order is list size, each key, set size, each initial key. DisabledKeysStateCreator
         * reads the two blocks in this same order, so any change must be made on both sides.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            with(parcel) {
                writeInt(disabledKeys.size)
                disabledKeys.forEach { it.writeToParcel(parcel, i) }
                writeInt(initialDisabledKeys.size)
                initialDisabledKeys.forEach { it.writeToParcel(parcel, i) }
            }
        }

        companion object {
            @JvmField
            val CREATOR = DisabledKeysStateCreator()
        }
    }

    /**
     * Records grid inserts and deletes as a list of HistoryChange items.
     * GridSelectionState.applyHistory replays this list to update the row and column counts, and
     * applyAction shifts the positions stored in the other step states.
     */
    data class HistoryState(
        val history: MutableList<HistoryChange> = mutableListOf()
    ) : EditorState(
        typeCode = 9,
        hintRes = AppResources.historyHint,
        titleRes = AppResources.historyTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return true
        }

        override fun accepts(action: EditorAction): Boolean {
            // A delete is accepted only when its count is above 1, so a delete with count 1 is
            // refused. Any insert, any TransitionAction and SelectionChangeAction are accepted
            // regardless.
            return when (action) {
                is EditorAction.ShiftAction.RowShiftAction.DeleteRowAction -> action.count > 1
                is EditorAction.ShiftAction.ColumnShiftAction.DeleteColumnAction -> action.count > 1
                is EditorAction.ShiftAction.RowShiftAction.InsertRowAction,
                is EditorAction.ShiftAction.ColumnShiftAction.InsertColumnAction,
                is TransitionAction,
                is ViewAction.SelectionChangeAction -> true
                else -> false
            }
        }

        override fun canReplace(other: EditorState?): Boolean {
            return false
        }

        override fun applyAction(action: EditorAction, mediator: StateMediator) {
            // Takes the values of the map returned by StateMediator.getStepStates and picks the
            // first state of each kind. A kind that is missing gives null, and the safe calls
            // below skip it.
            val states = StateMediator.getStepStates(mediator).values

            val disabledKeysState = states.filterIsInstance<DisabledKeysState>().firstOrNull()
            val rowHeightsState = states.filterIsInstance<RowHeightsState>().firstOrNull()
            val columnWidthsState = states.filterIsInstance<ColumnWidthsState>().firstOrNull()
            val cellMarkersState = states.filterIsInstance<CellMarkersState>().firstOrNull()
            val anchorsState = states.filterIsInstance<AnchorsState>().firstOrNull()
            val gablesState = states.filterIsInstance<GablesState>().firstOrNull()

            when (action) {
                is EditorAction.ShiftAction.ColumnShiftAction -> {
                    disabledKeysState?.replaceKeys(shiftDisabledKeysByColumn(disabledKeysState, action))
                    cellMarkersState?.replaceMarkers(shiftMarkersByColumn(cellMarkersState, action))
                    anchorsState?.replaceAnchors(shiftAnchorsByColumn(anchorsState, action))
                    columnWidthsState?.replaceWidths(shiftColumnWidths(columnWidthsState, action))
                    gablesState?.replaceGables(shiftGablesByColumn(gablesState, action))
                }
                is EditorAction.ShiftAction.RowShiftAction -> {
                    disabledKeysState?.replaceKeys(shiftDisabledKeysByRow(disabledKeysState, action))
                    cellMarkersState?.replaceMarkers(shiftMarkersByRow(cellMarkersState, action))
                    anchorsState?.replaceAnchors(shiftAnchorsByRow(anchorsState, action))
                    rowHeightsState?.replaceHeights(shiftRowHeights(rowHeightsState, action))
                    gablesState?.replaceGables(shiftGablesByRow(gablesState, action))
                }
                is EditorAction.TransitionAction -> {
                    // Passes the mediator's current row heights and column widths back through its
                    // own setters.
                    mediator.setRowHeights(mediator.rowHeights)
                    mediator.setColumnWidths(mediator.columnWidths)
                }
                else -> throw IllegalUserActionException(action, this)
            }
        }

        /**
         * Moves each key with offsetPointByRow and keeps its other fields through copy. A null
         * result, meaning a point on the deleted row, drops the key. The keys stay in their list
         * order.
         */
        private fun shiftDisabledKeysByRow(
            disabledKeysState: DisabledKeysState,
            action: EditorAction.ShiftAction.RowShiftAction
        ): List<CellPositionKey> {
            return disabledKeysState.disabledKeys
                .mapNotNull { cellPositionKey ->
                    offsetPointByRow(
                        point = cellPositionKey.rowColumn,
                        action = action
                    )?.let { cellPositionKey.copy(rowColumn = it) }
                }
        }

        /**
         * The anchor value stays with its key while only rowColumn changes. Entries on the deleted
         * row are dropped before toMap builds the new map.
         */
        private fun shiftAnchorsByRow(
            anchorsState: AnchorsState,
            action: EditorAction.ShiftAction.RowShiftAction
        ): Map<AnchorKey, Anchors> {
            return anchorsState.anchors
                .mapNotNull { (anchorKey, anchors) ->
                    offsetPointByRow(
                        point = anchorKey.rowColumn,
                        action = action
                    )?.let {
                        anchorKey.copy(rowColumn = it) to anchors
                    }
                }
                .toMap()
        }

        /**
         * The column version of shiftAnchorsByRow. It uses offsetPointByColumn, so only the column
         * part of each key can change.
         */
        private fun shiftAnchorsByColumn(
            anchorsState: AnchorsState,
            action: EditorAction.ShiftAction.ColumnShiftAction
        ): Map<AnchorKey, Anchors> {
            return anchorsState.anchors
                .mapNotNull { (anchorKey, anchors) ->
                    offsetPointByColumn(
                        point = anchorKey.rowColumn,
                        action = action
                    )?.let {
                        anchorKey.copy(rowColumn = it) to anchors
                    }
                }
                .toMap()
        }

        /**
         * The column version of shiftDisabledKeysByRow. Keys on the deleted column are dropped,
         * and the rest keep their list order.
         */
        private fun shiftDisabledKeysByColumn(
            disabledKeysState: DisabledKeysState,
            action: EditorAction.ShiftAction.ColumnShiftAction
        ): List<CellPositionKey> {
            return disabledKeysState.disabledKeys
                .mapNotNull { cellPositionKey ->
                    offsetPointByColumn(
                        point = cellPositionKey.rowColumn,
                        action = action
                    )?.let { cellPositionKey.copy(rowColumn = it) }
                }
        }

        /**
         * Here the RowColumn is itself the key, so the moved point becomes the new key. For
         * example, a height of 120 at row 3 ends up at the point from offsetRow(-1) after row 1 is
         * deleted.
         */
        private fun shiftRowHeights(
            rowHeightsState: RowHeightsState,
            action: EditorAction.ShiftAction.RowShiftAction
        ): Map<RowColumn, Int> {
            return rowHeightsState.heights
                .mapNotNull { (rowColumn, height) ->
                    offsetPointByRow(
                        point = rowColumn,
                        action = action
                    )?.let { it to height }
                }
                .toMap()
        }

        /**
         * The widths are keyed by RowColumn directly, so the moved point replaces the key and the
         * width value is kept unchanged.
         */
        private fun shiftColumnWidths(
            columnWidthsState: ColumnWidthsState,
            action: EditorAction.ShiftAction.ColumnShiftAction
        ): Map<RowColumn, Int> {
            return columnWidthsState.widths
                .mapNotNull { (rowColumn, width) ->
                    offsetPointByColumn(
                        point = rowColumn,
                        action = action
                    )?.let { it to width }
                }
                .toMap()
        }

        /**
         * The value is a BuildingPointState that is carried over unchanged. Only the RowColumn key
         * is moved.
         */
        private fun shiftGablesByRow(
            gablesState: GablesState,
            action: EditorAction.ShiftAction.RowShiftAction
        ): Map<RowColumn, BuildingPointState> {
            // The labelled return below leaves only the lambda. A gable on the deleted row is
            // dropped, and every other gable is kept and shifted.
            return gablesState.gables
                .mapNotNull { (rowColumn, gable) ->
                    // a gable on a deleted row is dropped
                    val shifted = offsetPointByRow(
                        point = rowColumn,
                        action = action
                    ) ?: return@mapNotNull null
                    shifted to gable
                }
                .toMap()
        }

        private fun shiftGablesByColumn(
            gablesState: GablesState,
            action: EditorAction.ShiftAction.ColumnShiftAction
        ): Map<RowColumn, BuildingPointState> {
            // The labelled return below leaves only the lambda. A gable on the deleted column is
            // dropped, and every other gable is kept and shifted.
            return gablesState.gables
                .mapNotNull { (rowColumn, gable) ->
                    // a gable on a deleted column is dropped
                    val shifted = offsetPointByColumn(
                        point = rowColumn,
                        action = action
                    ) ?: return@mapNotNull null
                    shifted to gable
                }
                .toMap()
        }

        /**
         * The marker value is kept as it is, and only the key's rowColumn is moved by column.
         * Markers on the deleted column are left out of the result.
         */
        private fun shiftMarkersByColumn(
            cellMarkersState: CellMarkersState,
            action: EditorAction.ShiftAction.ColumnShiftAction
        ): Map<MarkerKey, CellMarker> {
            return cellMarkersState.markers
                .mapNotNull { (markerKey, marker) ->
                    offsetPointByColumn(
                        point = markerKey.rowColumn,
                        action = action
                    )?.let {
                        markerKey.copy(rowColumn = it) to marker
                    }
                }
                .toMap()
        }

        /**
         * The row version of shiftMarkersByColumn. Entries whose point lies on the deleted row are
         * dropped.
         */
        private fun shiftMarkersByRow(
            cellMarkersState: CellMarkersState,
            action: EditorAction.ShiftAction.RowShiftAction
        ): Map<MarkerKey, CellMarker> {
            return cellMarkersState.markers
                .mapNotNull { (markerKey, marker) ->
                    offsetPointByRow(
                        point = markerKey.rowColumn,
                        action = action
                    )?.let {
                        markerKey.copy(rowColumn = it) to marker
                    }
                }
                .toMap()
        }

        /**
         * Returns the point's new position for one row insert or delete, or null when the point
         * itself is deleted. Every shift helper relies on that null to drop an entry.
         */
        private fun offsetPointByRow(
            point: RowColumn,
            action: EditorAction.ShiftAction.RowShiftAction
        ): RowColumn? {
            return when (action) {
                is EditorAction.ShiftAction.RowShiftAction.InsertRowAction -> {
                    when {
                        // The test is >=, so a point on the inserted row moves as well. For an
                        // insert at row 2, rows 2 and 5 take offsetRow(1) and row 1 is returned as
                        // it is.
                        point.row >= action.row -> point.offsetRow(1)
                        else -> point
                    }
                }
                is EditorAction.ShiftAction.RowShiftAction.DeleteRowAction -> {
                    when {
                        // For a delete at row 2, row 5 takes offsetRow(-1), row 2 returns null and
                        // is dropped, and row 1 is returned as it is. Only action.row is used; the
                        // action's count plays no part here.
                        point.row > action.row -> point.offsetRow(-1)
                        point.row == action.row -> null
                        else -> point
                    }
                }
            }
        }

        /**
         * The column version of offsetPointByRow. Only point.column is compared, so the row is
         * never changed here.
         */
        private fun offsetPointByColumn(
            point: RowColumn,
            action: EditorAction.ShiftAction.ColumnShiftAction
        ): RowColumn? {
            return when (action) {
                is EditorAction.ShiftAction.ColumnShiftAction.InsertColumnAction -> {
                    when {
                        // For an insert at column 0, every point has column >= 0 and takes
                        // offsetColumn(1).
                        point.column >= action.column -> point.offsetColumn(1)
                        else -> point
                    }
                }
                is EditorAction.ShiftAction.ColumnShiftAction.DeleteColumnAction -> {
                    when {
                        // For a delete at column 3, column 4 takes offsetColumn(-1), column 3
                        // becomes null and column 1 is kept.
                        point.column > action.column -> point.offsetColumn(-1)
                        point.column == action.column -> null
                        else -> point
                    }
                }
            }
        }

        /**
         * Each shift adds one HistoryChange that stores only the row or column index, not the
         * action's count, and the same instance is returned. applyHistory later changes the counts
         * by exactly one for each entry.
         */
        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is EditorAction.ShiftAction.RowShiftAction.DeleteRowAction -> {
                    history.add(HistoryChange.DeletionChange.DeleteRowChange(action.row))
                    this
                }
                is EditorAction.ShiftAction.ColumnShiftAction.DeleteColumnAction -> {
                    history.add(HistoryChange.DeletionChange.DeleteColumnChange(action.column))
                    this
                }
                is EditorAction.ShiftAction.RowShiftAction.InsertRowAction -> {
                    history.add(HistoryChange.InsertionChange.InsertRowChange(action.row))
                    this
                }
                is EditorAction.ShiftAction.ColumnShiftAction.InsertColumnAction -> {
                    history.add(HistoryChange.InsertionChange.InsertColumnChange(action.column))
                    this
                }
                is EditorAction.TransitionAction.ToAnchorsAction -> {
                    // ToAnchorsAction is the only transition this state handles, and it starts a
                    // new, empty DisabledKeysState. Any other transition falls to the throwing
                    // branch.
                    DisabledKeysState()
                }
                else -> throw IllegalUserActionException(action, this)
            }
        }

        override fun toString(): String {
            return "EditingMatrix(history=$history)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            with(parcel) {
                writeInt(history.size)
                // writeParcelable writes the class name before the data. This lets
                // HistoryStateCreator's readParcelable find each subclass's CREATOR. Each entry is
                // preceded by the size written on the line before.
                history.forEach { writeParcelable(it, i) }
            }
        }

        /**
         * Each leaf class stores one int, writes only that int, and is restored by its own creator
         * class further down.
         */
        sealed class HistoryChange : Parcelable {
            sealed class DeletionChange : HistoryChange() {
                data class DeleteRowChange(val row: Int) : DeletionChange() {
                    /**
                     * Returns the same text as InsertRowChange.toString, so a log of this text
                     * alone cannot tell a row delete from a row insert.
                     */
                    override fun toString(): String {
                        return "Row(row=$row)"
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(parcel: Parcel, i: Int) {
                        parcel.writeInt(row)
                    }

                    companion object {
                        @JvmField
                        val CREATOR = DeleteRowChangeCreator()
                    }
                }

                data class DeleteColumnChange(val column: Int) : DeletionChange() {
                    /**
                     * Returns the same text as InsertColumnChange.toString, so delete and insert
                     * cannot be told apart from this text.
                     */
                    override fun toString(): String {
                        return "Column(column=$column)"
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeInt(column)
                    }

                    companion object {
                        @JvmField
                        val CREATOR = DeleteColumnChangeCreator()
                    }
                }
            }

            sealed class InsertionChange : HistoryChange() {
                data class InsertRowChange(val row: Int) : InsertionChange() {
                    override fun toString(): String {
                        return "Row(row=$row)"
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(parcel: Parcel, i: Int) {
                        parcel.writeInt(row)
                    }

                    companion object {
                        @JvmField
                        val CREATOR = InsertRowChangeCreator()
                    }
                }

                data class InsertColumnChange(val column: Int) : InsertionChange() {
                    override fun toString(): String {
                        return "Column(column=$column)"
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(parcel: Parcel, i: Int) {
                        parcel.writeInt(column)
                    }

                    companion object {
                        @JvmField
                        val CREATOR = InsertColumnChangeCreator()
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = HistoryStateCreator()
        }
    }

    /**
     * Holds row heights keyed by RowColumn. The map is changed in place by reduce and
     * replaceHeights, and its contents drive equals and hashCode.
     */
    data class RowHeightsState(
        val heights: MutableMap<RowColumn, Int> = mutableMapOf()
    ) : EditorState(
        typeCode = 3,
        hintRes = AppResources.sizesHint,
        titleRes = AppResources.rowHeightsTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            // A null grid makes this false. Otherwise a grid of 5 rows needs exactly 4 height
            // entries; 3 or 5 entries give false.
            val rowCount = reducedState.value?.rowCount ?: return false
            return rowCount - 1 == heights.size
        }

        override fun accepts(action: EditorAction): Boolean {
            return when (action) {
                is ViewAction.OpenRowHeightsAction,
                is SetSizeAction.SetRowHeightAction,
                is SetColumnWidthsAction,
                is ResetAction -> true
                else -> false
            }
        }

        /**
         * Returns true for any other state, including null.
         */
        override fun canReplace(other: EditorState?): Boolean {
            return true
        }

        override fun getTitleText(context: Context): String {
            // The sum of heights is divided by 100f and passed as a float. For example, heights of
            // 150 and 250 give 4.0.
            return requireNotNull(titleRes) { "titleRes must not be null for state = $this" }
                .let { context.getString(it, heights.values.sum() / 100f) }
        }

        override fun applyAction(action: EditorAction, mediator: StateMediator) {
            when (action) {
                is SetSizeAction.SetRowHeightAction -> {
                    // Sends the same position and height that reduce writes into the map to the
                    // mediator's setCellSpan.
                    mediator.setCellSpan(action.position, action.height)
                }
                else -> Unit
            }
        }

        /**
         * Clears the map and then copies the new entries in, so the argument must not be heights
         * itself. shiftRowHeights always builds a new map.
         */
        fun replaceHeights(updatedHeights: Map<RowColumn, Int>) {
            heights.clear()
            heights.putAll(updatedHeights)
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is SetSizeAction.SetRowHeightAction -> {
                    // A second height for the same position overwrites the first, so the map holds
                    // one height per position.
                    heights[action.position] = action.height
                    this
                }
                is SetColumnWidthsAction -> {
                    ColumnWidthsState(widths = action.widths.toMutableMap())
                }
                is ResetAction -> {
                    // Steps back to a new, empty DisabledKeysState. The heights collected here are
                    // not carried over.
                    DisabledKeysState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun toString(): String {
            return "[${RowHeightsState::class.simpleName}] ($heights)"
        }

        /**
         * Writes the entry count, then for each entry the key followed by one int.
         * RowHeightsStateCreator reads them back in the same pairs.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(heights.size)
            heights.forEach { (rowColumn, height) ->
                rowColumn.writeToParcel(parcel, i)
                parcel.writeInt(height)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = RowHeightsStateCreator()
        }
    }

    /**
     * Holds column widths keyed by RowColumn. It follows the same rules as RowHeightsState,
     * applied to columns.
     */
    data class ColumnWidthsState(
        val widths: MutableMap<RowColumn, Int> = mutableMapOf()
    ) : EditorState(
        typeCode = 4,
        hintRes = AppResources.sizesHint,
        titleRes = AppResources.columnWidthsTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            // Like RowHeightsState but for columns: a 4-column grid needs exactly 3 width entries,
            // and a null grid gives false.
            val columnCount = reducedState.value?.columnCount ?: return false
            return columnCount - 1 == widths.size
        }

        override fun accepts(action: EditorAction): Boolean {
            // Any TransitionAction is accepted here, but reduce only handles ToAnchorsAction among
            // the transitions.
            return when (action) {
                is ViewAction.OpenColumnWidthsAction,
                is SetSizeAction.SetColumnWidthAction,
                is TransitionAction,
                is ResetAction -> true
                else -> false
            }
        }

        override fun canReplace(other: EditorState?): Boolean {
            return true
        }

        override fun getTitleText(context: Context): String {
            // For example, widths of 80 and 120 give 200 / 100f, which is 2.0, formatted into the
            // title.
            return requireNotNull(titleRes) { "titleRes must not be null for state = $this" }
                .let { context.getString(it, widths.values.sum() / 100f) }
        }

        /**
         * Clears the map and then copies the new entries in, so the argument must be a different
         * map from widths.
         */
        fun replaceWidths(updatedWidths: Map<RowColumn, Int>) {
            widths.clear()
            widths.putAll(updatedWidths)
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is SetSizeAction.SetColumnWidthAction -> {
                    widths[action.position] = action.width
                    this
                }
                is TransitionAction.ToAnchorsAction -> {
                    // The first ToAnchorsAction leads to CellMarkersState, not to AnchorsState. A
                    // second ToAnchorsAction, sent from CellMarkersState, reaches AnchorsState.
                    CellMarkersState()
                }
                is ResetAction -> {
                    // Steps back to a new, empty RowHeightsState.
                    RowHeightsState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun toString(): String {
            return "[${ColumnWidthsState::class.simpleName}] ($widths)"
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(widths.size)
            widths.forEach { (rowColumn, width) ->
                rowColumn.writeToParcel(parcel, i)
                parcel.writeInt(width)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = ColumnWidthsStateCreator()
        }
    }

    /**
     * The final state. It accepts nothing, replaces nothing, and reduce always throws.
     * shouldExportMatrix is true when reached from GablesState and false when reached from
     * ReadOnlyState.
     */
    data class FinishedState(val shouldExportMatrix: Boolean) : EditorState(
        typeCode = 8,
        hintRes = AppResources.finishedHint,
        titleRes = AppResources.finishedTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return false
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            // The boolean is stored as 1 or 0. FinishedStateCreator treats any non-zero value as
            // true.
            parcel.writeInt(if (shouldExportMatrix) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun accepts(action: EditorAction): Boolean {
            return false
        }

        override fun canReplace(other: EditorState?): Boolean {
            return false
        }

        override fun reduce(action: EditorAction): EditorState {
            throw IllegalUserActionException(action, this)
        }

        override fun toString(): String {
            return "Finished(shouldExportMatrix=$shouldExportMatrix)"
        }

        companion object {
            @JvmField
            val CREATOR = FinishedStateCreator()
        }
    }

    /**
     * Holds a CellMarker for each MarkerKey. The markers are edited by reduce and are moved by
     * HistoryState through replaceMarkers.
     */
    data class CellMarkersState(
        val markers: MutableMap<MarkerKey, CellMarker> = mutableMapOf()
    ) : EditorState(
        typeCode = 5,
        hintRes = AppResources.markersHint,
        titleRes = AppResources.markersTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return true
        }

        /**
         * A marker toggle is accepted only when its position is not disabled in the cell.
         */
        override fun accepts(action: EditorAction): Boolean {
            return when (action) {
                is ViewAction.MarkerToggleAction -> {
                    action.key !in action.marker.disabledStates
                }
                is TransitionAction.ToAnchorsAction,
                is ResetAction -> true
                else -> false
            }
        }

        override fun canReplace(other: EditorState?): Boolean {
            return true
        }

        override fun getTitleText(context: Context): String {
            // Counts the marker entries of enabled cells only. For example, enabled cells holding
            // 2 and 3 markers plus a disabled cell holding 4 give a count of 5.
            return requireNotNull(titleRes) {
                "titleRes must not be null for state = $this"
            }.let {
                context.getString(
                    it,
                    markers
                        .filter { it.value.isEnabled }
                        .map { it.value.markers }
                        .sumBy { it.size }
                )
            }
        }

        /**
         * Clears the map and then puts the new entries, so any key missing from the argument is
         * lost. The argument must be a different map from markers.
         */
        fun replaceMarkers(updatedMarkers: Map<MarkerKey, CellMarker>) {
            markers.clear()
            markers.putAll(updatedMarkers)
        }

        /**
         * Unlike replaceMarkers, this keeps existing entries and overwrites only the keys that are
         * passed in.
         */
        fun addMarkers(keyToMarkers: Map<MarkerKey, CellMarker>) {
            markers.putAll(keyToMarkers)
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is MarkerAction.SetMarkerAction -> {
                    when {
                        // An empty list removes the key altogether, so no entry with an empty
                        // marker list is ever stored by this branch.
                        action.markers.isEmpty() -> {
                            markers.remove(action.key)
                        }
                        else -> {
                            // A new CellMarker is built from the action's list alone, so it
                            // replaces whatever was stored at that key before.
                            markers[action.key] = CellMarker(
                                markers = action.markers
                            )
                        }
                    }

                    this
                }
                is MarkerAction.ReplaceMarkersAction -> {
                    when {
                        // An empty map clears every marker. A non-empty map changes only the keys
                        // it contains: enabled entries are stored, disabled entries are removed,
                        // and keys it does not mention are kept.
                        action.markers.isEmpty() -> {
                            markers.clear()
                        }
                        else -> {
                            action.markers.forEach { (key, marker) ->
                                when (marker.isEnabled) {
                                    true -> markers[key] = marker
                                    false -> markers.remove(key)
                                }
                            }
                        }
                    }

                    this
                }
                is TransitionAction.ToAnchorsAction -> {
                    // Goes to a new, empty AnchorsState, and the markers stay behind in this
                    // instance.
                    AnchorsState()
                }
                is ResetAction -> {
                    // Steps back to a new, empty ColumnWidthsState.
                    ColumnWidthsState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun toString(): String {
            return "[${CellMarkersState::class.simpleName}] ($markers)"
        }

        /**
         * Writes the entry count, then for each entry the key followed by the marker.
         * CellMarkersStateCreator reads them back in that order.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(markers.size)
            markers.forEach { (key, marker) ->
                key.writeToParcel(parcel, i)
                marker.writeToParcel(parcel, i)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = CellMarkersStateCreator()
        }
    }

    /**
     * Holds an Anchors value for each AnchorKey. Entries are stored only when hasAnchors is true.
     */
    data class AnchorsState(
        val anchors: MutableMap<AnchorKey, Anchors> = mutableMapOf()
    ) : EditorState(
        typeCode = 6,
        hintRes = AppResources.anchorsHint,
        titleRes = AppResources.anchorsTitle
    ) {
        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return true
        }

        override fun accepts(action: EditorAction): Boolean {
            // LockAction and ResetAction are listed explicitly; any other action is accepted only
            // if it is a TransitionAction.
            return when (action) {
                is ViewAction.LockAction,
                is ResetAction -> true
                else -> action is TransitionAction
            }
        }

        override fun canReplace(other: EditorState?): Boolean {
            return true
        }

        override fun getTitleText(context: Context): String {
            // Adds up the sizes of getVisibleAnchors for every entry, so anchors that are stored
            // but not visible do not count toward the title.
            return requireNotNull(titleRes) { "titleRes must not be null for state = $this" }
                .let {
                    context.getString(
                        it,
                        anchors
                            .map { it.value.getVisibleAnchors() }
                            .sumBy { it.size }
                    )
                }
        }

        /**
         * Clears the map and then puts the new entries, so the argument must not be the anchors
         * map itself.
         */
        fun replaceAnchors(updatedAnchors: Map<AnchorKey, Anchors>) {
            anchors.clear()
            anchors.putAll(updatedAnchors)
        }

        /**
         * Merges the given anchors in: existing keys are overwritten and all other keys are kept.
         */
        fun addAnchors(keyToAnchors: Map<AnchorKey, Anchors>) {
            anchors.putAll(keyToAnchors)
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is AnchorAction.SetAnchorAction -> {
                    when {
                        // An Anchors value with no anchors removes the key instead of being
                        // stored.
                        action.anchors.hasAnchors() -> anchors[action.key] = action.anchors
                        else -> anchors.remove(action.key)
                    }

                    this
                }
                is AnchorAction.ReplaceAnchorsAction -> {
                    when {
                        action.anchors.isEmpty() -> anchors.clear()
                        else -> {
                            // The lambda's anchors parameter hides the property of the same name,
                            // so this.anchors is needed to reach the map.
                            action.anchors.forEach { (key, anchors) ->
                                when {
                                    anchors.hasAnchors() -> this.anchors[key] = anchors
                                    else -> this.anchors.remove(key)
                                }
                            }
                        }
                    }

                    this
                }
                is TransitionAction -> {
                    // Any TransitionAction leads to a new GablesState, whichever transition it is.
                    GablesState()
                }
                is ResetAction -> {
                    CellMarkersState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun toString(): String {
            return "[${AnchorsState::class.simpleName}] ($anchors)"
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(anchors.size)
            // The lambda parameter anchors hides the map property. The code writes each key and
            // then that entry's value, in the order AnchorsStateCreator reads them.
            anchors.forEach { (key, anchors) ->
                key.writeToParcel(parcel, i)
                anchors.writeToParcel(parcel, i)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = AnchorsStateCreator()
        }
    }

    /**
     * Holds a BuildingPointState for each RowColumn, moved by HistoryState on row and column
     * shifts like the other step states.
     */
    data class GablesState(
        val gables: MutableMap<RowColumn, BuildingPointState> = mutableMapOf()
    ) : EditorState(
        typeCode = 7,
        hintRes = AppResources.gablesHint,
        titleRes = AppResources.gablesTitle
    ) {
        override val kind: Int
            get() = LogoResources.gablesLogo

        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return true
        }

        override fun accepts(action: EditorAction): Boolean {
            return when (action) {
                is ViewAction.GableLockAction,
                is SetGableAction,
                is ResetAction -> true
                else -> action is TransitionAction
            }
        }

        override fun canReplace(other: EditorState?): Boolean {
            return true
        }

        override fun getTitleText(context: Context): String {
            // The number in the title is simply the number of stored gables.
            return requireNotNull(titleRes) { "titleRes must not be null for state = $this" }
                .let { context.getString(it, gables.size) }
        }

        /**
         * Clears the map and then puts the new entries, so the argument must be a different map
         * from gables.
         */
        fun replaceGables(updatedGableState: Map<RowColumn, BuildingPointState>) {
            gables.clear()
            gables.putAll(updatedGableState)
        }

        fun addGables(keyToGable: Map<RowColumn, BuildingPointState>) {
            gables.putAll(keyToGable)
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is SetGableAction -> {
                    when {
                        // A null gable removes that position's entry; a non-null gable is stored
                        // at the position and overwrites any earlier one.
                        action.gable == null -> {
                            gables.remove(action.position)
                        }
                        else -> {
                            gables[action.position] = action.gable
                        }
                    }

                    this
                }
                is TransitionAction -> {
                    // Any TransitionAction finishes the editor with shouldExportMatrix set to
                    // true.
                    FinishedState(true)
                }
                is ResetAction -> {
                    // Steps back to a new, empty AnchorsState.
                    AnchorsState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        override fun toString(): String {
            return "[${GablesState::class.simpleName}] ($gables)"
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(gables.size)
            gables.forEach { (key, value) ->
                key.writeToParcel(parcel, i)
                value.writeToParcel(parcel, i)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = GablesStateCreator()
        }
    }

    /**
     * A view-only state that shows a fixed title, reports isInteractive as false, and can only
     * leave through a TransitionAction to a FinishedState that does not export.
     */
    data class ReadOnlyState(override val title: String) : EditorState(
        typeCode = 10,
        hintRes = AppResources.readOnlyHint,
        title = title
    ) {
        override val kind: Int
            get() = LogoResources.readOnlyLogo

        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>) = true

        override fun accepts(action: EditorAction): Boolean =
            when (action) {
                is ViewAction.MarkerToggleAction,
                ViewAction.LockAction -> true
                else -> false
            }

        override fun canReplace(other: EditorState?): Boolean = false

        override fun reduce(action: EditorAction): EditorState =
            when (action) {
                is TransitionAction -> FinishedState(shouldExportMatrix = false)
                else -> throw IllegalUserActionException(action, this)
            }

        override fun isInteractive(): Boolean = false

        override fun toString(): String {
            return "ReadOnly(title=$title)"
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            // Writes only the title. ReadOnlyStateCreator applies !! to it, so a null string in
            // the parcel throws when it is read back.
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = ReadOnlyStateCreator()
        }
    }

    /**
     * Describes the chosen grid size and orientation, and converts between flat cell indices and
     * row/column pairs. Index 0 lands on row rowCount - 1, and Side.Right mirrors the columns.
     */
    data class GridSelectionState(
        val rowCount: Int,
        val columnCount: Int,
        val orientation: Side
    ) : EditorState(
        typeCode = 1,
        hintRes = AppResources.gridHint,
        titleRes = AppResources.gridTitle
    ) {
        val cellCount: Int
            get() = rowCount * columnCount

        fun toRowAndColumn(index: Int): Pair<Int, Int> {
            // For 3 rows and 4 columns, index 5 gives row 3 - 1 - 1 = 1. The column is 5 % 4 = 1
            // for Left, and 3 - 1 = 2 for Right.
            return (rowCount - 1 - index / columnCount) to when (orientation) {
                Side.Left -> index.rem(columnCount)
                Side.Right -> (columnCount - 1) - index.rem(columnCount)
            }
        }

        override fun isEnabledFor(reducedState: Lazy<GridSelectionState?>): Boolean {
            return true
        }

        override fun accepts(action: EditorAction): Boolean {
            return when (action) {
                is TransitionAction.ToDisabledKeysAction -> true
                else -> false
            }
        }

        override fun canReplace(other: EditorState?): Boolean {
            return false
        }

        override fun reduce(action: EditorAction): EditorState {
            return when (action) {
                is TransitionAction.ToDisabledKeysAction -> {
                    DisabledKeysState()
                }
                else -> {
                    throw IllegalUserActionException(action, this)
                }
            }
        }

        fun applyHistory(history: HistoryState?): GridSelectionState {
            // A null history returns this, and an empty history also gives back this as the fold's
            // starting value. Each change makes a new copy with one count raised or lowered by
            // one; for example, 5 rows with InsertRow, DeleteRow, DeleteRow end up with 4.
            return (history ?: return this)
                .history
                .fold(this) { state, historyChange ->
                    when (historyChange) {
                        is HistoryState.HistoryChange.InsertionChange.InsertRowChange -> {
                            state.copyWith(rowCount = state.rowCount + 1)
                        }
                        is HistoryState.HistoryChange.InsertionChange.InsertColumnChange -> {
                            state.copyWith(columnCount = state.columnCount + 1)
                        }
                        is HistoryState.HistoryChange.DeletionChange.DeleteRowChange -> {
                            state.copyWith(rowCount = state.rowCount - 1)
                        }
                        is HistoryState.HistoryChange.DeletionChange.DeleteColumnChange -> {
                            state.copyWith(columnCount = state.columnCount - 1)
                        }
                    }
                }
        }

        /**
         * This is the inverse of toRowAndColumn. For 3 rows and 4 columns, (1, 1) on Left gives r
         * = 1, col = 1 and index 5, and (1, 2) on Right flips col to 1, which also gives 5. Any
         * pair outside the grid returns -1.
         */
        fun indexOf(row: Int, column: Int): Int {
            var col = column
            var r = rowCount - 1 - row

            when (orientation) {
                Side.Right -> {
                    col = columnCount - 1 - col
                }
                Side.Left -> {
                }
            }

            return if (r in 0 until rowCount && col in 0 until columnCount) {
                r * columnCount + col
            } else {
                -1
            }
        }

        fun isLastRowIndex(index: Int): Boolean {
            // Limits the index to the top index block, from cellCount - columnCount up to
            // cellCount, leaving out the isAtEnd index. For 3 by 4 on Left, indices 9 to 11
            // qualify and 8 does not; on Right, indices 8 to 10 qualify and 11 does not.
            return !isAtEnd(index) &&
                index >= (cellCount - columnCount) &&
                index < cellCount
        }

        fun isAtRowEdge(index: Int): Boolean {
            // On Left the edge is a multiple of columnCount, and on Right it is the last index of
            // each block of columnCount. For 4 columns on Left, indices 0, 4 and 8 match unless
            // one of them is the isAtEnd index.
            return !isAtEnd(index) &&
                when (orientation) {
                    Side.Left -> index % columnCount == 0
                    Side.Right -> index % columnCount == columnCount - 1
                }
        }

        /**
         * For 3 by 4, this is index 8 on Left and index 11 on Right.
         */
        fun isAtEnd(position: Int): Boolean {
            return when (orientation) {
                Side.Left -> position == cellCount - columnCount
                Side.Right -> position == cellCount - 1
            }
        }

        fun getRowOffset(index: Int): Int {
            // Left uses an offset of 1 and Right uses 2. For 3 by 4, index 5 has row 1, so Left
            // gives 5 - (3 - 2) = 4 and Right gives 5 - (3 - 3) = 5.
            val rowOffset = when (orientation) {
                Side.Left -> 1
                Side.Right -> 2
            }

            val row = toRowAndColumn(index).first

            return index - (rowCount - (row + rowOffset))
        }

        /**
         * Builds a new state with any field left out keeping its current value. applyHistory uses
         * it to change one count at a time.
         */
        fun copyWith(
            rowCount: Int = this.rowCount,
            columnCount: Int = this.columnCount,
            orientation: Side = this.orientation
        ): GridSelectionState {
            return GridSelectionState(
                rowCount = rowCount,
                columnCount = columnCount,
                orientation = orientation
            )
        }

        override val isSelectable: Boolean
            get() = true

        override fun toString(): String {
            return "[${GridSelectionState::class.simpleName}] ($rowCount/$columnCount - $orientation)"
        }

        /**
         * The orientation is stored by its enum name and restored with Side.valueOf, so renaming a
         * Side constant makes older parcels throw when they are read back.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            with(parcel) {
                writeInt(rowCount)
                writeInt(columnCount)
                writeString(orientation.name)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = GridSelectionStateCreator()
        }
    }

    /**
     * Reads the count and then that many key and value pairs. Kotlin evaluates the two sides of
     * the pair from left to right, so the RowColumn is read before the BuildingPointState,
     * matching writeToParcel. If the parcel repeats a key, toMap keeps the later value.
     */
    class GablesStateCreator : Creator<GablesState> {
        override fun createFromParcel(parcel: Parcel): GablesState {
            val size = parcel.readInt()
            val gables = MutableList(size) {
                parcelableCreator<RowColumn>().createFromParcel(parcel) to
                    parcelableCreator<BuildingPointState>().createFromParcel(parcel)
            }.toMap()
            return GablesState(gables = gables.toMutableMap())
        }

        /**
         * Returns an array of the requested size filled with nulls; the Parcelable framework fills
         * it in. The other creators below do the same.
         */
        override fun newArray(size: Int): Array<GablesState?> {
            return arrayOfNulls(size)
        }
    }

    class AnchorsStateCreator : Creator<AnchorsState> {
        override fun createFromParcel(parcel: Parcel): AnchorsState {
            val size = parcel.readInt()
            // The key is read before its Anchors, in the order AnchorsState.writeToParcel writes
            // them, and toMutableMap gives the state its own editable map.
            val anchors = MutableList(size) {
                val key = parcelableCreator<AnchorKey>().createFromParcel(parcel)
                val anchors = parcelableCreator<Anchors>().createFromParcel(parcel)
                key to anchors
            }.toMap()
            return AnchorsState(anchors = anchors.toMutableMap())
        }

        override fun newArray(size: Int): Array<AnchorsState?> {
            return arrayOfNulls(size)
        }
    }

    class CellMarkersStateCreator : Creator<CellMarkersState> {
        override fun createFromParcel(parcel: Parcel): CellMarkersState {
            val size = parcel.readInt()
            val markers = MutableList(size) {
                val key = parcelableCreator<MarkerKey>().createFromParcel(parcel)
                // The value is read with CellMarker's own CREATOR, right after its key, matching
                // the order in which CellMarkersState writes each pair.
                val markers = CellMarker.CREATOR.createFromParcel(parcel)
                key to markers
            }.toMap()
            return CellMarkersState(markers = markers.toMutableMap())
        }

        override fun newArray(size: Int): Array<CellMarkersState?> {
            return arrayOfNulls(size)
        }
    }

    class FinishedStateCreator : Creator<FinishedState> {
        override fun createFromParcel(parcel: Parcel): FinishedState {
            // Any non-zero int becomes true, which matches the 1 or 0 that FinishedState writes.
            return FinishedState(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<FinishedState?> {
            return arrayOfNulls(size)
        }
    }

    class ReadOnlyStateCreator : Creator<ReadOnlyState> {
        override fun createFromParcel(parcel: Parcel): ReadOnlyState {
            return ReadOnlyState(title = parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ReadOnlyState?> {
            return arrayOfNulls(size)
        }
    }

    class RowHeightsStateCreator : Creator<RowHeightsState> {
        override fun createFromParcel(parcel: Parcel): RowHeightsState {
            val size = parcel.readInt()
            val heights = MutableList(size) {
                // Each height int is read right after its RowColumn, in the order RowHeightsState
                // wrote them.
                parcelableCreator<RowColumn>().createFromParcel(parcel) to
                    parcel.readInt()
            }.toMap()
            return RowHeightsState(heights = heights.toMutableMap())
        }

        override fun newArray(size: Int): Array<RowHeightsState?> {
            return arrayOfNulls(size)
        }
    }

    class ColumnWidthsStateCreator : Creator<ColumnWidthsState> {
        override fun createFromParcel(parcel: Parcel): ColumnWidthsState {
            val size = parcel.readInt()
            val widths = MutableList(size) {
                // The same layout as RowHeightsStateCreator: each width int follows its RowColumn.
                parcelableCreator<RowColumn>().createFromParcel(parcel) to
                    parcel.readInt()
            }.toMap()
            return ColumnWidthsState(widths = widths.toMutableMap())
        }

        override fun newArray(size: Int): Array<ColumnWidthsState?> {
            return arrayOfNulls(size)
        }
    }

    class DisabledKeysStateCreator : Creator<DisabledKeysState> {
        override fun createFromParcel(parcel: Parcel): DisabledKeysState {
            // The main key list is read first, then the second count and the initial keys. Passing
            // initialKeys explicitly stops the constructor's default from copying disabledKeys
            // instead.
            val baseSize = parcel.readInt()
            val baseKeys = MutableList(baseSize) {
                parcelableCreator<CellPositionKey>().createFromParcel(parcel)
            }

            val intialSize = parcel.readInt()
            val initialKeys = MutableList(intialSize) {
                parcelableCreator<CellPositionKey>().createFromParcel(parcel)
            }

            return DisabledKeysState(
                disabledKeys = baseKeys,
                initialDisabledKeys = initialKeys.toSet()
            )
        }

        override fun newArray(size: Int): Array<DisabledKeysState?> {
            return arrayOfNulls(size)
        }
    }

    class HistoryStateCreator : Creator<HistoryState> {
        override fun createFromParcel(parcel: Parcel): HistoryState {
            val size = parcel.readInt()
            return HistoryState(
                history = MutableList(size) {
                    // Uses HistoryState's class loader so that readParcelable can load the
                    // HistoryChange subclass named in the parcel. !! throws if an entry was
                    // written as null.
                    parcel.readParcelable<HistoryState.HistoryChange>(
                        HistoryState::class.java.classLoader
                    )!!
                }
            )
        }

        override fun newArray(size: Int): Array<HistoryState?> {
            return arrayOfNulls(size)
        }
    }

    class DeleteRowChangeCreator : Creator<HistoryState.HistoryChange.DeletionChange.DeleteRowChange> {
        override fun createFromParcel(parcel: Parcel): HistoryState.HistoryChange.DeletionChange.DeleteRowChange {
            // Reads back the single int written by DeleteRowChange.writeToParcel.
            return HistoryState.HistoryChange.DeletionChange.DeleteRowChange(parcel.readInt())
        }

        override fun newArray(size: Int): Array<HistoryState.HistoryChange.DeletionChange.DeleteRowChange?> {
            return arrayOfNulls(size)
        }
    }

    class DeleteColumnChangeCreator : Creator<HistoryState.HistoryChange.DeletionChange.DeleteColumnChange> {
        override fun createFromParcel(parcel: Parcel): HistoryState.HistoryChange.DeletionChange.DeleteColumnChange {
            // Reads back the column int that DeleteColumnChange wrote.
            return HistoryState.HistoryChange.DeletionChange.DeleteColumnChange(parcel.readInt())
        }

        override fun newArray(size: Int): Array<HistoryState.HistoryChange.DeletionChange.DeleteColumnChange?> {
            return arrayOfNulls(size)
        }
    }

    class InsertRowChangeCreator : Creator<HistoryState.HistoryChange.InsertionChange.InsertRowChange> {
        override fun createFromParcel(parcel: Parcel): HistoryState.HistoryChange.InsertionChange.InsertRowChange {
            // Reads back the row int that InsertRowChange wrote.
            return HistoryState.HistoryChange.InsertionChange.InsertRowChange(parcel.readInt())
        }

        override fun newArray(size: Int): Array<HistoryState.HistoryChange.InsertionChange.InsertRowChange?> {
            return arrayOfNulls(size)
        }
    }

    class InsertColumnChangeCreator : Creator<HistoryState.HistoryChange.InsertionChange.InsertColumnChange> {
        override fun createFromParcel(parcel: Parcel): HistoryState.HistoryChange.InsertionChange.InsertColumnChange {
            // Reads back the column int that InsertColumnChange wrote.
            return HistoryState.HistoryChange.InsertionChange.InsertColumnChange(parcel.readInt())
        }

        override fun newArray(size: Int): Array<HistoryState.HistoryChange.InsertionChange.InsertColumnChange?> {
            return arrayOfNulls(size)
        }
    }

    class GridSelectionStateCreator : Creator<GridSelectionState> {
        override fun createFromParcel(parcel: Parcel): GridSelectionState {
            // Named arguments are evaluated in the order they are written, so rowCount is read
            // before columnCount and then the orientation name, matching writeToParcel.
            return GridSelectionState(
                rowCount = parcel.readInt(),
                columnCount = parcel.readInt(),
                orientation = Side.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<GridSelectionState?> {
            return arrayOfNulls(size)
        }
    }

    class IdleStateCreator : Creator<IdleState> {
        override fun createFromParcel(parcel: Parcel): IdleState {
            // Reads and discards the int written by IdleState.writeToParcel so the parcel position
            // stays in step, then returns the singleton.
            parcel.readInt()
            return IdleState
        }

        override fun newArray(size: Int): Array<IdleState?> {
            return arrayOfNulls(size)
        }
    }
}
