package matrix.cell

import app.board.Decoration

/**
 * Each side converts to a Border decoration that wraps that side.
 */
enum class Side {
    Left, Top, Right, Bottom, TopRight, BottomLeft;

    fun toCellState(): Decoration = Decoration.Border(this)
}
