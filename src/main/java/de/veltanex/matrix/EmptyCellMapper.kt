/*
 * Marker lookup that returns an empty list for every key.
 */
package de.veltanex.matrix

import app.board.Marker
import app.grid.MarkerKey

object EmptyCellMapper: (MarkerKey) -> List<Marker> {
    override fun invoke(key: MarkerKey): List<Marker> {
        return emptyList()
    }
}
