/*
 * Builds the contact-persons screen: a list behind a loading placeholder, a search toolbar item
 * and, for users with the partner-create permission, a floating menu. createView starts updateUi,
 * which syncs in the background, puts a ContactPersonAdapter on the list and reveals the search
 * item. onSearched then filters through that adapter. Importing checks the contacts permission,
 * opens a fullscreen picker and starts the create-contact state prefilled with an ImportContact. A
 * finished create or edit reported through onActivityResult reloads the list.
 */
package de.velnenia.scaffolding.app.ui.partners

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.syncContactPersons
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.permissions.PermissionsResultAction
import de.velnenia.scaffolding.app.ui.addressadministration.list.ContactPersonAdapter
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ImportContactData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout

class PartnersListUi : UI() {
    private lateinit var preload: View
    private lateinit var list: RecyclerView
    /**
     * Set in createdMenu. updateUi's coroutine calls show() on it, so the menu must be created
     * before the sync finishes, or reading this lateinit throws.
     */
    lateinit var searchItem: MenuItem

    /**
     * Assigned only after the sync in updateUi, so a search before the first load completes would
     * hit an uninitialized property.
     */
    lateinit var adapter: ContactPersonAdapter

    /**
     * The context owner is used for the permission check and request, while the parent provides
     * the toast context and the dialog owner. createFloatingMenu passes the same AnkoContext for
     * both.
     */
    private fun createImportFab(context: AnkoContext<MainActivity>, parent: AnkoContext<MainActivity>, ui: PartnersListUi) =
            FloatingMenuItem(R.drawable.import_white, R.string.importFromContacts) {
                val permissionsManager = PermissionsManager.getInstance()
                // If the permission is already granted, the picker opens at once. Otherwise it
                // opens only from onGranted, and a denial just shows a toast.
                if (permissionsManager.hasPermission(context.owner, Manifest.permission.READ_CONTACTS)) {
                    launchContactsImport(parent, ui)
                } else {
                    permissionsManager.requestPermissionsIfNecessaryForResult(context.owner, arrayOf(Manifest.permission.READ_CONTACTS), object : PermissionsResultAction() {
                        override fun onGranted() {
                            launchContactsImport(parent, ui)
                        }

                        override fun onDenied(permission: String?) {
                            parent.ctx.toast(R.string.pleaseEnableContactsPermissionForImport)
                        }
                    })
                }
            }


    private fun createContactFab(ui: PartnersListUi) =
            FloatingMenuItem(R.drawable.contacts, R.string.createContact) {
                ui.act.startAs(ActivityState.CreateContactPersonState())
            }

    override fun createView(ui: AnkoContext<MainActivity>): RelativeLayout {
        ui.setToolbarTitle(R.string.contactPersons)

        return ui.relativeLayout {
            backgroundResource = R.color.white

            // Assigned before updateUi runs below, because updateUi receives it and hides it once
            // loading ends.
            preload = createPreload(R.string.downloadingContactPersons)
            verticalLayout {
                list = createScrollbarRecyclerView(act)
                updateUi(preload, list)
            }.lparams(matchParent, matchParent)

            // Without this permission no floating menu is added, so neither creating nor importing
            // is reachable from this screen.
            if (can(Permission.adm_partners_create)) {
                createFloatingMenu(ui, ui, this)
            }
        }
    }

    private fun createFloatingMenu(parent: AnkoContext<MainActivity>, ui: AnkoContext<MainActivity>, menuParent: _RelativeLayout) =
            menuParent.createFloatingActionMenu(*arrayOf(createImportFab(ui, parent, this), createContactFab(this)))

    override fun createMenu(activity: MainActivity): List<SearchToolbarItem> {
        // A single search item, which createdMenu reads back as items[0].
        return listOf(SearchToolbarItem(true))
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        searchItem = items[0]
    }

    override fun onSearched(query: String) {
        adapter.onSearched(query)
    }

    private fun launchContactsImport(parent: AnkoContext<MainActivity>, ui: PartnersListUi) {
        // The result is cast to ImportContactData, so any other data type delivered here would
        // throw ClassCastException.
        launchFullscreenDialog(parent.owner, DialogState.ImportContactsState) { data ->
            val contact = (data as ImportContactData).contact
            val importContact = ImportContact(contact)
            ui.act.startAs(ActivityState.CreateContactPersonState(importContact = importContact))
        }
    }

    // Syncs the contact persons, then shows them sorted in the list.
    private fun updateUi(why: View, list: RecyclerView) {
        // Runs in the activity's lifecycle scope, so the work is cancelled with the activity. The
        // entries are read only after syncContactPersons returns, and all view changes happen
        // after both steps.
        act.lifecycleScope.launch {
            syncContactPersons()
            val entries = ContactPersonEntry.fetchAll().sorted()
            // The first parameter is the loading placeholder. It is hidden just before the list
            // gets its new adapter.
            why.hide()
            // Each call builds a new adapter, so a reload after onActivityResult replaces the old
            // one. onSearched then goes to the new adapter.
            adapter = ContactPersonAdapter(entries, act)
            list.adapter = adapter
            searchItem.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a create or edit that finished with RESULT_OK reloads. A cancelled result or any
        // other request code leaves the list unchanged.
        if (requestCode == RequestCodes.CreateEditContactPersonFinished && resultCode == Activity.RESULT_OK) {
            updateUi(preload, list)
        }
    }

}
