/*
 * Holds the row views of the scaffold-creation form; they are assigned while the layout is built
 * and read back for validation and posting.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.widget.TextView

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldType
import de.velnenia.scaffolding.app.views.RowView

class CreateScaffoldViews {
    lateinit var beginMontage: RowView
    lateinit var detailDesc: RowView
    lateinit var gps: Pair<TextView, TextView>
    lateinit var order: RowView
    lateinit var operatingLocation: RowView
    lateinit var shortDesc: RowView
    lateinit var type: RowView

    fun scaffoldType(): ScaffoldType? {
        return ScaffoldType.values().find { it == type.body.tag as? ScaffoldType }
    }

    fun isValidInput(): Boolean {
        // Only the begin-montage tag is checked; the type and text rows may be empty.
        return beginMontage.body.tag != null
    }
}
