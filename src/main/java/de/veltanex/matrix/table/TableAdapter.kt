/*
 * Backs an adaptive table that shows a grid of data cells with a header row and a header column,
 * drawing each cell's borders, marker labels, anchors and decorations and overlaying a polyline
 * through gable points. Cells live in one flat list addressed through the selection state's index
 * mapping, and the setters mutate those cell objects in place before notifying the table so that
 * one item or the whole table rebinds. Every size starts from raw header values and goes through
 * one formula that applies the base scale, the current zoom and a small stretch for the last row
 * and column; the layout callbacks and the zoom-based totals share it. Gable positions become line
 * segments only when a bind needs them after a change. Each segment is intersected with the cell's
 * box in unscaled, bottom-up coordinates and handed to the cell holder, which maps it to pixels
 * and draws it on a canvas view.
 */
package de.veltanex.matrix.table

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.anchor.Anchors
import app.board.CellDecoration
import app.board.CellMarker
import app.board.CellType
import app.board.Decoration
import app.board.Marker
import app.building.BuildingPointState
import app.grid.AnchorKey
import app.grid.CellPositionKey
import app.grid.EditorState
import app.grid.MarkerKey
import app.grid.RowColumn
import app.table.TableViewHolder
import app.ui.binding.CellBinding
import app.ui.binding.ImageViewBinding
import app.ui.binding.RowHeaderBinding
import app.ui.ext.BitmapTileDrawable
import app.ui.ext.HorizontalFlipDrawable
import app.ui.ext.RotatedScaledDrawable
import app.ui.ext.addIfNotNull
import app.ui.ext.dpToPx
import app.ui.ext.getFractionText
import app.ui.ext.getPercentText
import app.ui.ext.setInvisible
import app.ui.ext.setTint
import app.ui.ext.setVisible
import app.ui.ext.setVisibilityState
import app.ui.ext.toColorIntOrNull
import app.ui.ext.toggleEnabled
import app.ui.ext.toggleVisibility
import app.res.GradientColors
import app.res.LogoResources
import app.ui.res.ZoomState
import com.cleveroad.adaptivetablelayout.LinkedAdaptiveTableAdapter
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign
import matrix.cell.Cell
import matrix.cell.getGradientColors
import matrix.cell.Side

/**
 * Wraps a flat list of cells arranged as rows and columns, where row 0 holds column headers and
 * column 0 holds row headers. The setters change the cell objects in items in place, so any holder
 * of the same list sees those changes. scale is multiplied with zoomState.scale in every size
 * calculation. The callbacks receive taps from bound holders, and canHandleClick decides whether a
 * border tap is treated as a border or passed on to the cell body.
 */
class TableAdapter(
    private val items: List<Cell>,
    private var state: EditorState.GridSelectionState,
    private val isGridVisible: Boolean,
    private val headerWidth: Int,
    private val headerHeight: Int,
    private val scale: Float,
    private var zoomState: ZoomState,
    private var showIndices: Boolean,
    private val onItemClicked: (Cell.MarkedCell, Int, Int) -> Unit,
    private val onRowHeaderClicked: (Cell.RowHeader, Int) -> Unit,
    private val onColumnHeaderClicked: (Cell.ColumnHeader, Int) -> Unit,
    private val onHorizontalBorderClicked: (Cell.MarkedCell, MarkerKey) -> Unit,
    private val onVerticalBorderClicked: (Cell.MarkedCell, Int, AnchorKey, Int) -> Unit,
    private val onColumnHeaderLongClicked: (Int) -> Unit,
    private val onRowHeaderLongClicked: (Int) -> Unit,
    private val onZoomStateChanged: (ZoomState) -> Unit,
    private val canHandleClick: (Side, RowColumn) -> Boolean,
) : LinkedAdaptiveTableAdapter<TableViewHolder>() {

    /**
     * Cached gable segments in unscaled grid coordinates. currentLines rebuilds them only when
     * linesDirty is set, and the list starts empty.
     */
    private var lines = listOf<Line>()
    /**
     * Set by the gable setters and cleared in currentLines. Because it starts false, gables
     * already stored in items when the adapter is created become lines only after setGable or
     * setGables runs.
     */
    private var linesDirty = false

    /**
     * Applies each entry through setAnchor, so entries that are unchanged, and keys that do not
     * point at a data cell, are skipped one at a time.
     */
    fun setAnchors(indexToAnchor: Map<AnchorKey, Anchors>) =
        indexToAnchor.forEach { (key, anchors) ->
            setAnchor(key, anchors)
        }

    fun setAnchor(key: AnchorKey, anchors: Anchors) {
        val (rowIndex, cellIndex) = key.rowColumn
        // Only data cells carry anchors, so a key that resolves to a header or to no cell is
        // ignored.
        val cell = cellAt(rowIndex, cellIndex) as? Cell.MarkedCell ?: return
        // Equal anchors skip the rebind, so applying the same map twice causes no redraw.
        if (cell.anchors[key] == anchors) return
        cell.anchors[key] = anchors
        notifyItemChanged(rowIndex, cellIndex)
    }

    /**
     * Each value goes to updateDecoration: true adds the key's position to the cell's disabled
     * states and false removes it.
     */
    fun setBorderDecorations(keys: Map<CellPositionKey, Boolean>) {
        for ((key, isDisabled) in keys) {
            updateDecoration(key, isDisabled)
        }
    }

    /**
     * Stores the gable on the data cell at rowColumn. A gable is the end of segments that can
     * cross many cells, so a refresh marks the segment cache dirty and rebinds the whole table
     * instead of one item. setGables passes false and does that step once after the loop.
     */
    fun setGable(
        rowColumn: RowColumn,
        gable: BuildingPointState?,
        refresh: Boolean = true,
    ) {
        val (rowIndex, cellIndex) = rowColumn
        val cell = cellAt(rowIndex, cellIndex) as? Cell.MarkedCell ?: return
        if (cell.gable == gable) return
        cell.gable = gable
        if (refresh) {
            linesDirty = true
            notifyDataSetChanged()
        }
    }

    /**
     * Sets every gable without a refresh, then marks the cache dirty and rebinds once; this
     * happens even when no gable changed.
     */
    fun setGables(rowToGable: Map<RowColumn, BuildingPointState>) {
        for ((rowColumn, gable) in rowToGable) {
            setGable(rowColumn, gable, false)
        }
        linesDirty = true
        notifyDataSetChanged()
    }

    /**
     * Changes a row header's stored height. refresh only controls whether the origin cell at (0,
     * 0) is rebound as well. notifyDataSetChanged runs on every accepted change, so the whole
     * table re-reads its row sizes.
     */
    fun setRowHeight(
        rowColumn: RowColumn,
        height: Int,
        refresh: Boolean = true,
    ) {
        val (rowIndex, cellIndex) = rowColumn
        // rowColumn must address a row header; any other cell, or a position without a cell,
        // leaves the heights unchanged.
        val cell = cellAt(rowIndex, cellIndex) as? Cell.RowHeader ?: return
        if (cell.height == height) return
        cell.height = height
        notifyItemChanged(rowIndex, cellIndex)
        if (refresh) refreshFromOrigin()
        notifyDataSetChanged()
    }

    /**
     * Every changed entry still triggers its own full data-set notification, because setRowHeight
     * notifies regardless of refresh; only the origin refresh is skipped.
     */
    fun setRowHeights(rowToHeight: Map<RowColumn, Int>) {
        for ((rowColumn, height) in rowToHeight) {
            setRowHeight(rowColumn, height, false)
        }
    }

    fun setMarkersMap(indexToMarkers: Map<MarkerKey, CellMarker>) =
        indexToMarkers.forEach { (key, marker) ->
            setMarkers(key, marker)
        }

    fun setMarkers(key: MarkerKey, markers: CellMarker) {
        val (rowIndex, cellIndex) = key.rowColumn
        val cell = cellAt(rowIndex, cellIndex)
                as? Cell.MarkedCell ?: return
        if (cell.markers[key] == markers) return
        cell.markers[key] = markers
        notifyItemChanged(rowIndex, cellIndex)
    }

    /**
     * Column counterpart of setRowHeight: refresh only controls the origin rebind, and a full
     * data-set notification follows every accepted change.
     */
    fun setColumnWidth(
        rowColumn: RowColumn,
        width: Int,
        refresh: Boolean = true,
    ) {
        val (rowIndex, cellIndex) = rowColumn
        val cell = cellAt(rowIndex, cellIndex) as? Cell.ColumnHeader ?: return
        if (cell.width == width) return
        cell.width = width
        notifyItemChanged(rowIndex, cellIndex)
        if (refresh) refreshFromOrigin()
        notifyDataSetChanged()
    }

    /**
     * As with setRowHeights, each changed width still causes its own full notification.
     */
    fun setColumnWidths(columnToWidth: Map<RowColumn, Int>) {
        columnToWidth.forEach { (rowColumn, width) ->
            setColumnWidth(rowColumn, width, false)
        }
    }

    /**
     * Replaces the zoom, reports it to onZoomStateChanged and rebinds everything, because
     * getRowHeight and getColumnWidth read zoomState.scale. The value is taken as given, without
     * the clamping that zoomBy applies.
     */
    fun setZoomState(state: ZoomState) {
        zoomState = state
        onZoomStateChanged(state)
        notifyDataSetChanged()
    }

    /**
     * A full rebind is needed because the header column width, the header row texts and the cell
     * labels all depend on this flag.
     */
    fun setShowIndices(value: Boolean) {
        showIndices = value
        notifyDataSetChanged()
    }

    /**
     * Total height in pixels at the given zoom. It sums every row including header row 0, which
     * always counts getHeaderColumnHeight(). It uses the same per-row formula as getRowHeight, so
     * with zoom equal to zoomState.scale it matches the table's layout.
     */
    fun scaledHeight(zoom: Float): Int =
        (0..<getRowCount()).sumOf { scaledRowHeight(it, zoom) }

    /**
     * Total width in pixels at the given zoom, including header column 0 at getHeaderRowWidth().
     */
    fun scaledWidth(zoom: Float): Int =
        (0..<getColumnCount()).sumOf { scaledColumnWidth(it, zoom) }

    /**
     * Multiplies the current scale and clamps the result into the zoom state's range. For example,
     * scale 1.5 with factor 2 and maxScale 2.5 gives 3, which is clamped to 2.5. coerceIn throws
     * if minScale exceeds maxScale. The new state is copied, reported and followed by a full
     * rebind.
     */
    fun zoomBy(factor: Float) {
        val newScale = (zoomState.scale * factor)
            .coerceIn(zoomState.minScale, zoomState.maxScale)
        zoomState = zoomState.copy(scale = newScale)
        onZoomStateChanged(zoomState)
        notifyDataSetChanged()
    }

    /**
     * Share of the data cells that are not disabled, in hundredths of a percent.
     */
    val filledShare: Int
        get() = shareOf { !it.isDisabled() }

    /**
     * Share of the data cells that show at least one marker, in hundredths of a percent.
     */
    val markedShare: Int
        get() = shareOf { it.visibleMarkers.isNotEmpty() }

    /**
     * Counts data cells only, so headers do not affect the ratio. Integer math truncates: 3
     * matching cells out of 8 give 3 * 10000 / 8 = 3750, read as 37.50 %. An empty grid returns 0
     * instead of dividing by zero.
     */
    private fun shareOf(predicate: (Cell.MarkedCell) -> Boolean): Int {
        val cells = items.filterIsInstance<Cell.MarkedCell>()
        return if (cells.isEmpty()) 0 else cells.count(predicate) * 10000 / cells.size
    }

    /**
     * Raw, unscaled width stored in the column header of row 0, or 0 when the column has no header
     * or its width is null. The gable geometry and the holder's projection work in these units.
     */
    fun columnValue(column: Int): Int =
        (cellAt(0, column) as? Cell.ColumnHeader)?.width ?: 0

    /**
     * Routes a border tap by side. Top and bottom become a MarkerKey with a border decoration;
     * left and right become an AnchorKey together with the row's raw height. Any other side
     * throws, so callers may pass only these four; the cell holder passes only Bottom, Left and
     * Right.
     */
    private fun handleBorderClick(
        side: Side,
        cell: Cell.MarkedCell,
        row: Int,
        column: Int,
    ) {
        val rowColumn = RowColumn(row, column)
        when (side) {
            Side.Top, Side.Bottom ->
                onHorizontalBorderClicked(
                    cell,
                    MarkerKey(
                        rowColumn,
                        Decoration.Border(side),
                    )
                )

            Side.Left, Side.Right ->
                onVerticalBorderClicked(
                    cell,
                    row,
                    AnchorKey(rowColumn, side),
                    rowValue(row)
                )

            else -> throw IllegalArgumentException("$side not supported")
        }
    }

    /**
     * Intersects two segments given by p1 and p2. It returns null when either segment has no end,
     * when they do not cross, or when their lines are parallel. Each line is written as a*x + b*y
     * + c = 0, and putting the other segment's ends into that equation gives values whose signs
     * show which side each end lies on. An end exactly on the line gives 0 and does not reject, so
     * segments that only touch are kept.
     */
    private fun lineIntersection(first: Line, second: Line): PointF? {
        val firstEnd = first.p2 ?: return null
        val secondEnd = second.p2 ?: return null

        // Get A,B,C of first line
        val a1 = firstEnd.y - first.p1.y
        val b1 = first.p1.x - firstEnd.x
        val c1 = firstEnd.x * first.p1.y - first.p1.x * firstEnd.y

        // Both ends of the second segment strictly on one side of the first line
        val r1 = second.p1.x * a1 + second.p1.y * b1 + c1
        val r2 = secondEnd.x * a1 + secondEnd.y * b1 + c1
        if (r1 != 0F && r2 != 0F && r1.sign == r2.sign) return null

        // Get A,B,C of second line
        val a2 = secondEnd.y - second.p1.y
        val b2 = second.p1.x - secondEnd.x
        val c2 = secondEnd.x * second.p1.y - second.p1.x * secondEnd.y

        // Both ends of the first segment strictly on one side of the second line
        val r3 = first.p1.x * a2 + first.p1.y * b2 + c2
        val r4 = firstEnd.x * a2 + firstEnd.y * b2 + c2
        if (r3 != 0F && r4 != 0F && r3.sign == r4.sign) return null

        // Calculate intersection point
        val det1And2 = a1 * b2 - a2 * b1

        // The lines are parallel
        if (det1And2 == 0F) return null

        // Calculate x,y
        val offset = if (det1And2 < 0) -det1And2 / 2F else det1And2 / 2F

        // Worked case: first segment (0,0)-(10,0), second (5,-5)-(5,5). This gives a1 = 0, b1 =
        // -10, c1 = 0 and a2 = 10, b2 = 0, c2 = -50. The side tests yield 50 and -50, then -50 and
        // 50, so neither rejects, and the determinant a1 * b2 - a2 * b1 is 100.
        val xNumerator = b1 * c2 - b2 * c1
        // offset is half the absolute determinant; before the division by det1And2 it is added to
        // or subtracted from each numerator, following the numerator's sign.
        val x = (if (xNumerator < 0) {
            xNumerator - offset
        } else {
            xNumerator + offset
        }) / det1And2

        val yNumerator = a2 * c1 - a1 * c2
        val y = (if (yNumerator < 0) {
            yNumerator - offset
        } else {
            yNumerator + offset
        }) / det1And2

        return PointF(x, y)
    }

    /**
     * Collects where line crosses the four edges of rect, tested in the order left, right, top,
     * bottom. The LinkedHashSet keeps that order and drops equal points, so a crossing through a
     * corner, which two edges both find, appears once. A line with no end is not a segment and
     * yields nothing.
     */
    private fun intersections(line: Line, rect: RectF): Set<PointF> {
        if (line.p2 == null) return setOf()
        val left = Line(
            p1 = PointF(rect.left, rect.bottom),
            p2 = PointF(rect.left, rect.top)
        )
        val right = Line(
            p1 = PointF(rect.right, rect.bottom),
            p2 = PointF(rect.right, rect.top)
        )
        val top = Line(
            p1 = PointF(rect.left, rect.top),
            p2 = PointF(rect.right, rect.top)
        )
        val bottom = Line(
            p1 = PointF(rect.left, rect.bottom),
            p2 = PointF(rect.right, rect.bottom)
        )
        return LinkedHashSet<PointF>().apply {
            addIfNotNull(lineIntersection(left, line))
            addIfNotNull(lineIntersection(right, line))
            addIfNotNull(lineIntersection(top, line))
            addIfNotNull(lineIntersection(bottom, line))
        }
    }

    /**
     * Places a gable inside its cell in unscaled, bottom-up coordinates: firstValue is a share of
     * the row's raw height and sets the vertical position, and secondValue is a share of the
     * column's raw width and sets the horizontal one. Example: a cell with left 100, bottom 50,
     * width 40 and height 20, with x = 5 and y = 10, gives (100 + 40 * 0.25, 50 + 20 * 0.25) =
     * (110, 55). The division is in Float, so a zero height or width gives an infinite or NaN
     * coordinate instead of throwing.
     */
    private fun gablePoint(pair: Pair<RowColumn, BuildingPointState>): PointF {
        val rect = cellRect(pair.first.row, pair.first.column)
        val (x, y) = pair.second.run { firstValue to secondValue }
        val rowFraction = x * 1F / rowValue(pair.first.row)
        val columnFraction = y * 1F / columnValue(pair.first.column)
        return PointF(
            rect.left + abs(rect.width()) * columnFraction,
            rect.bottom + abs(rect.height()) * rowFraction,
        )
    }

    /**
     * Rebuilds the segment list from the current gables only after a change, so all binds between
     * two changes share one computation.
     */
    private fun currentLines(): List<Line> {
        if (linesDirty) {
            linesDirty = false
            lines = computeLines(gableList())
        }
        return lines
    }

    /**
     * Returns the cell's box in unscaled units, with y growing upward from the bottom of the grid.
     * bottom is the sum of the raw heights of all rows below the cell, top adds the cell's own
     * height, and left sums the widths of the data columns before it, skipping header column 0.
     * With rowCount 4 and rows 1 to 3 of heights 10, 20 and 30, row 1 spans bottom 50 to top 60
     * and row 3 spans 0 to 30. top is larger than bottom, so height() is negative and callers use
     * abs.
     */
    private fun cellRect(row: Int, column: Int): RectF {
        val rowHeight = rowValue(row)
        val columnWidth = columnValue(column)
        val rowsBelow = (row + 1..<state.rowCount)
            .sumOf { rowValue(it) }
        val columnsBefore = (1..<column).sumOf { columnValue(it) }
        val rect = Rect(columnsBefore, rowHeight + rowsBelow, columnsBefore + columnWidth, rowsBelow)
        return RectF(rect)
    }

    /**
     * Looks up six surrounding positions, including the diagonals top-right and bottom-left. A
     * value is null where cellAt finds no cell, and neighbours in row 0 or column 0 are header
     * cells.
     */
    fun getNeighbours(row: Int, column: Int) =
        mapOf(
            Side.Top to cellAt(row - 1, column),
            Side.Bottom to cellAt(row + 1, column),
            Side.Left to cellAt(row, column - 1),
            Side.Right to cellAt(row, column + 1),
            Side.TopRight to cellAt(row - 1, column + 1),
            Side.BottomLeft to cellAt(row + 1, column - 1),
        )


    /**
     * Keeps only data cells in row order, so the column-header entry of row 0 and positions
     * without a cell drop out.
     */
    fun getColumn(column: Int): List<Cell.MarkedCell> =
        (0..<getRowCount())
            .map { cellAt(it, column) as? Cell.MarkedCell }
            .filterNotNull()

    /**
     * Keeps only data cells in column order, so the row-header entry of column 0 drops out.
     */
    fun getRow(row: Int): List<Cell.MarkedCell> =
        (0..<getColumnCount())
            .map { cellAt(row, it) as? Cell.MarkedCell }
            .filterNotNull()

    /**
     * add true inserts key.position into the cell's disabled states and false removes it. The
     * states form a set, so adding twice or removing an absent entry changes nothing, but the cell
     * is rebound either way.
     */
    private fun updateDecoration(
        key: CellPositionKey,
        add: Boolean,
    ) {
        val (row, column) = key.rowColumn
        val decoration = key.position
        val cell = cellAt(row, column) as? Cell.MarkedCell ?: return
        if (add) {
            cell.disabledStates.add(decoration)
        } else {
            cell.disabledStates.remove(decoration)
        }
        notifyItemChanged(row, column)
    }

    /**
     * One gable segment in unscaled grid coordinates. p2 is null for the last gable, which has no
     * successor and adds only its start point.
     */
    data class Line(val p1: PointF, val p2: PointF?)

    /**
     * Row 0 is the column-header row and always takes getHeaderColumnHeight(). Other rows scale their header height,
     * or 0 when no row header is found. This must stay in step with scaledRowHeight.
     */
    override fun getRowHeight(index: Int): Int =
        if (index == 0) getHeaderColumnHeight()
        else scaledSize(
            (cellAt(index, 0)
                    as? Cell.RowHeader)?.height ?: 0,
            rowOffset(index)
        )

    /**
     * Column 0 is the row-header column and always takes getHeaderRowWidth(). This must stay in step with
     * scaledColumnWidth.
     */
    override fun getColumnWidth(index: Int): Int =
        if (index == 0) getHeaderRowWidth()
        else scaledSize(
            (cellAt(0, index)
                    as? Cell.ColumnHeader)?.width ?: 0,
            columnOffset(index)
        )

    /**
     * Labels a column header with a number followed, in brackets, by the fraction text of its
     * widthRatio, or "?" when no width is stored.
     */
    override fun onBindHeaderColumnViewHolder(
        viewHolder: TableViewHolder,
        position: Int,
    ) {
        val header =
            cellAt(0, position) as? Cell.ColumnHeader ?: return
        /**
         * This is app.grid.Side, not the imported matrix.cell.Side used for borders. Right
         * reverses the numbering: with 6 columns, position 1 shows 5 and position 5 shows 1.
         */
        val overridenPosition = when (state.orientation) {
            app.grid.Side.Left -> position
            app.grid.Side.Right -> getColumnCount() - position
        }
        val text = "$overridenPosition" +
                " [${
                    header.width?.let {
                        viewHolder.getFractionText(
                            header.widthRatio
                        )
                    } ?: "?"
                }]"

        /**
         * Only a CellViewHolder receives header content; any other holder type is left as it is.
         */
        if (viewHolder is CellViewHolder)
            viewHolder.bind(
                header,
                text,
                { onColumnHeaderClicked(header, position) },
                { onColumnHeaderLongClicked(position) }
            )
    }

    /**
     * Row numbers count up from the bottom: overridenPosition = rowCount - position - 1, so with 5
     * rows position 1 shows 3 and the last row shows 0.
     */
    override fun onBindHeaderRowViewHolder(
        viewHolder: TableViewHolder,
        position: Int,
    ) {
        val cell =
            cellAt(position, 0) as? Cell.RowHeader ?: return
        val overridenPosition = getRowCount() - position - 1
        // The percent text comes from the summed raw heights of this row and every row below it;
        // the last row gets none.
        val percentText =
            if (position == getRowCount() - 1) null
            else viewHolder.getPercentText(position.heightFrom())
        val ratio =
            "[${
                if (cell.height == null) "?"
                else viewHolder.getFractionText(cell.heightRatio)
            }]"
        // With showIndices the label can have two lines: the percent text and its newline in bold,
        // then the number and the bracketed ratio. Without it only the number is shown. The
        // builder is copied into an immutable SpannedString.
        val text: CharSequence =
            if (showIndices) {
                SpannableStringBuilder().apply {
                    if (percentText != null) {
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        val start: Int = length
                        append(percentText)
                        append('\n')
                        // The span covers the percent text and the newline.
                        // SPAN_INCLUSIVE_EXCLUSIVE does not extend a span at its end, so the
                        // number appended afterwards stays regular.
                        setSpan(
                            boldSpan,
                            start,
                            length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    append("$overridenPosition")
                    append(" ")
                    append("$ratio")
                }.let(::SpannedString)
            } else "$overridenPosition"
        if (viewHolder is CellViewHolder)
            viewHolder.bind(
                cell,
                text,
                { onRowHeaderClicked(cell, position) },
                { onRowHeaderLongClicked(position) }
            )
    }

    /**
     * Binds one data cell. It intersects every gable segment with this cell's box, shifts the
     * points so the cell's bottom-left corner is the origin, and passes them along with the cell's
     * raw width and height so the holder can scale them to pixels.
     */
    override fun onBindViewHolder(
        viewHolder: TableViewHolder,
        row: Int,
        column: Int,
    ) {
        val position = state.indexOf(row, column)
        val cell =
            cellAt(row, column) as? Cell.MarkedCell ?: return
        val animationOffset = state.getRowOffset(position)
        val cellRect = cellRect(row, column)

        // For each segment the points are its start, its crossings with the cell edges and its
        // end. They are joined by set addition, so repeats within one segment drop out. The list
        // still keeps repeats across segments, such as one segment's end and the next one's start.
        // Starts and ends outside the cell are kept as well, and the null end of the last segment
        // is removed by filterNotNull.
        val points = mutableListOf<PointF?>().apply {
            currentLines().forEach {
                addAll(
                    setOf(it.p1) +
                            intersections(it, cellRect) +
                            it.p2
                )
            }
        }
            .filterNotNull()
            .map {
                // Each point is copied before it is offset, so the cached start and end points in
                // lines are not moved. Example: (110, 55) in a cell with left 100 and bottom 50
                // becomes (10, 5).
                PointF(it.x, it.y)
                    .apply {
                        offset(-cellRect.left, -cellRect.bottom)
                    }
            }
        // Item positions bind only into VH. The value from state.getRowOffset goes into bind's
        // rowNumber parameter, which the cell label shows.
        if (viewHolder is VH)
            viewHolder.bind(
                cell,
                row,
                column,
                animationOffset,
                isLastRow(row),
                isLastColumn(column),
                points,
                columnValue(column),
                rowValue(row),
                { onItemClicked(cell, row, column) },
                { side -> handleBorderClick(side, cell, row, column) },
            )
    }

    /**
     * The last column is stretched by 16 against 200 in scaledSize, making it 8 % wider;
     * drawGablePoints divides this stretch back out of its drawing width.
     */
    private fun columnOffset(column: Int): Int =
        if (isLastColumn(column)) 16 else 0

    fun isLastColumn(column: Int): Boolean =
        column == getColumnCount() - 1

    /**
     * Column headers use the same CellBinding layout as data cells. It is inflated without
     * attaching, so the table can add the view itself.
     */
    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup): TableViewHolder =
        CellViewHolder(
            CellBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )

    /**
     * Data cells share the CellBinding layout with headers but bind through VH.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup): TableViewHolder =
        VH(
            CellBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )

    /**
     * The top-left corner uses its own layout and holder.
     */
    override fun onCreateLeftTopHeaderViewHolder(parent: ViewGroup): TableViewHolder =
        RowHeaderViewHolder(
            RowHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )

    /**
     * Row headers share CellViewHolder with column headers.
     */
    override fun onCreateRowHeaderViewHolder(parent: ViewGroup): TableViewHolder =
        CellViewHolder(
            CellBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )

    /**
     * Raw, unscaled height stored in the row header of column 0, or 0 when there is none or its
     * height is null.
     */
    fun rowValue(row: Int): Int =
        (cellAt(row, 0) as? Cell.RowHeader)?.height ?: 0

    /**
     * Sum of raw row heights from the receiver row to the last row, both included.
     */
    private fun Int.heightFrom(): Int =
        (this..<getRowCount()).sumOf(::rowValue)

    private fun Int.widthFrom(): Int =
        (this..<getColumnCount()).sumOf(::columnValue)

    /**
     * Raw content width, summed from column 1 so the header column is left out.
     */
    fun getContentWidth(): Int = 1.widthFrom()

    override fun getRowCount(): Int = state.rowCount

    /**
     * Header column width: 88.dpToPx when indices are shown, 56.dpToPx otherwise.
     */
    override fun getHeaderRowWidth(): Int = (if (showIndices) 88 else 56).dpToPx

    override fun getColumnCount(): Int = state.columnCount

    /**
     * Raw content height, summed from row 1 so the header row is left out.
     */
    fun getContentHeight(): Int = 1.heightFrom()

    private fun isLastRow(row: Int): Boolean =
        row == getRowCount() - 1

    /**
     * Turns a raw size into pixels: base / 200, times scale, zoom and (200 + offset), rounded,
     * then passed through dpToPx. With base 100, scale 1 and zoom 2, offset 0 gives 200 before
     * dpToPx, the last column's offset 16 gives 216 and the last row's -16 gives 184. Row heights,
     * column widths and the grid beam height all go through this formula.
     */
    private fun scaledSize(
        base: Int,
        offset: Int,
        zoom: Float = zoomState.scale,
    ): Int =
        ((base / 200F) * scale * zoom * (200F + offset))
            .roundToInt().dpToPx

    /**
     * The top-left holder is left as inflated.
     */
    override fun onBindLeftTopHeaderViewHolder(viewHolder: TableViewHolder) {}

    /**
     * Fixed height of header row 0, independent of zoom.
     */
    override fun getHeaderColumnHeight(): Int = 72.dpToPx

    /**
     * Maps a row and column to a flat index through the selection state. An index outside items
     * returns null instead of throwing, and every lookup here relies on that to skip missing
     * cells.
     */
    private fun cellAt(
        row: Int,
        column: Int,
    ): Cell? = items.getOrNull(
        state.indexOf(row, column)
    )

    /**
     * The last row is shortened by 16 against 200 in scaledSize, making it 8 % lower.
     */
    private fun rowOffset(row: Int): Int =
        if (isLastRow(row)) -16 else 0

    /**
     * Rebinds the top-left cell (0, 0) when a size setter asks for the origin refresh.
     */
    private fun refreshFromOrigin() = notifyItemChanged(0, 0)

    /**
     * Gives the same result as getRowHeight but for any zoom, so scaledHeight can total rows at a
     * zoom other than the current one.
     */
    fun scaledRowHeight(index: Int, zoom: Float): Int =
        if (index == 0) getHeaderColumnHeight()
        else scaledSize(
            (cellAt(index, 0)
                    as? Cell.RowHeader)?.height ?: 0,
            rowOffset(index),
            zoom,
        )

    /**
     * Gives the same result as getColumnWidth for any zoom; it feeds scaledWidth.
     */
    fun scaledColumnWidth(index: Int, zoom: Float): Int =
        if (index == 0) getHeaderRowWidth()
        else scaledSize(
            (cellAt(0, index)
                    as? Cell.ColumnHeader)?.width ?: 0,
            columnOffset(index),
            zoom
        )

    /**
     * Holder for a data cell. It is an inner class because it reads adapter members such as
     * showIndices, canHandleClick, cellAt and scaledSize. bind resets every part of the cell view
     * on each call, because a holder can be bound again for a different cell.
     */
    inner class VH(
        private val binding: CellBinding,
    ) : TableViewHolder(binding.root) {

        // Collects the decorations of all markers in the map, sorted by layer in ascending order.
        // Selectable types become board views and stripes, and the rest become a layered
        // background. partition keeps the sorted order, so within each group higher layers come
        // later and are drawn on top in the LayerDrawable.
        private fun bindDecorations(
            map: Map<MarkerKey, CellMarker>,
            row: Int,
            column: Int,
        ) {
            val positions = map.values
                .flatMap { status ->
                    status.markers.mapNotNull(Marker::decoration)
                }
                .sortedWith(compareBy { it.layer })
            val (movable, stationary) = positions
                .partition { it.type.selectable }

            binding.run {
                stationary.applyLayeredBorders(
                    root.context,
                    row
                )
                movable.bindBoardDecorations(row, column)
            }
        }

        // Clears views added by an earlier bind, then adds views for each decoration: a tinted
        // board with its logo, or two stripes for checked and diagonal types. Colors that fail to
        // parse fall back to magenta. Striped types add nothing here, because bindGridBeam shows
        // them in the cell below. bindBoardLayout set the board views invisible earlier in bind,
        // so only boards present now are shown again.
        private fun List<CellDecoration>.bindBoardDecorations(
            row: Int,
            column: Int,
        ) = with(binding) {
            clearBoardViews()
            forEach { marker ->
                val color =
                    marker.color.toColorIntOrNull() ?: Color.MAGENTA
                when (val type = marker.type) {
                    is CellType.Board -> {
                        board.setTint(color)
                        // A missing logo resource passes 0, which leaves the logo view without an
                        // image.
                        boardLogo.setImageResource(
                            type.logoRes ?: 0
                        )
                        board.setVisible()
                        boardLogo.setVisible()
                    }

                    CellType.StripedType -> Unit
                    CellType.CheckedType ->
                        addStripes(listOf(0.25F, 0.5F), type, color)

                    CellType.DiagonalType ->
                        addStripes(listOf(0.3F, 0.55F), type, color)

                    else ->
                        println("This type($type) does not have " +
                                "a custom view")
                }
            }
            bindGridBeam(row, column)
        }

        // Created from the holder's view context on first use; it inflates the anchor views.
        private val inflater: LayoutInflater by lazy {
            LayoutInflater.from(itemView.context)
        }

        // One repeating tile per holder, set on both the left and right border views. It is
        // created on first access, and the !! throws if the resource cannot be loaded.
        private val verticalBorderTile: BitmapTileDrawable
                by lazy {
                    BitmapTileDrawable(
                        ContextCompat.getDrawable(
                            binding.root.context,
                            LogoResources.verticalBorder
                        )!!,
                        Shader.TileMode.REPEAT
                    )
                }

        // Repeating tile for the bottom border, created on first access like the vertical one.
        private val horizontalBorderTile: BitmapTileDrawable
                by lazy {
                    BitmapTileDrawable(
                        ContextCompat.getDrawable(
                            binding.root.context,
                            LogoResources.horizontalBorder
                        )!!,
                        Shader.TileMode.REPEAT
                    )
                }

        // Looks up two visible markers: the one under the cell's own key with the empty
        // decoration, and the one under its bottom border. Each label view's visibility state
        // follows whether its marker is present and enabled, and a missing marker also sets the
        // text to null.
        private fun bindMarkerLabels(
            cell: Cell.MarkedCell,
            row: Int,
            column: Int,
        ) {
            val rowColumn = RowColumn(row, column)
            val cellMarker =
                cell.visibleMarkers[
                    MarkerKey(rowColumn, Decoration.EmptyDecoration)
                ]
            val borderMarker =
                cell.visibleMarkers[
                    MarkerKey(rowColumn, Side.Bottom.toCellState())
                ]
            binding.run {
                markersCell.setVisibilityState(
                    (cellMarker?.isPresent() ?: false)
                            && (cellMarker?.isEnabled ?: false)
                )
                markersCell.text = cellMarker?.label()
                markersBorder.setVisibilityState(
                    (borderMarker?.isPresent() ?: false)
                            && (borderMarker?.isEnabled ?: false)
                )
                markersBorder.text = borderMarker?.label()
            }
        }

        // Binds one data cell, and the order of the steps matters. bindContentLayout edits
        // content's layout params before applyConstraints clones the constraints from the root, so
        // the clone includes those edits. bindBoardLayout sets the board invisible before
        // bindDecorations may show it again. Every listener is set on each call, so a reused
        // holder never keeps the callbacks of its previous cell.
        @SuppressLint("SetTextI18n")
        fun bind(
            item: Cell.MarkedCell,
            row: Int,
            column: Int,
            rowNumber: Int,
            isLastRow: Boolean,
            isLastColumn: Boolean,
            intersections: List<PointF>,
            widthOfColumn: Int,
            heightOfRow: Int,
            onRootClicked: (Cell.MarkedCell) -> Unit,
            onBorderClicked: (Side) -> Unit,
        ) {
            val rowColumn = RowColumn(row, column)
            binding.run {
                leftBorder.setImageDrawable(verticalBorderTile)
                rightBorder.setImageDrawable(verticalBorderTile)
                bottomBorder.setImageDrawable(horizontalBorderTile)
                content.setOnClickListener {
                    onRootClicked(item)
                }
                disabledView.setOnClickListener {
                    content.callOnClick()
                }
                // A border tap counts as a border tap only when canHandleClick allows it for that
                // side and position; otherwise it acts as a tap on the cell body.
                bottomBorderHit.setOnClickListener {
                    if (canHandleClick(Side.Bottom, rowColumn))
                        onBorderClicked(Side.Bottom)
                    else content.callOnClick()
                }
                leftBorderHit.setOnClickListener {
                    if (canHandleClick(Side.Left, rowColumn))
                        onBorderClicked(Side.Left)
                    else content.callOnClick()
                }
                rightBorderHit.setOnClickListener {
                    if (canHandleClick(Side.Right, rowColumn))
                        onBorderClicked(Side.Right)
                    else content.callOnClick()
                }
                // The marker label and the anchor containers forward their taps to the matching
                // border hit area, so the same border rules apply to them.
                markersBorder.setOnClickListener {
                    bottomBorderHit.callOnClick()
                }
                leftAnchors.setOnClickListener {
                    leftBorderHit.callOnClick()
                }
                rightAnchors.setOnClickListener {
                    rightBorderHit.callOnClick()
                }
                disabledView.setVisibilityState(item.isDisabled())
                // The top border is always set invisible, and the right border's visibility
                // follows isLastColumn.
                topBorder.setInvisible()
                rightBorder.setVisibilityState(isLastColumn)
                isLastRow.bindContentLayout()
                item.disabledStates.bindBorderVisibility()
                bindMarkerLabels(item, row, column)
                bindAnchors(item)
                applyConstraints(isLastColumn, item.isDisabled())
                bindRowOverlay(item)
                isLastColumn.bindBoardLayout()
                drawGablePoints(
                    intersections,
                    column,
                    row,
                    widthOfColumn,
                    heightOfRow
                )
                bindDecorations(
                    item.markers,
                    row,
                    column,
                )
                // With indices the label shows the row offset and the position with rows counted
                // from the bottom; for example, row 1 of 5 rows in column 2 gives (3,2).
                label.text = if (showIndices) {
                    "#$rowNumber (${this@TableAdapter.getRowCount() - row - 1},$column)"
                } else ""
            }
        }

        // Removes the stripe views that addStripes added in an earlier bind.
        private fun clearBoardViews() {
            binding.lineContainer.removeAllViews()
        }

        // Shows a beam in this cell for a striped-type decoration on the visible markers of the
        // cell directly above. It returns early when the cell above is not a data cell, such as
        // for row 1 below the header row.
        private fun bindGridBeam(
            rowIndex: Int,
            cellIndex: Int,
        ) {
            val cell =
                cellAt(rowIndex - 1, cellIndex)
                        as? Cell.MarkedCell ?: return
            this@TableAdapter.notifyItemChanged(rowIndex + 1, cellIndex)
            // Only the first marker with a striped decoration is used, and any later ones are
            // ignored.
            val decorations = cell.visibleMarkers
                .values
                .flatMap(CellMarker::markers)
                .firstOrNull {
                    it.decoration?.type == CellType.StripedType
                }
            // The flag passed here is true exactly when no striped decoration was found.
            binding.gridBeam.toggleVisibility(
                decorations?.decoration == null
            )
            if (decorations != null) {
                val color =
                    decorations
                        .decoration
                        ?.color
                        ?.toColorIntOrNull()
                        ?: Color.MAGENTA
                val logoRes =
                    decorations
                        .decoration
                        ?.type
                        ?.logoRes ?: 0
                binding.gridBeam.run {
                    setImageResource(logoRes)
                    setTint(color)
                    // The beam height runs through scaledSize like a row. A decoration height of
                    // 45, or the default 45, at scale and zoom 1 gives 45 before dpToPx, and 41 in
                    // the last row (45 / 200 * 184 = 41.4, rounded).
                    layoutParams =
                        (layoutParams as ConstraintLayout.LayoutParams)
                            .apply {
                                height = scaledSize(
                                    decorations.decoration?.height ?: 45,
                                    rowOffset(rowIndex)
                                )
                            }
                }
            }
        }

        // Builds the content background from non-selectable decorations. Each one needs a logo
        // resource and a parseable color; otherwise it is dropped, with no magenta fallback.
        // mutate() gives each drawable its own state, so tinting it does not tint other drawables
        // loaded from the same resource. The background is replaced even when no layer remains,
        // which clears an earlier one.
        private fun List<CellDecoration>.applyLayeredBorders(
            context: Context,
            rowIndex: Int,
        ) {
            val layers = mapNotNull { marker ->
                marker.type.logoRes
                    ?.let { logoRes ->
                        val tintColor =
                            marker.color.toColorIntOrNull() ?: return@mapNotNull null
                        ContextCompat.getDrawable(context, logoRes)?.mutate()
                            ?.apply { setTint(tintColor) }
                    }
                    ?.let { marker.maybeTile(it) }
                    ?.applyOrientation(marker, rowIndex)
            }
            binding.content.background =
                LayerDrawable(layers.toTypedArray())
        }

        // Adds one view per fraction to lineContainer, dpToPx of 4 high, filled with the type's
        // logo resource and tinted with color. Constraints on all four sides let verticalBias
        // position it, and bias 1 - fraction measures from the bottom, so 0.25 gives bias 0.75,
        // about a quarter of the way up.
        private fun addStripes(
            heights: List<Float>,
            type: CellType,
            color: Int,
        ) = heights.forEach { fraction ->
            val view = View(binding.root.context)
                .apply {
                    id = View.generateViewId()
                    setBackgroundResource(type.logoRes ?: 0)
                    backgroundTintList =
                        ColorStateList.valueOf(
                            color
                        )
                }
            // The view is added before its params are edited, because a new view has no layout
            // params until lineContainer supplies defaults. The cast requires lineContainer to be
            // a ConstraintLayout.
            binding.lineContainer.addView(view)
            with(view.layoutParams as ConstraintLayout.LayoutParams) {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = 4.dpToPx
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // vertical bias
                verticalBias = 1F - fraction
                // Assigning the params back makes the view request a new layout with the edited
                // values.
                view.layoutParams = this
            }
        }

        // Movable types repeat their drawable as a tile; all other types use the drawable as it
        // is.
        private fun CellDecoration.maybeTile(layer: Drawable) =
            if (type.movable)
                BitmapTileDrawable(layer, Shader.TileMode.REPEAT) else layer

        // Alternates by row parity: on odd rows hollow types are rotated 90 degrees and blank
        // types are flipped horizontally. For example, row 3 is changed and row 4 is not, and
        // other types never change.
        private fun Drawable.applyOrientation(
            marker: CellDecoration,
            rowIndex: Int,
        ): Drawable =
            when (marker.type) {
                CellType.HollowType -> {
                    if (rowIndex % 2 == 1)
                        RotatedScaledDrawable(this, 90F)
                    else this
                }

                CellType.BlankType -> {
                    if (rowIndex % 2 == 1)
                        HorizontalFlipDrawable(this)
                    else this
                }

                else -> this
            }

        // Both containers are cleared first so a reused holder shows only this cell's anchors.
        private fun bindAnchors(cell: Cell.MarkedCell) {
            binding.leftAnchors.removeAllViews()
            binding.rightAnchors.removeAllViews()
            addAnchorViews(cell.visibleAnchors)
        }

        // Adds one 24-by-24 image per visible anchor, rotated 45 degrees and tinted from a
        // gradient that has one color per anchor. Left-side anchors go to the left container with
        // horizontal bias 0 and right-side ones to the right container with bias 1; anchors on any
        // other side are skipped. Each anchor becomes a fraction of the row height placed with
        // verticalBias 1 - fraction, so 0 sits at the bottom, 1 at the top, and 0.25 gives bias
        // 0.75.
        private fun addAnchorViews(map: Map<AnchorKey, Anchors>) {
            for ((key, anchors) in map) {
                val cleanedAnchors =
                    anchors.getVisibleAnchors().map {
                        it.fractionOf(
                            anchors.rowHeight
                        )
                    }
                val side = key.position
                val (parentLayout, fromX) =
                    when (side) {
                        Side.Left -> binding.leftAnchors to 0F
                        Side.Right -> binding.rightAnchors to 1F
                        else -> continue
                    }
                val colors =
                    getGradientColors(
                        GradientColors.start,
                        GradientColors.end,
                        cleanedAnchors.size,
                        binding.root.context
                    )
                cleanedAnchors.forEachIndexed { index, anchor ->
                    ImageViewBinding.inflate(inflater)
                        .apply {
                            root.id = View.generateViewId()
                            root.rotation = 45F
                            root.setTint(colors[index])
                            // Added before the params are edited, because the inflated root has no
                            // params until the container supplies its defaults. The cast requires
                            // parentLayout to be a ConstraintLayout.
                            parentLayout.addView(root)
                            println("anchor: $index " +
                                    "setting to $anchor " +
                                    "and $fromX"
                            )
                            root.layoutParams =
                                (root.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    height = 24.dpToPx
                                    width = 24.dpToPx
                                    startToStart = parentLayout.id
                                    bottomToBottom = parentLayout.id
                                    topToTop = parentLayout.id
                                    endToEnd = parentLayout.id
                                    // horizontal and vertical bias
                                    horizontalBias = fromX
                                    verticalBias = 1F - anchor
                                }
                        }
                }
            }
        }

        // Checks whether the bottom and left borders are among the cell's disabled states and
        // passes each flag to that border view and its overlay. cornerHit then reads the border
        // views' enabled state, so it has to come after both toggleEnabled calls.
        private fun Set<Decoration>.bindBorderVisibility() {
            val isBottom = contains(Side.Bottom.toCellState())
            val isLeft = contains(Side.Left.toCellState())
            binding.run {
                bottomBorderOverlay.toggleEnabled(isBottom)
                bottomBorder.toggleEnabled(isBottom)
                leftBorderOverlay.toggleEnabled(isLeft)
                leftBorder.toggleEnabled(isLeft)
                cornerHit.isEnabled =
                    bottomBorder.isEnabled || leftBorder.isEnabled
            }
        }

        // The receiver is isLastRow, and bottomBorder's visibility is toggled with the same flag.
        // The last row anchors content to the parent bottom, while other rows end content at the
        // top of the bottom border. Each branch sets one constraint and unsets the other, so a
        // reused holder does not keep both.
        private fun Boolean.bindContentLayout() {
            with(binding) {
                bottomBorder.toggleVisibility(this@bindContentLayout)
                content.layoutParams =
                    (content.layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            // bottom to top of
                            bottomToTop =
                                if (this@bindContentLayout)
                                    ConstraintLayout
                                        .LayoutParams.UNSET
                                else bottomBorder.id
                            // bottom to bottom of
                            bottomToBottom =
                                if (this@bindContentLayout)
                                    ConstraintLayout
                                        .LayoutParams.PARENT_ID
                                else ConstraintLayout
                                    .LayoutParams.UNSET
                        }
            }
        }

        // Clones the root's current constraints into a ConstraintSet, rewrites the end constraints
        // of content and of the bottom marker label, and applies the set back to the root.
        private fun applyConstraints(
            isLastColumn: Boolean,
            isDisabled: Boolean,
        ) {
            val set = ConstraintSet()
            set.clone(binding.root)
            binding.run {
                set.applyContentConstraint(
                    isLastColumn,
                    isDisabled,
                )
                set.applyLeftAnchorConstraint(isLastColumn)
            }
            set.applyTo(binding.root)
        }

        // In the last column the bottom marker label ends at the right border's start; elsewhere
        // it ends at the parent end.
        private fun ConstraintSet.applyLeftAnchorConstraint(
            isLastColumn: Boolean,
        ) {
            with(binding) {
                if (isLastColumn) connect(
                    markersBorder.id,
                    ConstraintSet.END,
                    rightBorder.id,
                    ConstraintSet.START
                )
                else connect(
                    markersBorder.id,
                    ConstraintSet.END,
                    ConstraintLayout.LayoutParams.PARENT_ID,
                    ConstraintSet.END
                )
            }
        }

        // Content ends at the right border only for a last-column cell that is not disabled;
        // disabled cells and cells in other columns run to the parent end.
        private fun ConstraintSet.applyContentConstraint(
            isLastColumn: Boolean,
            isDisabled: Boolean,
        ) {
            with(binding) {
                if (!isLastColumn || isDisabled) connect(
                    content.id,
                    ConstraintSet.END,
                    ConstraintLayout.LayoutParams.PARENT_ID,
                    ConstraintSet.END
                )
                else connect(
                    content.id,
                    ConstraintSet.END,
                    rightBorder.id,
                    ConstraintSet.START
                )
            }
        }

        // The receiver is isLastColumn. The board and its logo are set invisible on every bind. In
        // the last column the board ends at the right border, and elsewhere at the parent end,
        // with the other constraint unset.
        private fun Boolean.bindBoardLayout() {
            binding.run {
                board.setInvisible()
                boardLogo.setInvisible()
                board.layoutParams =
                    (board.layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            // end to start of
                            endToStart =
                                if (this@bindBoardLayout) {
                                    rightBorder.id
                                } else {
                                    ConstraintLayout.LayoutParams.UNSET
                                }
                            // end to end of
                            endToEnd =
                                if (this@bindBoardLayout) {
                                    ConstraintLayout.LayoutParams.UNSET
                                } else {
                                    ConstraintLayout.LayoutParams.PARENT_ID
                                }
                        }
            }
        }

        // The overlay's visibility follows whether the cell has an origin index and was not
        // initially disabled.
        private fun bindRowOverlay(cell: Cell.MarkedCell) {
            binding.contentOverlay.setVisibilityState(
                cell.hasOriginIndex() &&
                        !cell.wasInitiallyDisabled
            )
        }

        /**
         * Maps [value] from a range of the receiver's size to a range of [mappedSize].
         */
        private fun Float.project(
            mappedSize: Float,
            value: Float,
        ): Float {
            // Example: a raw column width of 40 mapped onto 300 pixels puts value 10 at 75. A
            // receiver of 0 would make the Float division infinite or NaN.
            return (value - 0F) * (mappedSize - 0F) / (this - 0F) + 0F
        }

        // Replaces the drawing view from the previous bind, found by its tag, with a new full-size
        // view when there are points; with no points the old view is only removed. The view draws
        // a segment between each pair of consecutive points, then a dot at every point, all with
        // the shared paint.
        private fun drawGablePoints(
            points: List<PointF>,
            column: Int,
            row: Int,
            widthOfColumn: Int,
            heightOfRow: Int,
        ) = binding.run {
            // Without this removal, each rebind of a reused holder would stack another drawing
            // view on the cell.
            root.findViewWithTag<View>("ViewGablePoints")
                ?.let(root::removeView)
            if (points.isNotEmpty()) {
                val view = object : View(root.context) {

                    override fun onDraw(canvas: Canvas?) {
                        super.onDraw(canvas)
                        // The stretch from columnOffset is divided out of the width so points map
                        // without the last column's extra share. y is flipped because cell points
                        // grow upward while canvas y grows downward.
                        val drawWidth = width * 200F / (200F + columnOffset(column))
                        // Example: a last-column view 432 pixels wide gives drawWidth 432 * 200 /
                        // 216 = 400, while other columns use their full width. The height is used
                        // unchanged.
                        val drawHeight = height
                        // windowed(2) pairs each point with the next one, so n points give n - 1
                        // segments and a single point gives none.
                        points.windowed(2)
                            .forEach { window ->
                                val pFrom = window[0]
                                val pTo = window[1]

                                val fromX = widthOfColumn.toFloat()
                                    .project(drawWidth.toFloat(), pFrom.x)
                                val fromY = heightOfRow.toFloat()
                                    .project(drawHeight.toFloat(), pFrom.y)

                                val toX = widthOfColumn.toFloat()
                                    .project(drawWidth.toFloat(), pTo.x)
                                val toY = heightOfRow.toFloat()
                                    .project(drawHeight.toFloat(), pTo.y)

                                // The y values are flipped against drawHeight, so a point at y 0
                                // lands on the bottom edge of the view.
                                canvas?.drawLine(
                                    fromX,
                                    drawHeight - fromY,
                                    toX,
                                    drawHeight - toY,
                                    linePaint
                                )
                            }

                        // Dots are drawn after the segments, so they appear on top of the lines.
                        points.forEach {
                            val fromX = widthOfColumn.toFloat()
                                .project(drawWidth.toFloat(), it.x)
                            val fromY = heightOfRow.toFloat()
                                .project(drawHeight.toFloat(), it.y)
                            canvas?.drawCircle(
                                fromX,
                                drawHeight - fromY,
                                2F,
                                linePaint
                            )
                        }
                    }
                }.apply {
                    // The tag lets the next bind find and remove this view, and the generated id
                    // keeps it distinct among the root's children.
                    tag = "ViewGablePoints"
                    id = View.generateViewId()
                }
                root.addView(
                    view, ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                    )
                )
            }
        }
    }

    /**
     * Holder for both row and column headers. bind turns the cell layout it shares with data cells
     * into a plain white box: the board is set invisible, and the border images are cleared and
     * replaced by one-pixel lines in a fixed color.
     */
    class CellViewHolder(
        private val binding: CellBinding,
    ) : TableViewHolder(binding.root) {

        /**
         * Does work only for column headers, since row headers pass null and leave the color strip
         * untouched. The strip's visibility state follows whether the header yields a color, and
         * the background falls back to transparent.
         */
        @SuppressLint("SetTextI18n")
        private fun bindColorCode(header: Cell.ColumnHeader?) {
            if (header == null) return
            val color = header.findColor()
            binding.colorCode
                .setVisibilityState(color != null)
            binding.colorCode.setBackgroundColor(
                color ?: Color.TRANSPARENT
            )
        }

        @SuppressLint("SetTextI18n")
        fun bind(
            item: Cell,
            text: CharSequence,
            onClick: (Cell) -> Unit,
            onLongClick: (Cell) -> Unit,
        ) {
            binding.run {
                label.text = text
                root.setBackgroundColor(Color.WHITE)
                root.setOnClickListener { onClick(item) }
                // Returning true consumes the long click, so it does not also fire the click
                // listener.
                root.setOnLongClickListener {
                    onLongClick(item)
                    true
                }
                board.setInvisible()
                boardLogo.setInvisible()
                leftBorder.setImageResource(0)
                topBorder.setImageResource(0)
                rightBorder.setImageResource(0)
                bottomBorder.setImageResource(0)
                leftBorder.setBackgroundColor(0xFFCCCCCC.toInt())
                topBorder.setBackgroundColor(0xFFCCCCCC.toInt())
                rightBorder.setBackgroundColor(0xFFCCCCCC.toInt())
                bottomBorder.setBackgroundColor(0xFFCCCCCC.toInt())
                // These sizes are raw pixels with no dpToPx, so the lines are one device pixel
                // thick at any density.
                leftBorder.layoutParams =
                    leftBorder.layoutParams.apply { width = 1 }
                topBorder.layoutParams =
                    topBorder.layoutParams.apply { height = 1 }
                rightBorder.layoutParams =
                    rightBorder.layoutParams.apply { width = 1 }
                bottomBorder.layoutParams =
                    bottomBorder.layoutParams.apply { height = 1 }
            }
            (item as? Cell.ColumnHeader)
                .let(::bindColorCode)
        }
    }


    /**
     * Holder for the top-left corner; onBindLeftTopHeaderViewHolder leaves it as inflated.
     */
    class RowHeaderViewHolder(
        private val binding: RowHeaderBinding,
    ) : TableViewHolder(binding.root)

    companion object {
        /**
         * One paint is shared by every gable drawing view: a magenta stroke 10 pixels wide with
         * round caps. A circle of radius 2 drawn with it covers radius 2 + 5, so each dot shows as
         * a filled disc about 14 pixels across.
         */
        private val linePaint =
            Paint().apply {
                style = Paint.Style.STROKE
                color = Color.MAGENTA
                strokeWidth = 10F
                isAntiAlias = true
                strokeCap = Paint.Cap.ROUND
            }
    }

    /**
     * Walks items by flat index, turns each index that holds a gable back into a row and column
     * through the selection state, and orders the result by gable id, counting a null id as 0. The
     * sort is stable, so equal ids keep their item order.
     */
    private fun gableList(): List<Pair<RowColumn, BuildingPointState>> =
        buildList {
            items.forEachIndexed { index, cell ->
                val gable =
                    (cell as? Cell.MarkedCell)
                        ?.gable
                        ?: return@forEachIndexed
                val (rowIndex, cellIndex) = state.toRowAndColumn(index)
                add(RowColumn(rowIndex, cellIndex) to gable)
            }
        }.sortedWith(compareBy { it.second.id ?: 0 })

    /**
     * Links the gables in order using windows of two with partial windows. For A, B and C this
     * gives the segments A-B, B-C and C with no end. One gable gives a single line with no end,
     * and no gables give an empty list.
     */
    private fun computeLines(list: List<Pair<RowColumn, BuildingPointState>>): List<Line> =
        list.windowed(2, partialWindows = true) { window ->
            Log.i("TableAdapter", "lines: Computing lines for $window")
            Line(
                gablePoint(window.first()),
                window.getOrNull(1)?.let(::gablePoint),
            )
        }
}
