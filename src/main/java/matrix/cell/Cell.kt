/*
 * Models each slot of a flat grid as one of four cell kinds. The companion factory turns a flat
 * index into one of them by asking the selection state where the index falls. Header cells keep a
 * size that is divided by 100 to give a ratio. Marked cells hold mutable decoration, marker and
 * anchor collections that callers change in place.
 */
package matrix.cell

import app.anchor.Anchors
import app.board.CellMarker
import app.board.Decoration
import app.building.BuildingPointState
import app.grid.AnchorKey
import app.grid.CellPositionKey
import app.grid.EditorState
import app.grid.MarkerKey
import app.grid.RowColumn
import de.veltanex.matrix.MainActivity

sealed class Cell {

    data class MarkedCell(

            val originIndex: Int? = null,

            val wasInitiallyDisabled: Boolean = false,

            val disabledStates: MutableSet<Decoration> = mutableSetOf(),

            val markers: MutableMap<MarkerKey, CellMarker> = mutableMapOf(),

            val anchors: MutableMap<AnchorKey, Anchors> = mutableMapOf(),

            var gable: BuildingPointState? = null,

            ) : Cell() {
        /**
         * A null originIndex, the factory's default, means no origin was given.
         */
        fun hasOriginIndex() = originIndex != null

        /**
         * filterValues builds a new map on each read, so the result is a snapshot of the enabled
         * markers at that moment.
         */
        val visibleMarkers: Map<MarkerKey, CellMarker>
            get() = markers.filterValues { it.isEnabled }

        val visibleAnchors: Map<AnchorKey, Anchors>
            get() = anchors.filterValues { it.isEnabled }

        /**
         * Only the EmptyDecoration entry marks the cell as disabled; other decorations in the set
         * do not.
         */
        fun isDisabled() = disabledStates.contains(Decoration.EmptyDecoration)
    }

    data class ColumnHeader(
            var width: Int? = null,
    ) : Cell() {

        // Colour of the first configured decoration whose width matches this column
        fun findColor(): Int? {
            MainActivity.colorScale.forEach { (width1, color) ->
                if (width != null && width1 == width) {
                    return color
                }
            }
            return null
        }


        /**
         * A null width counts as 0, so the ratio is 0; for example, the factory's 250 gives 2.5.
         */
        val widthRatio: Float get() = (width ?: 0) / 100f
    }

    data class RowHeader(val type: RowPosition, var height: Int?) : Cell() {
        val heightRatio: Float get() = (height ?: 0) / 100f
    }

    object EmptyCell : Cell()

    companion object {
        fun create(
                index: Int,
                selection: EditorState.GridSelectionState,
                disabledKeysState: EditorState.DisabledKeysState? = null,
                originIndex: Int? = null,
        ): Cell {
            val coordinates = selection.toRowAndColumn(index)
            // The checks run in this order, so an index matching several tests becomes a row
            // header first, then a column header, then an empty cell.
            return when {
                selection.isAtRowEdge(index) -> RowHeader(RowPosition.positionOf(coordinates.first, selection), 200)
                selection.isLastRowIndex(index) -> ColumnHeader(250)
                selection.isAtEnd(index) -> EmptyCell
                else -> {
                    val rowColumn = CellPositionKey(
                            RowColumn(coordinates.first, coordinates.second),
                            Decoration.EmptyDecoration
                    )

                    // Without a disabled-keys state the set is empty, so the new cell starts with
                    // wasInitiallyDisabled false.
                    val initialKeys = disabledKeysState?.initialDisabledKeys ?: setOf()

                    MarkedCell(
                            originIndex = originIndex,
                            wasInitiallyDisabled = initialKeys.contains(rowColumn))
                }
            }
        }
    }
}
