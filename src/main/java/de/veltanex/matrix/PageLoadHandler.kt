/*
 * Turns a loaded anchor into an Anchors set for one key, updates the adapter, then records a
 * SetAnchorAction with the mediator.
 */
package de.veltanex.matrix

import app.anchor.Anchor
import app.anchor.Anchors
import app.grid.AnchorKey
import app.grid.EditorAction

class PageLoadHandler(
    private val rowHeight: Int,
    private val key: AnchorKey,
    private val activity: MainActivity
) : (Anchor?) -> Unit {
    override fun invoke(page: Anchor?) {
        // On a null page the handler returns without touching adapter or mediator.
        if (page == null) {
            return
        }
        // The single page is wrapped using the row height given at construction.
        val anchors = Anchors(listOf(page), rowHeight)
        val action = EditorAction.AnchorAction.SetAnchorAction(
            key,
            anchors
        )
        activity.adapter.setAnchor(key, anchors)
        activity.mediator.applyAction(action)
    }
}
