/*
 * Classifies a grid row as top, bottom or in between, and picks the validator used for its header
 * label.
 */
package matrix.cell

import app.anchor.ui.AnyNumberValidator
import app.anchor.ui.LabelSource
import app.anchor.ui.MaxValidator
import app.grid.EditorState

enum class RowPosition {
    Bottom, Intermediate, Top;

    fun toBorderStyle(): LabelSource {
        return when (this) {
            // Only bottom rows get a maximum of 3.0; every other position accepts any number.
            Bottom -> MaxValidator(3.0f)
            else -> AnyNumberValidator
        }
    }

    companion object {
        fun positionOf(row: Int, selection: EditorState.GridSelectionState): RowPosition {
            // Row 0 is matched first, so in a one-row grid that row is Top, not Bottom.
            return when (row) {
                0 -> Top
                selection.rowCount - 1 -> Bottom
                else -> Intermediate
            }
        }
    }
}
