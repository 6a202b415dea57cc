/*
 * Hosts one UI object per launch and forwards almost every activity callback to it. onCreate reads
 * the DialogState from the intent, builds the matching UI, sets itself as the UI's act and sets
 * the UI's view. The UI's toolbar items later become menu entries, with a SearchView when a
 * SearchToolbarItem is present. done takes the callback registered for the state's class out of
 * the shared companion map and calls it before finishing. Back and the toolbar close button are
 * left to the UI.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.ui.contactevents.CreateContactEventUi
import de.velnenia.scaffolding.app.ui.contactevents.EditContactEventUi
import de.velnenia.scaffolding.app.ui.dialogs.VideoPreviewDialog
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFilterUI
import de.velnenia.scaffolding.app.ui.employeeadministration.CreateEditEmployeeUI
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryFilterUi
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterUI
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceUI
import de.velnenia.scaffolding.app.ui.qrscanner.QrCodeScannerUI
import de.velnenia.scaffolding.app.ui.manageworkingorder.PreplannedDateListUi
import de.velnenia.scaffolding.app.ui.quotationrequests.CreateQuotationRequestUi
import de.velnenia.scaffolding.app.ui.quotationrequests.EditQuotationRequestUi
import de.velnenia.scaffolding.app.ui.resourceadministration.CreateEditResourceUi
import de.velnenia.scaffolding.app.ui.securitybox.create.CreateSecurityBoxUi
import de.velnenia.scaffolding.app.ui.updatenotes.UpdateNotesUi
import de.velnenia.scaffolding.app.utilities.extensions.applyCustomOrientation
import de.velnenia.scaffolding.app.utilities.extensions.applyCustomTheme
import de.velnenia.scaffolding.app.utilities.extensions.applyCustomUpButton
import de.velnenia.scaffolding.app.utilities.extensions.tintMenuIconWhite
import org.jetbrains.anko.setContentView
import org.koin.androidx.scope.ScopeActivity

/**
 * Second screen host, for the fullscreen dialogs. The "state" extra picks the UI; the UI ends
 * the dialog with [done], which hands its result to the callback given to launchFullscreenDialog.
 */
class FullscreenDialogActivity : ScopeActivity() {

    /**
     * dialogCallbacks lives in the companion, so it outlives each activity instance. Because it is
     * keyed by the state class, it holds a single callback per class.
     */
    companion object {
        /** Result callbacks of launchFullscreenDialog, one per dialog state class. */
        val dialogCallbacks = mutableMapOf<Class<out DialogState>, ((FullscreenDialogData) -> Unit)?>()

        /**
         * The when has no else branch, so it compiles only while it covers every DialogState
         * subtype; a new state needs a branch here.
         */
        private fun createUi(state: DialogState): UI = when (state) {
            is DialogState.ProjectListFilter -> ProjectListFilterUi()
            is DialogState.WorkingOrderFilter -> WorkingOrderFilterDialog(state)
            is DialogState.DocumentListFilter -> DocumentListFilterUI(state)
            is DialogState.InvoiceCreation -> CreateInvoiceUI(state)
            is DialogState.SinglePhotoPreview -> SinglePhotoPreviewUI(state)
            is DialogState.MultiplePhotoPreview -> MultiplePhotoPreviewUI(state)
            is DialogState.ImportContactsState -> ImportContactsUi()
            is DialogState.ReLogin -> ReLoginUI()
            is DialogState.QrCodeScanner -> QrCodeScannerUI()
            is DialogState.HelpState -> HelpUi()
            is DialogState.UpdateNotes -> UpdateNotesUi()
            is DialogState.HoursReportFilter -> HoursReportFilterUI(state)
            is DialogState.SecurityAdvice -> SecurityAdviceUi(state)
            is DialogState.SignaturePad -> SignaturePadUi(state)
            is DialogState.CreateEditEmployee -> CreateEditEmployeeUI(state)
            is DialogState.ComposeTeamOffline -> ComposeTeamOfflineUi(state)
            is DialogState.ComposeTeam -> ComposeTeamUi(state)
            is DialogState.EditQuotationRequest -> EditQuotationRequestUi(state)
            is DialogState.SelectScaffold -> SelectScaffoldUi(state)
            is DialogState.EmployeeFilter -> EmployeeFilterUI(state)
            is DialogState.FilterableWorkingOrderFilter -> FilterableWorkingOrderFilterUi(state)
            is DialogState.CreateEditResource -> CreateEditResourceUi(state)
            is DialogState.EditInvoice -> EditInvoiceUI(state)
            is DialogState.SelectPartners -> SelectPartnersUI(state)
            is DialogState.CreateContactEvent -> CreateContactEventUi(state)
            is DialogState.EditContactEvent -> EditContactEventUi(state)
            is DialogState.VideoPreview -> VideoPreviewDialog(state.params)
            is DialogState.CreateQuotationRequest -> CreateQuotationRequestUi(state)
            is DialogState.GalleryFilter -> FilterableGalleryFilterUi(state)
            is DialogState.PreplannedDateList -> PreplannedDateListUi(state)
            is DialogState.SelectImages -> SelectImagesUi(state)
            is DialogState.LiveTickerFilter -> LiveTickerFilterUi()
            is DialogState.CreateSecurityBox -> CreateSecurityBoxUi()
            is DialogState.ComposeVehicles -> ComposeVehiclesUi(state)
        }
    }

    /**
     * The activity must be started with a "state" extra; requireNotNull throws
     * IllegalArgumentException on first access if it is missing.
     */
    val state: DialogState by lazy {
        requireNotNull(intent.getParcelableExtra<DialogState>("state"))
    }

    /**
     * Readable from outside, written only here. It stays null until onCreateOptionsMenu finds a
     * SearchToolbarItem.
     */
    var searchView: SearchView? = null
        private set

    /**
     * Assigned first thing in onCreate; every callback below relies on it being set.
     */
    private lateinit var currentUi: UI
    /**
     * Kept from the last onCreateOptionsMenu so onOptionsItemSelected can map a menu id back to
     * its toolbar item.
     */
    private var toolbarItems: List<ToolbarItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and orientation are applied before super.onCreate, since a theme has to be in
        // place before the activity creates its views.
        applyCustomTheme(intent)
        applyCustomOrientation(intent)
        super.onCreate(savedInstanceState)

        currentUi = createUi(state)
        // act is set before the view and onViewCreated, so code running there can use it;
        // ComposeVehiclesUi and SelectImagesUi read act.lifecycleScope in onViewCreated.
        currentUi.act = this
        currentUi.setContentView(this)

        applyCustomUpButton(intent)
        // Runs after setContentView, so the lateinit views assigned while building the view are
        // already set.
        currentUi.onViewCreated()
    }

    /** Hands [data] to the dialog's callback and closes the dialog. */
    fun done(data: FullscreenDialogData) {
        // remove takes the callback out of the map, so it fires at most once and is not kept after
        // the dialog. When no callback is registered, the result is dropped and the dialog still
        // finishes.
        dialogCallbacks.remove(state::class.java)?.invoke(data)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is built from the UI's list each time this runs, and the list is stored for
        // later lookups by id.
        val items = currentUi.createMenu(this)
        toolbarItems = items
        val list = mutableListOf<MenuItem>()
        (items.find { it is SearchToolbarItem } as? SearchToolbarItem)?.let { item ->
            menuInflater.inflate(R.menu.search, menu)
            val searchItem = menu.findItem(R.id.search)
            val sv = searchItem.actionView as SearchView
            searchView = sv
            item.customHint?.let { sv.queryHint = it }
            sv.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submitting only clears focus; the UI was already told about every change
                    // while typing.
                    sv.clearFocus()
                    return true
                }

                // Each change reaches the UI, and null becomes an empty query. Returning false
                // leaves the SearchView's default handling in place.
                override fun onQueryTextChange(newText: String?): Boolean {
                    currentUi.onSearched(newText.orEmpty())
                    return false
                }
            })
            if (item.hide) searchItem.isVisible = false
            // The search item goes first in the list handed to createdMenu, ahead of the regular
            // items.
            list += searchItem
        }
        // ids are the list index plus one, as in MainActivity
        items.forEachIndexed { i, item ->
            if (item is RegularToolbarItem) {
                // Example: for items [search, X] with X a regular item, X gets id 2 and order 2,
                // and onOptionsItemSelected finds it again at index 2 - 1 = 1. Non-regular items
                // take up an index but no menu entry.
                list += menu.add(Menu.NONE, i + 1, i + 1, item.textResId).apply {
                    item.iconResId?.let { setIcon(it) }
                    // The when over the flag has no else, so every ToolbarFlag value needs a
                    // mapping here.
                    setShowAsActionFlags(
                        when (item.flag) {
                            ToolbarFlag.ShowAsActionIfRoom -> MenuItem.SHOW_AS_ACTION_IF_ROOM
                            ToolbarFlag.ShowAsActionAlways -> MenuItem.SHOW_AS_ACTION_ALWAYS
                        }
                    )
                    // Hidden items are still added to the menu and to the list, so a UI can make
                    // them visible later through the list it gets in createdMenu.
                    if (item.hide) isVisible = false
                }
            }
        }
        tintMenuIconWhite(menu)
        currentUi.createdMenu(list, this)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other id is looked up in toolbarItems at id minus one. An id outside the list, or an
        // item that is not a RegularToolbarItem, does nothing.
        when (item.itemId) {
            // the close button in the toolbar cancels the dialog
            android.R.id.home -> currentUi.onCancelled(this)
            R.id.search -> Unit
            else -> (toolbarItems.getOrNull(item.itemId - 1) as? RegularToolbarItem)?.click?.invoke()
        }
        // true is returned for every item, including home, so nothing falls through to the default
        // handling.
        return true
    }

    override fun onBackPressed() {
        // Only the SuperOnBackPressed answer lets the default back handling run; any other answer
        // keeps the dialog open.
        if (currentUi.onBack(this) == BackAction.SuperOnBackPressed) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentUi.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to the shared PermissionsManager and are not forwarded to the UI.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The UI writes into the same bundle after the activity and its views have saved their
        // state.
        currentUi.onSavedState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onStart, so the UI has already been built and started when its state
        // comes back.
        currentUi.onRestoreState(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        currentUi.onStart()
    }

    override fun onResume() {
        super.onResume()
        currentUi.onResume()
    }

    override fun onPause() {
        super.onPause()
        currentUi.onPause()
    }

    override fun onStop() {
        super.onStop()
        currentUi.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A QR scanner, when the UI has one, is released before the UI's own onDestroy.
        currentUi.getQrCodeScanner()?.handleOnDestroy()
        currentUi.onDestroy()
    }
}
