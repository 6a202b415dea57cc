/*
 * Reads every stored photo ranking entry from the default Realm, sorts the entries by rank and
 * shows one row each. The body holds the photo, like and measurement counts and the total. The
 * data is read once, when the view is created, and is not refreshed while the screen is open.
 */
package de.velnenia.scaffolding.app.ui.photoranking

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PhotoRankingEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.rowView
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

/**
 * The photo ranking of the employees as stored: one row per employee in rank order, with the
 * counts that make up the total.
 */
class PhotoRankingUi : UI() {

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.photos)
        // The copy must happen inside use: objects still managed by Realm cannot be read once use
        // has closed the instance, while the copied ones can.
        val ranking = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(PhotoRankingEntry::class.java).findAll())
        }.sortedBy { it.rank }

        return ui.scrollView {
            backgroundResource = R.color.white
            verticalLayout {
                ranking.forEach { entry ->
                    rowView(
                        subject = "${entry.rank}. ${entry.displayName}",
                        body = "${entry.photoCount} • ${entry.likeCount} • ${entry.measurementCount} • ${entry.total}"
                    )
                }
            }
        }
    }
}
