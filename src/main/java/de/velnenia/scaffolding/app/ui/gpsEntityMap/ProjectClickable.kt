/*
 * Handles a tap on a map marker by showing a dialog with the marker's title. Confirming opens the
 * detail view for the marker's relation keys, and cancelling just closes the dialog.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.extensions.b
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity

object ProjectClickable : GpsMarkerClicked {
    override fun onItemClick(item: EntityMarker, act: MainActivity) {
        MaterialDialog.Builder(act)
            .title(R.string.entityMapProjectClickedTitle)
            .content(R.string.entityMapProjectClickedContent.b(item.title))
            .onPositive_(android.R.string.ok) {
                // The detail type is always Project, whatever kind of marker was tapped, so this
                // handler fits project markers only.
                act.startDetailActivity(item.relKeys, DetailFragmentType.Project)
            }
            .negativeText(R.string.cancel)
            .show()
    }
}
