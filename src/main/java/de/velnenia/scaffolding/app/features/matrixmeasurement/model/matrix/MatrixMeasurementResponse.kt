/*
 * Translates matrix measurements between the API response, the editor's output states and
 * MatrixWithCells, and from MatrixWithCells back to a set of editor states. The editor grid keeps
 * row 0 for row heights and column 0 for column widths, so its counts are one larger than the
 * measurement's rows and columns. The conversions subtract that one or add it back. Small
 * when-based helpers map between orientations, border sides, decorations and grid sides, and throw
 * IllegalArgumentException for values with no counterpart.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import app.anchor.Anchor as Anchor2
import app.anchor.AnchorType
import app.anchor.Anchors
import app.board.CellMarker
import app.board.CellType
import app.board.Decoration
import app.board.Decoration.Border as BorderDecoration
import app.board.Decoration.EmptyDecoration
import app.board.Marker as Marker2
import app.building.BuildingPointState
import app.building.BuildingPointType
import matrix.cell.Side as BorderPosition
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart
import de.velnenia.scaffolding.app.utilities.extensions.toMutableCopy
import app.grid.AnchorKey
import app.grid.CellPositionKey
import app.grid.EditorState
import app.grid.EditorState.AnchorsState
import app.grid.EditorState.CellMarkersState
import app.grid.EditorState.ColumnWidthsState
import app.grid.EditorState.DisabledKeysState
import app.grid.EditorState.GablesState
import app.grid.EditorState.GridSelectionState
import app.grid.EditorState.HistoryState
import app.grid.EditorState.IdleState
import app.grid.EditorState.RowHeightsState
import app.grid.MarkerKey
import app.grid.RowColumn
import app.grid.Side
import matrix.measurement.MatrixMeasurementOutput
import java.util.UUID

/**
 * Represents the response of the API for a matrix measurement with the given [id]
 */
@JsonClass(generateAdapter = true)
data class MatrixMeasurementResponse(

        /**
         * The measurement identifier
         */
        val id: String,

        /**
         * Number of rows
         */
        val rows: Int,

        /**
         * Number of columns
         */
        val columns: Int,

        /**
         * The horizontal orientation as API string
         */
        val horizontalPosition: String,

        /**
         * Matrix cells, see the [MatrixMeasurementCell] object
         */
        val cells: List<MatrixMeasurementCell>

) : Mapper<MatrixWithCells> {

    /**
     * A horizontalPosition string that fromApi does not recognise falls back to Left instead of
     * failing.
     */
    override fun mapped(): MatrixWithCells {
        val orientation = MatrixMeasurement.Orientation.fromApi(horizontalPosition) ?: MatrixMeasurement.Orientation.Left
        // Data from the API is never pending, and each cell is mapped with this measurement's id.
        return MatrixWithCells(
                matrix = MatrixMeasurement(
                        id = id,
                        orientation = orientation,
                        rows = rows,
                        columns = columns,
                        isPending = false
                ),
                cells = cells.map { it.mapped(id)}
        )
    }
}

/**
 * Builds MatrixWithCells from the editor's states. The grid returned by applyHistory gives the
 * size and orientation. Each non-header cell takes its markers, anchors, gables, size and mounted
 * flag from the other states.
 */
fun MatrixMeasurementOutput.mapped(id: String?): MatrixWithCells {
    // first() throws NoSuchElementException if the grid, markers, anchors, gables, row-heights or
    // column-widths state is absent. The history and disabled-keys states are optional, and the
    // last one of each is used.
    val gridSelectionState = states.filterIsInstance<GridSelectionState>().first()
    val historyState = states.filterIsInstance<HistoryState>().lastOrNull()
    val cellMarkersState = states.filterIsInstance<CellMarkersState>().first()
    val anchorsState = states.filterIsInstance<AnchorsState>().first()
    val gablesState = states.filterIsInstance<GablesState>().first()
    val disabledKeysState = states.filterIsInstance<DisabledKeysState>().lastOrNull()
    val rowHeightsState = states.filterIsInstance<RowHeightsState>().first()
    val columnWidthsState = states.filterIsInstance<ColumnWidthsState>().first()
    val updatedGrid = gridSelectionState.applyHistory(historyState)

    // Cells are visited by flat index. An index with no entry in indexToDisplayIndex is dropped,
    // and so is any index in header row 0 or header column 0.
    val cells = (0 until updatedGrid.cellCount).mapNotNull { cellIndex ->
        val cellType = indexToDisplayIndex[cellIndex] ?: return@mapNotNull null
        val cellTypeVariant = indexToOriginIndex[cellIndex]
        val (row, column) = updatedGrid.toRowAndColumn(cellIndex)
        // Row 0 and column 0 hold the row heights and column widths, not cells
        if (row == 0 || column == 0) return@mapNotNull null
        val rowColumn = RowColumn(row, column)
        // Markers on a cell's borders and on its interior share the cell's rowColumn and differ
        // only in position, so filtering on rowColumn gathers all of them. Each CellMarker expands
        // to one Marker per contained marker, sharing its position and enabled flag.
        val cellMarkers = cellMarkersState.markers.filterKeys { it.rowColumn == RowColumn(row, column) }
        val cellAnchors = anchorsState.anchors.filterKeys { it.rowColumn == rowColumn }
        val cellGables = gablesState.gables.filterKeys { it == rowColumn }
        val markers = cellMarkers.flatMap { (markerKey, cellMarker) ->
            cellMarker.markers.map {
                Marker(
                    attachedTo = markerKey.position.toOrientationFromMarkerPosition(),
                    value = it.id,
                    isDisabled = !cellMarker.isEnabled
                )
            }
        }
        // Anchors are flattened the same way, and the group's enabled flag is inverted into
        // isDisabled for every anchor in it.
        val anchors = cellAnchors.flatMap { (anchorKey, anchor) ->
            anchor.anchors.map {
                Anchor(
                    attachedTo = anchorKey.position.toBorderOrientation(),
                    type = it.type.id,
                    heightInCentimeters = it.height,
                    isDisabled = !anchor.isEnabled,
                    isChecked = it.isChecked
                )
            }
        }
        // A gable without an id gets connectionOrder 0.
        val buildingPoints = cellGables.values.map {
            BuildingPoint(
                type = it.type.id,
                heightInCentimeters = it.firstValue,
                connectionOrder = it.id ?: 0,
                widthInCentimeters = it.secondValue
            )
        }
        val disabledKeys = disabledKeysState?.disabledKeys ?: emptyList()
        // A cell counts as mounted unless its interior key (rowColumn with EmptyDecoration) is
        // among the disabled keys. Without a disabled-keys state, every cell is mounted.
        val mounted = CellPositionKey(rowColumn, EmptyDecoration) !in disabledKeys
        // Heights are stored per row in column 0 and widths per column in row 0. Cell (2,3)
        // therefore reads its height at (2,0) and its width at (0,3), and each defaults to 0 when
        // unset.
        val height = rowHeightsState.heights[RowColumn(row, 0)] ?: 0
        val width = columnWidthsState.widths[RowColumn(0, column)] ?: 0

        CellWithAccessories(
            cell = Cell(
                displayIndex = cellType,
                originIndex = cellTypeVariant,
                heightInCentimeters = height,
                widthInCentimeters = width,
                depthInCentimeters = 65,
                isMounted = mounted
            ),
            markers = markers,
            anchors = anchors,
            buildingPoints = buildingPoints
        )
    }
    // A null id gets a new random UUID. The header row and column are subtracted, so a 4 by 5 grid
    // becomes 3 rows and 4 columns.
    return MatrixWithCells(
        MatrixMeasurement(
            id = id ?: UUID.randomUUID().toString(),
            orientation = updatedGrid.orientation.toMatrixOrientation(),
            rows = updatedGrid.rowCount - 1,
            columns = updatedGrid.columnCount - 1
        ),
        cells
    )
}

/**
 * Rebuilds the editor states from MatrixWithCells, the reverse direction of
 * MatrixMeasurementOutput.mapped. Marker ids are resolved against availableMarkers.
 */
fun toStates(matrixWithCells: MatrixWithCells, availableMarkers: Set<Marker2>): Set<EditorState> {
    val (matrix, cells) = matrixWithCells
    // One is added to each count for the header row and column, so 3 rows and 4 columns give a 4
    // by 5 grid.
    val grid = GridSelectionState(matrix.rows + 1, matrix.columns + 1, matrix.orientation.toOrientationFromMatrix())

    val disabledKeys = mutableListOf<CellPositionKey>()

    cells.forEach { cellWithAccessories ->
        if (!cellWithAccessories.cell.isMounted) {
            // Only unmounted cells are listed, using the same interior key that mapped checks.
            disabledKeys += CellPositionKey(cellWithAccessories.rowColumn(grid), EmptyDecoration)
        }
    }
    // associate keeps the last value per key. When several cells share a row, the last cell's
    // height becomes the row height, and widths per column behave the same way.
    val rowHeights = cells.associate {
        RowColumn(it.rowColumn(grid).row, 0) to it.cell.heightInCentimeters
    }.toMutableCopy()
    val columnWidths = cells.associate {
        RowColumn(0, it.rowColumn(grid).column) to it.cell.widthInCentimeters
    }.toMutableCopy()

    val markers = cells.filter {
        it.markers.isNotEmpty()
    }.map {
        // Markers are grouped per cell and position. Marker values that match no id in
        // availableMarkers are dropped, and the cell's mounted flag becomes the group's enabled
        // flag.
        it.markers.groupBy { marker -> MarkerKey(it.rowColumn(grid), marker.attachedTo.toMarkerPosition()) }
            .map { (markerKey, markers) ->
                markerKey to CellMarker(
                    markers.mapNotNull { marker ->
                        availableMarkers.find { it.id == marker.value }
                    },
                    it.cell.isMounted
                )
            }
    }
        .flatten()
        .toMap()
        .toMutableCopy()

    val anchors = cells.filter {
        it.anchors.isNotEmpty()
    }.map {
        // Anchor types are rebuilt from the stored type id with an empty name, and each group also
        // carries the cell's height.
        it.anchors.groupBy { anchor -> AnchorKey(it.rowColumn(grid), anchor.attachedTo.toBorderPosition()) }
            .map { (anchorKey, anchors) ->
                anchorKey to Anchors(
                    anchors.map { anchor -> Anchor2(anchor.heightInCentimeters, AnchorType(anchor.type, ""), anchor.isChecked) },
                    it.cell.heightInCentimeters,
                    it.cell.isMounted
                )
            }
    }
        .flatten()
        .toMap()
        .toMutableCopy()

    val gables = cells.filter {
        it.buildingPoints.isNotEmpty()
    }.map {
        // Only the first building point of each cell is carried into the gables state.
        val gable = it.buildingPoints.first()
        it.rowColumn(grid) to BuildingPointState(
            gable.heightInCentimeters,
            gable.widthInCentimeters,
            BuildingPointType(gable.type, "", ""),
            gable.connectionOrder
        )
    }
        .toMap()
        .toMutableCopy()

    // IdleState is returned alongside the data states, and no history state is produced.
    return setOf(
        IdleState,
        grid,
        DisabledKeysState(disabledKeys),
        RowHeightsState(rowHeights),
        ColumnWidthsState(columnWidths),
        CellMarkersState(markers),
        AnchorsState(anchors),
        GablesState(gables)
    )
}

/**
 * Extension form of toStates with an explicit JVM method name.
 */
@JvmName("matrixToStates")
fun MatrixWithCells.matrixToStates(availableMarkers: Set<Marker2>): Set<EditorState> =
    toStates(this, availableMarkers)

/**
 * Fixed one-to-one lookup from part decoration types to editor cell types. Only Board carries a
 * drawable resource.
 */
fun MatrixMeasurementAvailablePart.DecorationType.toDecorationType(): CellType = when (this) {
    MatrixMeasurementAvailablePart.DecorationType.Dots -> CellType.DottedType
    MatrixMeasurementAvailablePart.DecorationType.Mesh -> CellType.PlainType
    MatrixMeasurementAvailablePart.DecorationType.Crosses -> CellType.SolidType
    MatrixMeasurementAvailablePart.DecorationType.Diagonal -> CellType.HollowType
    MatrixMeasurementAvailablePart.DecorationType.Stair -> CellType.WavyType
    MatrixMeasurementAvailablePart.DecorationType.Board -> CellType.Board(R.drawable.matrix_board_logo)
    MatrixMeasurementAvailablePart.DecorationType.GridBeam -> CellType.StripedType
    MatrixMeasurementAvailablePart.DecorationType.OuterSideProtection -> CellType.CheckedType
    MatrixMeasurementAvailablePart.DecorationType.InnerSideProtection -> CellType.DiagonalType
    MatrixMeasurementAvailablePart.DecorationType.Ladder -> CellType.BlankType
}

/**
 * Only the four border orientations have a side; any other orientation throws.
 */
fun MatrixMeasurement.Orientation.toBorderPosition(): BorderPosition = when (this) {
    MatrixMeasurement.Orientation.BottomBorder -> BorderPosition.Bottom
    MatrixMeasurement.Orientation.LeftBorder -> BorderPosition.Left
    MatrixMeasurement.Orientation.RightBorder -> BorderPosition.Right
    MatrixMeasurement.Orientation.TopBorder -> BorderPosition.Top
    else -> throw IllegalArgumentException("Cannot convert $this to a BorderPosition")
}

/**
 * Reverse of toBorderPosition. A side outside the four listed throws.
 */
private fun BorderPosition.toBorderOrientation(): MatrixMeasurement.Orientation = when (this) {
    BorderPosition.Left -> MatrixMeasurement.Orientation.LeftBorder
    BorderPosition.Right -> MatrixMeasurement.Orientation.RightBorder
    BorderPosition.Bottom -> MatrixMeasurement.Orientation.BottomBorder
    BorderPosition.Top -> MatrixMeasurement.Orientation.TopBorder
    else -> throw IllegalArgumentException("Cannot convert $this to MatrixMeasurement.Orientation")
}

/**
 * A border decoration maps through its side, and the empty decoration means the marker sits on the
 * cell itself.
 */
private fun Decoration.toOrientationFromMarkerPosition(): MatrixMeasurement.Orientation = when (val position = this) {
    is BorderDecoration -> position.position.toBorderOrientation()
    EmptyDecoration -> MatrixMeasurement.Orientation.Cell
}

/**
 * Reverse of toOrientationFromMarkerPosition. Cell gives the empty decoration, and each border
 * becomes a decoration built from its side by toCellState.
 */
fun MatrixMeasurement.Orientation.toMarkerPosition(): Decoration = when (this) {
    MatrixMeasurement.Orientation.Cell -> EmptyDecoration
    MatrixMeasurement.Orientation.BottomBorder -> BorderPosition.Bottom.toCellState()
    MatrixMeasurement.Orientation.LeftBorder -> BorderPosition.Left.toCellState()
    MatrixMeasurement.Orientation.RightBorder -> BorderPosition.Right.toCellState()
    MatrixMeasurement.Orientation.TopBorder -> BorderPosition.Top.toCellState()
    else -> throw IllegalArgumentException("Cannot convert $this to a MarkerPosition")
}

/**
 * Grid sides map only to the Left and Right horizontal orientations.
 */
private fun Side.toMatrixOrientation(): MatrixMeasurement.Orientation = when (this) {
    Side.Left -> MatrixMeasurement.Orientation.Left
    Side.Right -> MatrixMeasurement.Orientation.Right
}

/**
 * Any orientation other than Left or Right throws here, so toStates fails for such a matrix.
 */
private fun MatrixMeasurement.Orientation.toOrientationFromMatrix(): Side = when (this) {
    MatrixMeasurement.Orientation.Left -> Side.Left
    MatrixMeasurement.Orientation.Right -> Side.Right
    else -> throw IllegalArgumentException("Cannot convert $this to a MatrixOrientation")
}
