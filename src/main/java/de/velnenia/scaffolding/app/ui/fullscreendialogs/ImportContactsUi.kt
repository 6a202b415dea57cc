/*
 * Shows a full-screen list of device contacts that have at least one phone number, and returns the
 * tapped one. createView builds the RecyclerView, sets the toolbar title and queries the contacts.
 * If none qualify, it shows a toast and finishes the owner instead of filling the list. Text typed
 * in the toolbar's search item reaches the list through onSearched.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.tamir7.contacts.Contacts
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.toast

class ImportContactsUi : UI() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: Adapter

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> =
        listOf(SearchToolbarItem())

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View = with(ui) {
        // Theme 0 gives the RecyclerView no theme override. The view fills its parent on a white
        // background.
        ankoView({ RecyclerView(it) }, theme = 0) {
            backgroundResource = R.color.white
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }.apply { recyclerView = this }.also {
            setToolbarTitle(R.string.importContact)
            // Only contacts with at least one phone number can be imported
            val contacts = Contacts.getQuery().find()
                .filter { it.phoneNumbers.isNotEmpty() }
            // With no contact left after filtering, the dialog closes at once. In that case no
            // layout manager or adapter is attached.
            if (contacts.isEmpty()) {
                owner.toast(R.string.noContactsToImport)
                owner.finish()
            } else {
                recyclerView.layoutManager = LinearLayoutManager(owner)
                // The row click wraps the chosen contact in ImportContactData and hands it to
                // owner.done as the dialog's result.
                adapter = Adapter(contacts) {
                    owner.done(ImportContactData(it))
                }
                recyclerView.adapter = adapter
            }
        }
    }

    /**
     * The query is passed to the adapter built in createView's non-empty branch.
     */
    override fun onSearched(query: String) {
        adapter.onSearched(query)
    }
}
