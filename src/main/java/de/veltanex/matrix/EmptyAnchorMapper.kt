/*
 * Anchor lookup that returns an empty list for every key.
 */
package de.veltanex.matrix

import app.anchor.Anchor
import app.grid.AnchorKey

object EmptyAnchorMapper: (AnchorKey) -> List<Anchor> {
    override fun invoke(key: AnchorKey): List<Anchor> {
        return emptyList()
    }
}
