/*
 * Shows the detail screen for one employee, identified by its pnr. It puts a tabbed pager under
 * the toolbar and fills it from the employee record. updateUi loads the record and builds an
 * EmployeePager, which renders the detail rows, files, comments and activity feed. Photo taking,
 * picking and cropping come back through onActivityResult and end in an upload dialog that can
 * make the new photo the profile picture. The flags hasChanges and profilePictureChanged are
 * shared by the pager, the toolbar actions and the upload path, and onBack reports them to the
 * calling activity.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.yalantis.ucrop.UCrop

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.LiveTickerEventType
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.FilterToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.FileUploadResult
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.network.uploadFilesWithDialog
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.dialogs.EmployeeInfoDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableMultiSelectDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerMode
import de.velnenia.scaffolding.app.ui.resourceadministration.ResourceEmployeePager
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.processSelectedPhoto
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.shareVcard
import de.velnenia.scaffolding.app.utilities.startGeoIntent
import de.velnenia.scaffolding.app.utilities.toHumanReadableDate
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.extensions.sendEmailTo
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.views.rowIconText

import java.io.File

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko._LinearLayout

import org.koin.core.component.inject

/**
 * scrollToTab is the pager index selected each time updateUi rebuilds the adapter, so after an
 * edit the screen returns to this tab rather than to the tab the user was on.
 */
class EmployeeDetailUI(val pnr: Long, val scrollToTab: Int) : UI() {

    private var rootView: View? = null

    lateinit var employee: EmployeeEntry
    private lateinit var appBar: AppToolbarTabs
    lateinit var pager: ViewPager


    /**
     * Set when an upload or a crop made a new profile picture; refreshPagerAfterUpload reads it to
     * decide whether to swap the header image.
     */
    var profilePictureChanged = false
    /**
     * Set by any successful edit or profile picture change; onBack turns it into RESULT_OK so the
     * caller knows to reload this pnr.
     */
    var hasChanges = false
    /**
     * Assigned in createdMenu and toggled per page in updateUi, so both need the menu to exist
     * before the pager reports a page change.
     */
    lateinit var filterMenuItem: MenuItem
    /**
     * Current activity feed filter, kept across dialog openings so the multi-select dialog starts
     * with the previous choice; empty means no filter.
     */
    var selectedEventTypes: List<LiveTickerEventType> = listOf()


    override fun createView(ui: AnkoContext<MainActivity>): View {
        val rootView = with(ui) {
            verticalLayout {
                appBar = toolBarTabs(owner)
                linearLayout {
                    backgroundResource = R.color.white
                    pager = viewPager {
                        layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                    }
                    // Tabs take their titles and selection from the pager, so they follow whatever
                    // adapter updateUi attaches later.
                    appBar.tabLayout.setupWithViewPager(pager)
                }
            }
        }

        this.rootView = rootView
        // The real title and subtitle are set once the employee has loaded in updateUi; the empty
        // title avoids showing a stale one meanwhile.
        ui.setToolbarTitle("")
        return rootView
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        // createMenu always puts the filter item last, and listOfNotNull only ever drops the edit
        // item in the middle, so last() relies on menu items following that order.
        filterMenuItem = items.last()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // request codes of taking a photo, selecting a photo and cropping
        when (requestCode) {
            // Both capture codes go through the same processing; the same holds for both selection
            // codes on the next line, and either flow can lead to the crop result handled below.
            RequestCodes.TakePicture, RequestCodes.TakeProfilePicture -> act.processTakenPhoto(resultCode)
            RequestCodes.SelectProfilePicture, RequestCodes.SelectPicture -> act.processSelectedPhoto(resultCode, data)
            UCrop.REQUEST_CROP -> onPhotoCropped(resultCode, data, this)
        }
    }

    /**
     * Always finishes the activity itself and returns BackAction.Own, so the result set here is
     * what the caller receives.
     */
    override fun onBack(context: Context): BackAction {
        if (hasChanges) {
            val data = Intent()
            data.putExtra("Pnr", pnr)
            // The "Pnr" extra tells the caller which employee changed, for example pnr 42 after an
            // edit returns RESULT_OK with Pnr=42.
            act.setResult(Activity.RESULT_OK, data)
        } else {
            act.setResult(Activity.RESULT_CANCELED)
        }

        act.finish()
        return BackAction.Own
    }

    /**
     * Order matters: the filter item must stay last because createdMenu takes items.last() as the
     * filter menu item.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOfNotNull(createVCardItem(this, activity), createEditItem(this), createFilterItem(this))
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        updateUi()
    }

    /**
     * Called on view creation and again after each edit; every call reloads the employee from the
     * repository and replaces the whole adapter.
     */
    fun updateUi() {
        act.lifecycleScope.launchWhenCreated {
            // A pnr with no local record cannot be shown, so the screen tells the user and closes
            // instead of leaving employee uninitialized.
            employee = employeeRepo.fetchById(pnr) ?: run {
                Toast.makeText(act, R.string.employeeNotPersisted, Toast.LENGTH_SHORT).show()
                act.finish()
                return@launchWhenCreated
            }

            val subtitle = employee.profession
            // For pnr 42, Anna Berg the title reads "42 - Anna Berg", with the profession as the
            // subtitle.
            val title = "${employee.pnr} - ${employee.firstName} ${employee.lastName}"
            with(act.supportActionBar!!) {
                this.title = title
                this.subtitle = subtitle
            }

            // The adapter receives the freshly loaded employee object, so its rows and tabs
            // reflect the data as of this call.
            pager.adapter = EmployeePager(act, chatRoomsRepo, employee, woRepo, requestRepo)
            pager.currentItem = scrollToTab

            pager.disableCaching()
            pager.onPageChanged {
                // Only page index 3 shows the filter action and lets the adapter set its own
                // subtitle; leaving that page restores the profession subtitle captured above.
                filterMenuItem.show(it == 3)
                if (it == 3)
                    (pager.adapter as EmployeePager).updateToolbarSubtitle()
                else
                    act.supportActionBar!!.subtitle = subtitle
            }
        }
    }

    /**
     * Inner so it can reach the outer pager, repositories and change flags. Property initializers
     * here read the constructor parameter employee, while member functions read the outer employee
     * property; updateUi passes that same object, but a later reassignment of the outer property
     * only reaches the functions.
     */
    inner class EmployeePager(
        act: MainActivity,
        chatRoomRepo: ChatRoomsRepository,
        employee: EmployeeEntry,
        woRepo: WorkingOrderRepository,
        requestRepo: QuotationRequestRepository
    ) : ResourceEmployeePager(act, chatRoomRepo, woRepo, requestRepo, pager) {


        /**
         * Captured once at construction, so a later profile change is shown through
         * updateProfilePicture instead of this value.
         */
        override val entityProfileUrl = employee.profilePictureUrl

        /**
         * Each optional field gets a row only when it is not blank; the name row and the codes row
         * are always added, and some rows are also kept in the fields below.
         */
        override fun createDetailView(parent: _LinearLayout, rows: MutableList<RowIconText>) = parent.run {
            rows += rowIconText(body = "${employee.firstName} ${employee.lastName}", subjectRes = R.string.name)

            if (employee.profession.isNotBlank())
                professionRow = rowIconText(body = employee.profession, subjectRes = R.string.profession).also { rows += it }

            if (employee.nationality.isNotBlank())
                nationalityRow = rowIconText(
                    body = employee.nationality,
                    subjectRes = R.string.nationality
                ).also { rows += it }

            if (employee.birthDate.isNotBlank())
                birthDateRow = rowIconText(
                    body = employee.birthDate.toHumanReadableDate(DisplayOption.ServerDay),
                    subjectRes = R.string.birthDate
                ).also { rows += it }

            if (employee.validSince.isNotBlank())
                validFromRow = rowIconText(
                    body = employee.validSince.toHumanReadableDate(DisplayOption.ServerDay, true),
                    subjectRes = R.string.validFrom
                ).also { rows += it }

            if (employee.validUntil.isNotBlank())
                validUntilRow = rowIconText(
                    body = employee.validUntil.toHumanReadableDate(DisplayOption.ServerDay, true),
                    subjectRes = R.string.validUntil
                ).also { rows += it }

            val combinedAddress = employee.getCombinedAddress()
            if (combinedAddress.isNotBlank()) {
                // The row shows the combined address, but tapping it passes address, zip code and
                // city separately to the geo intent.
                addressRow = rowIconText(
                    R.drawable.all_google_maps,
                    body = combinedAddress, subjectRes = R.string.address,
                    imagesTintList = listOf(R.color.black),
                    onClick = {
                        context.startGeoIntent(employee.address, employee.zipCode, employee.city)
                    }
                ).also { rows += it }
            }

            if (employee.phoneNumber.isNotBlank()) {
                phoneRow = rowIconText(
                    R.drawable.phone,
                    body = employee.phoneNumber, subjectRes = R.string.phoneNumber,
                    onClick = {
                        context.call(employee.phoneNumber)
                    }
                ).also {
                    rows += it
                }
            }

            if (employee.mobilePhone.isNotBlank()) {
                rowIconText(
                    R.drawable.phone,
                    body = employee.mobilePhone,
                    subjectRes = R.string.mobileNumber,
                    onClick = {
                        context.call(employee.mobilePhone)
                    })
                    .also {
                        rows += it
                    }
            }

            if (employee.username.isNotBlank()) {
                rowIconText(
                    body = employee.username,
                    subjectRes = R.string.username
                ).also { rows += it }
            }

            if (employee.email.isNotBlank()) {
                rowIconText(
                    R.drawable.email,
                    body = employee.email,
                    subjectRes = R.string.emailAddress,
                    imagesTintList = listOf(R.color.secondaryText),
                    onClick = {
                        context.sendEmailTo(employee.email)
                    }
                ).also {
                    rows += it
                }
            }

            if (employee.comment.isNotBlank()) {
                commentRow = rowIconText(
                    body = employee.comment,
                    subjectRes = R.string.comment,
                    singleLineBody = false
                ).also { rows += it }
            }


            // The codes row is always built and added to rows, then hidden when the user lacks the
            // QR code view permission, so rows keeps the same entries whatever the permission.
            codesRow = rowIconText(
                bodyRes = R.string.employeeAdministrationCodesBody,
                subjectRes = R.string.codes,
                singleLineBody = true,
                onClick = {
                    startAs(act, ActivityState.ManageCodesState(employee.pnr, QrCodeEntry.Type.Employees.string))
                }
            ).also {
                rows += it
                it.body.italic()
                it.hideIf(forbidden(Permission.adm_qr_codes_view))
            }
        }


        /**
         * References to rows built in createDetailView; they stay null when the matching field was
         * blank.
         */
        private var professionRow: RowIconText? = null
        private var nationalityRow: RowIconText? = null
        private var birthDateRow: RowIconText? = null
        private var addressRow: RowIconText? = null
        private var phoneRow: RowIconText? = null
        private var validFromRow: RowIconText? = null
        private var validUntilRow: RowIconText? = null
        private var commentRow: RowIconText? = null
        private var codesRow: RowIconText? = null


        override val filePermission = Permission.adm_emp_files

        /**
         * Used as the id of the employee the base pager shows, taken from the constructor
         * parameter at construction time.
         */
        override val entityId: Long = employee.pnr

        /**
         * Files are looked up by the employee relation keys, including transitively related media,
         * and syncFiles refreshes the same key set from the server.
         */
        override suspend fun fetchFiles(): List<WorkingOrderFileEntry> {
            return filesRepo.getMediaForRelKeysTransitive(RelKeys.forEmployee(employee.pnr))
        }

        override suspend fun syncFiles() {
            filesRepo.syncByKeys(RelKeys.forEmployee(employee.pnr))
        }

        override val commentType = CommentResourceType.Employees
        override val liveTickerPermission = Permission.adm_emp_activity
        override val liveTickerMode = LiveTickerMode.Employee(employee.pnr)

        /**
         * Called with the new picture uri; the shadowing local pager is the current adapter, which
         * here is this same instance as set by updateUi.
         */
        override suspend fun onProfilePictureChanged(uri: Uri) {
            val pager = pager.adapter as EmployeePager

            // Flags come first so that onBack reports a change even if leaving happens while the
            // record is still being saved.
            profilePictureChanged = true
            hasChanges = true
            pager.updateFilesTab()
            pager.updateProfilePicture(uri)
            employee.profilePictureUrl = uri.toString()
            // The uri string is written as the profile URL and persisted only after the visible
            // tabs and picture were updated.
            employee.insertOrUpdateAwait()
        }

        override fun onProfilePictureClicked() {
            EmployeeInfoDialog.show(act, employee.pnr, true)
        }

        override val profilePicPlaceholder: Int = R.drawable.account_circle

    }

    /**
     * Entry point after cropping: asks the user for description and labels, uploads the single
     * photo under the pnr relation and may make it the profile picture.
     */
    private suspend fun uploadPhotoWithCategory(act: MainActivity, uri: Uri) {
        UploadFilesDialog.show(act, listOf(uri), RelKeys.forEmployee(pnr), false, true) { result, _ ->
            when (result) {
                is DialogResult.Confirmed -> {
                    // Only the first upload entry matters because exactly one uri was passed; with
                    // no entry the dialog result is ignored.
                    val data = (result.selection as UploadFilesDialog.OutputData)
                        .uploadData
                        .firstOrNull() ?: return@show
                    // relType "pnr" with the pnr as string links the file to this employee on the
                    // server.
                    val rel = UploadFileInfo(
                        relType = "pnr",
                        relKey = pnr.toString(),
                        description = data.description,
                        labels = data.selectedLabels
                    )
                    act.uploadFilesWithDialog(rel, listOf(uri), filesRepo) {
                        if (it is FileUploadResult.Success) {
                            act.lifecycleScope.launchWhenStarted {
                                // The first element of the first path pair is used as the server
                                // path of the single uploaded file.
                                val pathOnServer = it.paths.first().first
                                // Only when the profile label was chosen does the record get the
                                // server path and the change flags; otherwise the photo is just
                                // another file.
                                if (data.isSelectedLabelPhotoProfile) {
                                    employee.profilePictureUrl = pathOnServer
                                    employee.insertOrUpdateAwait()
                                    profilePictureChanged = true
                                    hasChanges = true
                                }
                                // If the server path cannot be turned into a uri, the pager is not
                                // refreshed, though a profile change above is already saved.
                                refreshPagerAfterUpload(pathOnServer.toUri() ?: return@launchWhenStarted)
                            }
                        }
                    }
                }

                DialogResult.Dismissed -> {
                    Photos.getLastPhotoFile(false)
                }
            }
        }
    }

    /**
     * Reloads the files tab after every successful upload and replaces the header picture only
     * when profilePictureChanged is set.
     */
    private fun refreshPagerAfterUpload(uri: Uri) {
        val pager = pager.adapter as EmployeePager
        pager.updateFilesTab()

        if (profilePictureChanged) {
            pager.updateProfilePicture(uri)
        }
    }

    /**
     * Koin resolves these lazily on first access, which here happens inside updateUi and the
     * upload and file callbacks.
     */
    private val filesRepo: FilesRepository by inject()
    private val chatRoomsRepo: ChatRoomsRepository by inject()
    private val woRepo: WorkingOrderRepository by inject()
    private val requestRepo: QuotationRequestRepository by inject()
    private val employeeRepo: EmployeeRepository by inject()


    companion object {
        // Returns null without the edit permission; listOfNotNull in createMenu then leaves the
        // edit action out.
        private fun createEditItem(ui: EmployeeDetailUI) =
            if (can(Permission.adm_emp_edit))
                RegularToolbarItem(R.string.edit, R.drawable.pencil,
                    click = {
                        launchFullscreenDialog(ui.act, DialogState.CreateEditEmployee("", "", "", ui.pnr)) {
                            // After the edit dialog finishes, the screen is marked changed and
                            // rebuilt from the saved record.
                            ui.hasChanges = true
                            ui.updateUi()
                        }
                    })
            else
                null

        // Needs ui.employee to be loaded by updateUi before the action is tapped, since the card
        // text comes from it.
        private fun createVCardItem(ui: EmployeeDetailUI, activity: MainActivity): RegularToolbarItem {
            return RegularToolbarItem(R.string.shareVCard, R.drawable.share_variant) {
                val exportDir = ui.act.getFileDownloadDirectoryForSharing()

                // The fixed file name means each share overwrites the card written by the previous
                // one in the same directory.
                val outputFile = File(exportDir, "contactPerson.vcard")
                outputFile.writeText(ui.employee.toVCardString())
                activity.shareVcard(outputFile)
            }
        }


        // Only a successful crop continues; a null output uri from UCrop is skipped silently.
        private fun onPhotoCropped(resultCode: Int, data: Intent?, ui: EmployeeDetailUI) {
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = UCrop.getOutput(data!!)
                resultUri?.let { uri ->
                    ui.act.lifecycleScope.launchWhenCreated {
                        ui.uploadPhotoWithCategory(ui.act, uri)
                    }
                }
            }
        }

        private fun createFilterItem(ui: EmployeeDetailUI): ToolbarItem {
            return FilterToolbarItem(true) {
                // Every live ticker event type is offered, each labelled with its formatted
                // string.
                val searchableItems = LiveTickerEventType.values().toList().map { SearchableItem(it, it.formattedString) }


                // The current selection is passed in so the dialog opens with it preselected.
                SearchableMultiSelectDialog(ui.act, R.string.liveTickerFilterEventType, null, searchableItems, ui.selectedEventTypes, true) { newSelection ->
                    ui.selectedEventTypes = newSelection
                    // An empty selection shows the outline icon to mark that no filter is active;
                    // any selection shows the filled icon.
                    if (newSelection.isEmpty()) {
                        ui.filterMenuItem.setIcon(R.drawable.filter_outline)
                    } else {
                        ui.filterMenuItem.setIcon(R.drawable.filter)
                    }

                    (ui.pager.adapter as EmployeePager).filterActivityLog(ui.selectedEventTypes)
                }
            }
        }

    }
}
