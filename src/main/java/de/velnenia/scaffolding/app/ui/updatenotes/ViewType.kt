/*
 * Maps each update note view kind to its item layout resource.
 */
package de.velnenia.scaffolding.app.ui.updatenotes

import de.velnenia.scaffolding.R

internal enum class ViewType(val layoutRes: Int) {

    TEXT_IMAGE(R.layout.item_update_note_text),
    HTML(R.layout.item_update_note_html)
}
