/*
 * Helpers for the working-order list adapters: clearing the split-view detail pane, finishing an
 * action mode on a condition, and filtering Realm entries by a text query with the result handed
 * to a callback.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist

import android.app.Activity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.resetDetailFragment
import de.velnenia.scaffolding.app.utilities.asyn
import io.realm.RealmObject
import androidx.appcompat.view.ActionMode
import org.jetbrains.anko.uiThread
import kotlin.reflect.KFunction1

object BookableAdapterController {
    fun resetDetailFragment(act: Activity) {
        if (isSplitViewEnabledInPrefs(act)) {
            // Only a WorkingOrderListActivity has the split view, so any other activity makes this
            // a no-op; the reset also waits until the split fragment exists and is added.
            val activity = act as? WorkingOrderListActivity ?: return

            activity.splitViewFragment?.apply {
                if (isAdded) {
                    activity.resetDetailFragment()
                }
            }
        }
    }

    fun ActionMode.finishIf(boolean: Boolean) {
        if (boolean)
            finish()
    }

    fun <T : RealmObject> searchFor(
        entries: List<T>,
        query: String,
        searchRpr: KFunction1<T, StringBuilder>,
        done: (itemList: List<T>) -> Unit
    ) {
        asyn {
            // A blank query such as "  " returns the list unfiltered; otherwise an entry stays
            // when its searchRpr text contains the query ignoring case, so "abc" matches "xABCy".
            val result = if (query.isBlank()) {
                entries
            } else {
                entries.filter {
                    searchRpr(it).contains(query, true)
                }
            }

            // The callback runs through Anko's uiThread, so it may update views.
            uiThread { done(result) }
        }
    }

}
