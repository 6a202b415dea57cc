/*
 * Shows one resource's details: a toolbar with tabs bound to a ViewPager, whose ResourcePager
 * adapter builds the detail rows and feeds the inherited pager its file, live ticker and comment
 * settings. createView loads the resource from the default Realm synchronously so the title can be
 * set, then onViewCreated calls updateUi, which reloads it through ResourceRepository, resolves
 * the linked user's name and replaces the adapter. Cropped photos come back through
 * onActivityResult and go through the upload dialog; an upload labelled as profile photo is also
 * written into the resource. The dataChanged and profilePictureUpdated flags are shared by these
 * paths, and onBack turns dataChanged into the activity result.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.yalantis.ucrop.UCrop
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.BusinessUnitEntry
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.FileUploadResult
import de.velnenia.scaffolding.app.network.uploadFilesWithDialog
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.dialogs.ResourceInfoDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerMode
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dateToHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.processSelectedPhoto
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.RowContent
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.multipleTextIconRows
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.views.rowIconText
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.support.v4.viewPager
import org.koin.core.component.inject
import kotlinx.coroutines.launch

/**
 * id is the key for every lookup and for the result extra; scrollToTab is applied only in
 * updateUi, after each new adapter is set, not in createView.
 */
class ResourceDetailUi(val id: Long, val scrollToTab: Int) : UI() {
    private val filesRepo: FilesRepository by inject()
    private val chatRoomsRepository: ChatRoomsRepository by inject()
    private val woRepo: WorkingOrderRepository by inject()
    private val resourceRepository: ResourceRepository by inject()
    private val employeeRepository: EmployeeRepository by inject()
    private val requestRepo: QuotationRequestRepository by inject()

    /**
     * Assigned first in createView; updateUi replaces it, and onProfilePictureChanged writes it
     * back. Reading it before createView throws because it is lateinit.
     */
    lateinit var resource: ResourceEntry
    private lateinit var appBar: AppToolbarTabs
    private lateinit var pager: ViewPager
    /**
     * Cleared before every successful upload is applied and set again only for a profile-labelled
     * upload or a profile change from the pager; refreshPager reads it to decide whether to swap
     * the header image.
     */
    var profilePictureUpdated = false
    /**
     * Nothing resets this once it is true, so a single edit or profile change makes onBack report
     * RESULT_OK.
     */
    var dataChanged = false
    /**
     * Stays empty until updateUi resolves it, so the adapter built in createView shows the
     * linked-user row hidden; the adapter built by updateUi shows the name.
     */
    private var linkedUserName = ""

    /**
     * Returns null without adm_res_edit, and listOfNotNull in createMenu then drops the entry.
     * After the edit dialog closes, the screen reloads only when the result carries a non-null
     * rnr.
     */
    private fun createEditItem(ui: ResourceDetailUi): ToolbarItem? {
        return if (can(Permission.adm_res_edit)) {
            RegularToolbarItem(R.string.edit, R.drawable.pencil) {
                launchFullscreenDialog(ui.act, DialogState.CreateEditResource(ui.id)) {
                    if ((it as CreateEditResourceResult).rnr != null) {
                        ui.dataChanged = true
                        ui.updateUi()
                    }
                }
            }
        } else null
    }

    /**
     * Only RESULT_OK is handled; cancelled or failed crops fall through the when and do nothing. A
     * null output URI from UCrop also ends here without uploading.
     */
    private fun processCroppedPhoto(resultCode: Int, intent: Intent?, ui: ResourceDetailUi) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val uri = UCrop.getOutput(intent!!)
                if (uri != null) {
                    // The upload is a suspend call, so it runs in the activity's lifecycleScope.
                    ui.act.lifecycleScope.launch {
                        ui.uploadPhotoWithCategory(ui, uri)
                    }
                }
            }
        }
    }

    /**
     * Passes one URI to the upload dialog, so only the first entry of its output is used; an empty
     * output list returns from the callback without uploading.
     */
    private suspend fun uploadPhotoWithCategory(ui: ResourceDetailUi, uri: Uri) {
        val relKeys = RelKeys.forResource(ui.id)

        UploadFilesDialog.show(
                ui.act,
                listOf(uri),
                relKeys
        ) { result, _ ->
            if (result is DialogResult.Confirmed) {
                val uploadData = (result.selection as UploadFilesDialog.OutputData).uploadData.firstOrNull() ?: return@show
                val label = uploadData.selectedLabels
                val description = uploadData.description

                // The relation is sent as the raw type of the resource's RelKeys plus relKey1 as a
                // string, together with the label and description chosen in the dialog.
                val uploadInfo = UploadFileInfo(
                        relType = relKeys.relType.rawType,
                        relKey = relKeys.relKey1.toString(),
                        description = description,
                        labels = label
                )

                ui.act.uploadFilesWithDialog(
                        uploadInfo,
                        listOf(uri),
                        ui.filesRepo
                ) { uploadResult ->
                    if (uploadResult is FileUploadResult.Success) {
                        // After a successful upload a Vehicles sync is started, and the remaining
                        // work runs in a new coroutine because insertOrUpdateAwait suspends.
                        ui.act.sync(SyncAdapter.SyncType.Vehicles)
                        ui.act.lifecycleScope.launch {
                            // The URL is the first component of the first returned path pair.
                            val url = uploadResult.paths.first().first

                            // Cleared first so that a plain file upload after an earlier profile
                            // upload does not swap the header picture again.
                            ui.profilePictureUpdated = false
                            if (uploadData.isSelectedLabelPhotoProfile) {
                                ui.resource.profilePictureUrl = url
                                ui.resource.insertOrUpdateAwait()
                                ui.profilePictureUpdated = true
                                ui.dataChanged = true
                            }

                            // If the URL cannot be turned into a Uri, neither the files tab nor
                            // the picture is refreshed.
                            url.toUri()?.let { refreshPager(ui, it) }
                        }
                    }
                }
            } else if (result == DialogResult.Dismissed) {
                // On dismissal nothing is uploaded; only Photos.getLastPhotoFile(false) is called
                // and its return value is discarded.
                Photos.getLastPhotoFile(false)
            }
        }
    }

    /**
     * The files tab is always refreshed; the header image changes only when the preceding upload
     * set profilePictureUpdated.
     */
    private fun refreshPager(ui: ResourceDetailUi, uri: Uri) {
        val pagerAdapter = ui.pager.adapter as ResourceDetailUi.ResourcePager
        pagerAdapter.updateFilesTab()
        if (ui.profilePictureUpdated) {
            pagerAdapter.updateProfilePicture(uri)
        }
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // The Realm instance is closed by use right after the lookup; a missing id makes !! throw,
        // so this screen can only be built for an existing resource.
        resource = Realm.getDefaultInstance().use { ResourceEntry.fetchById(id, it) }!!

        ui.verticalLayout {
            appBar = toolBarTabs(act)

            // For example, id 42 with kurzname "Truck" gives the title "42 - Truck".
            ui.setToolbarTitle("${resource.id} - ${resource.kurzname}")
            ui.setToolbarSubtitle(resource.gruppe)

            linearLayout {
                backgroundResource = R.color.white

                pager = viewPager {
                    layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                }

                // The tabs are linked to the pager before it gets an adapter and follow whatever
                // adapter is set later, including the ones from updateUi.
                appBar.tabLayout.setupWithViewPager(pager)
                pager.adapter = ResourcePager(act, resource, chatRoomsRepository, woRepo, requestRepo)
                pager.disableCaching()
            }
        }

        return ui.view
    }

    /**
     * Camera and gallery results are handed to the activity's own processing; only the crop result
     * is handled here. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            RequestCodes.TakePicture -> act.processTakenPhoto(resultCode)
            RequestCodes.SelectPicture -> act.processSelectedPhoto(resultCode, intent)
            UCrop.REQUEST_CROP -> processCroppedPhoto(resultCode, intent, this)
        }
    }

    /**
     * Sets the result before finishing: with dataChanged it is RESULT_OK with the id under the
     * "Pnr" extra, otherwise RESULT_CANCELED. Returning BackAction.Own marks the back press as
     * handled here.
     */
    override fun onBack(context: Context): BackAction {
        if (dataChanged) {
            val intent = Intent()
            intent.putExtra("Pnr", id)
            act.setResult(Activity.RESULT_OK, intent)
        } else {
            act.setResult(Activity.RESULT_CANCELED)
        }
        act.finish()
        return BackAction.Own
    }

    /**
     * Reloads asynchronously; if the repository no longer has the resource, a toast is shown and
     * the screen closes instead of showing stale data.
     */
    fun updateUi() {
        act.lifecycleScope.launch {
            val newResource = resourceRepository.fetchById(id)
            if (newResource == null) {
                Toast.makeText(act, R.string.noResourcesFound, Toast.LENGTH_SHORT).show()
                act.finish()
                return@launch
            }

            resource = newResource
            // Falls back to an empty name when the resource has no userId or the employee lookup
            // returns null, which hides the linked-user row.
            linkedUserName = resource.userId?.let { employeeRepository.fetchById(it)?.displayName } ?: ""

            val title = "${resource.id} - ${resource.kurzname}"
            val subtitle = resource.gruppe

            act.supportActionBar!!.apply {
                this.title = title
                this.subtitle = subtitle
            }
            // A new adapter is built on each reload because ResourcePager copies its header values
            // at construction; the current tab is then set to scrollToTab.
            pager.adapter = ResourcePager(act, resource, chatRoomsRepository, woRepo, requestRepo)
            pager.currentItem = scrollToTab
            pager.disableCaching()
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOfNotNull(
                createEditItem(this)
        )
    }

    /**
     * Runs the first reload right after createView, so the initial Realm read is followed by a
     * repository read.
     */
    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) = updateUi()

    /**
     * The constructor parameter resource is visible only to property initializers, so
     * liveTickerMode, entityProfileUrl and entityId keep the values passed in. Member functions
     * such as createDetailView, syncFiles and fetchFiles read the outer resource field instead.
     * The outer pager is passed to the base class.
     */
    inner class ResourcePager(
            act: MainActivity,
            resource: ResourceEntry,
            chatRoomsRepository: ChatRoomsRepository,
            woRepo: WorkingOrderRepository,
            requestRepo: QuotationRequestRepository
    ) : ResourceEmployeePager(act, chatRoomsRepository, woRepo, requestRepo, pager) {
        // Appends rows in a fixed order and skips each text field that is blank. The linked-user
        // row is always added but hidden when the name is blank. The codes row is always added and
        // hidden without adm_qr_codes_view.
        override fun createDetailView(parent: _LinearLayout, rows: MutableList<RowIconText>) {
            with(parent) {
                if (resource.kurzname.isNotBlank()) {
                    rows += rowIconText(
                            body = resource.kurzname,
                            subjectRes = R.string.shortText
                    )
                }

                if (resource.langtext.isNotBlank()) {
                    rows += rowIconText(
                            body = resource.langtext,
                            subjectRes = R.string.longText,
                            singleLineBody = true
                    )
                }

                if (resource.gruppe.isNotBlank()) {
                    rows += rowIconText(
                            body = resource.gruppe,
                            subjectRes = R.string.resourceGroup,
                            singleLineBody = true
                    )
                }

                val linkedUserModel = rowIconText(
                        body = linkedUserName,
                        subjectRes = R.string.resourceDetailLinkedUserTitle,
                        singleLineBody = true
                ).apply {
                    hideIf(linkedUserName.isBlank())
                }

                rows += linkedUserModel

                if (resource.info.isNotBlank()) {
                    rows += rowIconText(
                            body = resource.info,
                            subjectRes = R.string.info,
                            singleLineBody = true
                    )
                }

                if (resource.lagerort.isNotBlank()) {
                    rows += rowIconText(
                            body = resource.lagerort,
                            subjectRes = R.string.storageLocation
                    )
                }

                if (resource.gb1.isNotBlank()) {
                    val gbHead = resource.gb1
                    // The business-unit key is resolved to its description; if there is no entry
                    // or no description, the key itself is shown.
                    val gbBody = BusinessUnitEntry.fetchByKey(gbHead)?.description ?: gbHead
                    rows += rowIconText(
                            body = gbBody,
                            subjectRes = R.string.businessSector
                    )
                }

                // One pair of from/until rows is added when either date is set, so a blank partner
                // date is still shown; only the first element of the returned pair is appended.
                if (resource.vondat.isNotBlank() || resource.bisdat.isNotBlank()) {
                    rows += multipleTextIconRows(
                            listOf(
                                    RowContent(
                                            R.string.validFrom,
                                            resource.vondat.dateToHumanReadable()
                                    ),
                                    RowContent(
                                            R.string.validUntil,
                                            resource.bisdat.dateToHumanReadable()
                                    )
                            )
                    ).first
                }

                if (resource.hu.isNotBlank()) {
                    val body = resource.hu.dateToHumanReadable()
                    rows += rowIconText(
                            body = body,
                            subjectRes = R.string.generalInspection
                    )
                }

                if (resource.asu.isNotBlank()) {
                    val body = resource.asu.dateToHumanReadable()
                    rows += rowIconText(
                            body = body,
                            subjectRes = R.string.emissionTest
                    )
                }

                if (resource.fuelConsumption.isNotBlank()) {
                    rows += rowIconText(
                            body = resource.fuelConsumption,
                            subjectRes = R.string.fuelConsumption
                    )
                }

                // Clicking opens code management for this resource id with the Resources QR type.
                rows += rowIconText(
                        subjectRes = R.string.codes,
                        bodyRes = (R.string.employeeAdministrationCodesBody),
                        singleLineBody = false,
                        onClick = {
                            startAs(act, ActivityState.ManageCodesState(
                                    resource.id,
                                    QrCodeEntry.Type.Resources.string
                            ))
                        }).apply {
                    body.italic()

                    hideIf(forbidden(Permission.adm_qr_codes_view))
                }
            }
        }

        // These three values come from the constructor argument and stay fixed for the life of
        // this adapter.
        override val liveTickerMode: LiveTickerMode.Resource = LiveTickerMode.Resource(resource.id)

        override val entityProfileUrl: String = resource.profilePictureUrl

        override val entityId: Long = resource.id

        override val liveTickerPermission: Permission = Permission.adm_res_activity

        override val filePermission: Permission = Permission.adm_res_files

        override val commentType: CommentResourceType = CommentResourceType.Resources

        // Syncing and fetching both use the outer resource's id, so they follow the latest reload
        // rather than the constructor value.
        override suspend fun syncFiles() {
            filesRepo.syncByKeys(RelKeys.forResource(this@ResourceDetailUi.resource.id))
        }

        override suspend fun fetchFiles(): List<WorkingOrderFileEntry> {
            return filesRepo.getMediaForRelKeysTransitive(RelKeys.forResource(this@ResourceDetailUi.resource.id))
        }

        override val profilePicPlaceholder: Int = R.drawable.car

        // Marks the screen as changed and updates both tabs first, then stores the new URI as a
        // string in the resource and persists it. The apply changes the same object that is
        // assigned back.
        override suspend fun onProfilePictureChanged(uri: Uri) {
            val pagerAdapter = pager.adapter as ResourcePager
            profilePictureUpdated = true
            dataChanged = true
            pagerAdapter.updateFilesTab()
            pagerAdapter.updateProfilePicture(uri)

            this@ResourceDetailUi.resource = this@ResourceDetailUi.resource.apply {
                profilePictureUrl = uri.toString()
            }
            this@ResourceDetailUi.resource.insertOrUpdateAwait()
        }

        // Opens the info dialog for the current resource id.
        override fun onProfilePictureClicked() {
            ResourceInfoDialog(this@ResourceDetailUi.resource.id, act)
        }
    }
}
