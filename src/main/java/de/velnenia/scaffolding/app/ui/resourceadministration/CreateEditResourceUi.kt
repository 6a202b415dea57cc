/*
 * Builds and runs a full-screen form that creates a resource when the dialog state's id is
 * NoResource and edits the stored one otherwise. createView lays out the form, bundles its fields
 * into a CreateEditResourceViews value, sets up the business-unit picker and, when editing, fills
 * the fields from the Realm entry. The toolbar check item validates the form and then, in the
 * activity's lifecycle scope, creates or edits the resource on the server. That step also uploads,
 * keeps or deletes the profile picture, saves the entry to Realm and finishes the dialog with the
 * resulting id. Picture choices arrive through onActivityResult or the picture dialog and are held
 * in profilePictureUri until saving.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJson
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.BusinessUnitEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.CreateResourceResponse
import de.velnenia.scaffolding.app.network.FileUploadResult
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.postModifiedResource
import de.velnenia.scaffolding.app.network.postNewResource
import de.velnenia.scaffolding.app.network.uploadFilesWithoutDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineTextDialog
import de.velnenia.scaffolding.app.ui.dialogs.SelectPictureDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.dateToHumanReadable
import de.velnenia.scaffolding.app.utilities.isValidRange
import de.velnenia.scaffolding.app.utilities.jDay
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isLocalFile
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.ProfilePictureViews
import de.velnenia.scaffolding.app.utilities.view.caption
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.createProfilePictureRow
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.decimalType
import de.velnenia.scaffolding.app.utilities.view.modularDateRow
import de.velnenia.scaffolding.app.utilities.view.modularTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTextRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoDateRow
import de.velnenia.scaffolding.app.utilities.view.onTextChanged
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.setupFilterableDialog
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.core.component.inject

class CreateEditResourceUi(state: DialogState.CreateEditResource) : UI() {
    companion object {
        /**
         * Marker id meaning there is no stored resource yet; the title, updateUi and
         * createOrEditResource all decide create versus edit by comparing id with it.
         */
        const val NoResource: Long = -1L
    }

    val id = state.id
    /**
     * Set only by updateUi in edit mode. editResource reads its id and previous picture paths, and
     * it is reached only when id is not NoResource, so this lateinit is never read while creating.
     */
    private lateinit var resource: ResourceEntry

    private val filesRepository: FilesRepository by inject()

    /**
     * Assigned while createView builds the layout and then bundled into views. Both point to the
     * same widget objects, so text or tags set through either one are seen by the other.
     */
    private lateinit var longText: TextInputLayout
    private lateinit var shortText: TextInputLayout
    private lateinit var group: TextInputLayout
    private lateinit var info: TextInputLayout
    private lateinit var storageLocation: TextInputLayout
    private lateinit var businessSector: TextInputLayout
    private lateinit var validSince: TextInputLayout
    private lateinit var validUntil: TextInputLayout
    private lateinit var generalInspection: TextInputLayout
    private lateinit var emissionTest: TextInputLayout
    private lateinit var fuelConsumption: TextInputLayout

    private lateinit var profilePictureViews: ProfilePictureViews

    /**
     * The chosen picture: a local file from the camera or picker, a URI built from the stored URL,
     * or null for none. handleProfilePicture uploads it only when isLocalFile is true.
     */
    private var profilePictureUri: Uri? = null

    /**
     * The progress dialog stays up for the whole create or edit, and success means a non-null id.
     * For example, a new resource the server numbers 42 returns 42, so a success toast is shown
     * and done receives CreateEditResourceResult(42).
     */
    private suspend fun createOrEditResource(act: FullscreenDialogActivity) {
        val progressDialog = createProgressDialog(getAppString(R.string.uploadingChanges), act)

        val uploadResult = if (id == NoResource) {
            createResource(act)
        } else {
            editResource(act)
        }
        progressDialog.dismiss()

        Toast.makeText(act, getUploadResultMessage(uploadResult != null), Toast.LENGTH_SHORT).show()
        // Only a success finishes this activity; after a failure the form stays open with the input
        if (uploadResult != null) this.act.done(CreateEditResourceResult(uploadResult))
    }

    /**
     * The server assigns the number (rnr) first, so the picture upload can be filed under it. The
     * returned paths go only into the local Realm entry written here. Any response other than
     * Success returns null and writes nothing locally.
     */
    private suspend fun createResource(act: FullscreenDialogActivity): Long? {
        // First, save without profile picture to get an id

        return when (val result = postNewResource(views)) {
            is CreateResourceResponse.Success -> {
                // Local entry built from the form, with the server's number as its id.
                val resource = views.toResource(result.rnr)
                val (picturePath, thumbPath) = handleProfilePicture(act, resource)
                resource.profilePictureUrl = picturePath
                resource.thumbPathUrl = thumbPath
                // Written after the picture step, so the entry holds whatever paths that step
                // returned, which are blank if the upload failed.
                resource.insertOrUpdateAwait()
                result.rnr
            }
            else -> null
        }
    }

    /**
     * Rebuilds the entry from the form under the existing id and carries over the stored picture
     * paths, then settles the picture before posting the change. Realm is updated only when
     * postModifiedResource returns true; on false the method returns null.
     */
    private suspend fun editResource(act: FullscreenDialogActivity): Long? {
        val resource = views.toResource(resource.id)
        // Previous paths from the loaded entry. handleProfilePicture returns them unchanged for a
        // remote picture, and the deletion check below compares against them.
        resource.profilePictureUrl = this.resource.profilePictureUrl
        resource.thumbPathUrl = this.resource.thumbPathUrl

        val (picturePath, thumbPath) = handleProfilePicture(act, resource)

        // Deletes the server copy when a picture was stored before and this save produced no
        // picture path. The blank pair comes back when no picture is set or the upload failed; an
        // unchanged remote picture keeps its paths.
        if (resource.profilePictureUrl.isNotBlank() && picturePath.isBlank()) {
            handleProfilePictureDeletion(resource.id)
        }
        resource.profilePictureUrl = picturePath
        resource.thumbPathUrl = thumbPath

        // The entry sent here already carries the new picture paths set just above.
        if (!postModifiedResource(views, resource)) {
            return null
        }

        resource.insertOrUpdateAwait()
        return resource.id
    }

    /**
     * Returns (picturePath, thumbPath): the entry's own paths for a remote picture, both blank
     * when no picture is set or the upload fails. Only the first returned path pair is used.
     */
    private suspend fun handleProfilePicture(
        act: FullscreenDialogActivity,
        entry: ResourceEntry
    ): Pair<String, String> {
        // With no picture chosen both paths are blank, and in edit mode that triggers deletion of
        // a previously stored picture.
        val uri = profilePictureUri ?: return Pair("", "")

        if (!uri.isLocalFile()) {
            // Remote file, no need to re-upload again
            return Pair(entry.profilePictureUrl, entry.thumbPathUrl)
        }

        // The upload is filed under this entry's id. During create that is the number the server
        // has just returned.
        val uploadFileInfo = UploadFileInfo.getForProfilePictureResource(entry.id, "")
        val uploadResult = uploadFilesWithoutDialog(act, uploadFileInfo, listOf(uri), filesRepository)

        return if (uploadResult is FileUploadResult.Success) {
            val (picturePath, thumbPath) = uploadResult.paths.first()
            Pair(picturePath, thumbPath)
        } else {
            Pair("", "")
        }
    }

    /**
     * Lists the resource's profile-picture files on the server and deletes the one with the
     * greatest upload_time. A failed request, a non-success JSON result or an empty list ends it
     * without action, and the delete response is not checked.
     */
    private suspend fun handleProfilePictureDeletion(rnr: Long) {
        val (_, response, jsonResponseResult) = Fuel
            .get("v1/files/rnr/$rnr?category=profile_picture")
            .awaitJson()

        if (!response.isSuccessful || jsonResponseResult !is Result.Success) {
            return
        }

        // upload_time values are compared as plain strings, not parsed.
        val newestEntry = jsonResponseResult.value
            .toArrayWithJsonObjects()
            .maxByOrNull { it.getString("upload_time") } ?: return

        // The delete request body holds only the chosen file's fid.
        val json = jsonObject(
            "fid" to newestEntry.getLong("fid").toJson()
        )

        Fuel
            .post("files/delete")
            .body(json)
            .awaitJson()
    }

    /**
     * Set at the end of createView. updateUi and the linked-user dialog replace it with copies
     * that carry a new userId, so the current user choice lives here and not in a widget.
     */
    private lateinit var views: CreateEditResourceViews

    /**
     * Only short text and valid-from are required, matching the asterisks in their titles. A field
     * that holds only spaces counts as empty.
     */
    private fun areRequiredFieldsFilled(): Boolean {
        return listOf(
            views.shortText,
            views.validSince
        ).all { !it.text().isBlank() }
    }

    /**
     * Reads the raw date strings kept in the tags, because the displayed text is the
     * human-readable form. A date field that was never set has a null tag, and null goes to
     * isValidRange.
     */
    private fun isValidDateRange(): Boolean {
        val startDate = views.validSince.tag?.toString()?.jDay()
        val endDate = views.validUntil.tag?.toString()?.jDay()

        return isValidRange(startDate, endDate)
    }

    /**
     * Every business unit is loaded and copied before use closes the Realm instance. The dialog
     * lists their descriptions, and picking one stores its key in the tag, the same convention
     * setBusinessUnitText follows.
     */
    private fun setupBusinessUnitField() {
        val allBusinessUnits = Realm.getDefaultInstance().use {
            it.where<BusinessUnitEntry>()
                .findAll()
                .copyFromRealm()
        }
        views.businessSector.setupFilterableDialog(
            getAppString(R.string.filter),
            allBusinessUnits,
            { it.description }
        ) {
            businessSector.tag = it.key
        }
    }

    private fun setupToolbarTitle(ui: AnkoContext<FullscreenDialogActivity>) {
        ui.setToolbarTitle(
            if (id == NoResource) {
                R.string.createResource
            } else {
                R.string.editResource
            }
        )
    }

    /**
     * getLastPhotoFile is told whether the camera returned RESULT_OK. If it gives no file, the
     * current picture stays unchanged.
     */
    private fun onPhotoTaken(resultCode: Int) {
        val lastPhoto = Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK)

        if (lastPhoto != null) {
            setProfilePictureUri(Uri.fromFile(lastPhoto))
        }
    }

    /**
     * Shows the linked user. Its edit text opens the user dialog and takes no typed input.
     */
    private lateinit var usedByView: TextInputLayout
    private val employeeRepository: EmployeeRepository by inject()
    /**
     * Preselects the user whose pnr equals views.userId. Clearing the selection is allowed; it
     * sets userId to null and shows the tap-to-open hint again.
     */
    private suspend fun onLinkedUserClicked() {
        val allUsers = employeeRepository.fetchAllActive().toSearchableTwoLineItems()

        val selectedUser = allUsers.firstOrNull { it.item.pnr == views.userId }

        SearchableTwoLineTextDialog(act, R.string.user, allUsers, selectedUser?.item, allowEmptySelection = true) {
            val newlySelectedUser = it.selection as? EmployeeEntry
            views = views.copy(userId = newlySelectedUser?.pnr)
            usedByView.setText(newlySelectedUser?.displayName ?: getAppString(R.string.tapToOpen))
        }
    }

    /**
     * Must run after views is assigned, because it copies views and sets the picture through
     * views.profilePictureViews. The entry is looked up by id and must exist, or the non-null
     * assertion throws.
     */
    private fun updateUi() {
        if (id == NoResource) {
            // We are creating, no UI needs updating
            return
        }

        val query = Realm.getDefaultInstance().use {
            ResourceEntry.fetchById(id, it)
        }!!
        // Kept for editResource, which needs its id and picture paths.
        resource = query
        // Seeds the user choice, so saving without opening the user dialog keeps the current link.
        views = views.copy(userId = query.userId)

        longText.setTextIfNotBlank(query.langtext)
        shortText.setTextIfNotBlank(query.kurzname)
        group.setTextIfNotBlank(query.gruppe)
        info.setTextIfNotBlank(query.info)
        storageLocation.setTextIfNotBlank(query.lagerort)
        // Business-unit and date fields show readable text but keep the raw value in the tag;
        // isValidDateRange reads the date tags.
        setBusinessUnitText(businessSector, query.gb1)
        setDateText(validSince, query.vondat)
        setDateText(validUntil, query.bisdat)
        setDateText(generalInspection, query.hu)
        setDateText(emissionTest, query.asu)

        // The name is fetched asynchronously, so this label may fill in after the other fields. A
        // null userId shows the tap-to-open hint, and a null name leaves the label empty.
        act.lifecycleScope.launch {
            val name = query.userId.let {
                if (it == null) {
                    getAppString(R.string.tapToOpen)
                } else {
                    employeeRepository.fetchNameSafe(it)
                }
            }

            usedByView.setText(name.orEmpty())
        }

        fuelConsumption.setTextIfNotBlank(query.fuelConsumption)

        // The stored URL becomes the current picture URI; handleProfilePicture later uses
        // isLocalFile to decide whether it needs uploading.
        setProfilePictureUri(query.profilePictureUrl.toUri())
    }

    /**
     * A blank key leaves the field untouched. A key with no matching entry is displayed as the raw
     * key, and the tag holds that same key.
     */
    private fun setBusinessUnitText(textInputLayout: TextInputLayout, value: String) {
        if (value.isBlank()) {
            return
        }

        val entity = BusinessUnitEntry.fetchByKey(value)
        val text = entity?.description ?: value

        textInputLayout.setText(text)
        textInputLayout.tag = value
    }

    /**
     * A blank value leaves both text and tag unset, so the date counts as missing when the form is
     * validated.
     */
    private fun setDateText(textInputLayout: TextInputLayout, value: String) {
        if (value.isBlank()) {
            return
        }

        textInputLayout.setText(value.dateToHumanReadable())
        textInputLayout.tag = value
    }

    /**
     * The view is updated before the field is stored. Passing null clears both.
     */
    fun setProfilePictureUri(profilePicture: Uri?) {
        views.profilePictureViews.updateProfilePicture(profilePicture)
        profilePictureUri = profilePicture
    }

    /**
     * The single check item tests, in order, required fields, the date range and
     * views.isValidInput, and shows only the first failing check's message. Each check runs again
     * in the else branch to find which one failed.
     */
    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> {
        return listOf(
            RegularToolbarItem(
                textResId = R.string.createResource,
                iconResId = R.drawable.check,
                click = {
                    if (areRequiredFieldsFilled() && isValidDateRange() && views.isValidInput()) {
                        act.lifecycleScope.launch {
                            createOrEditResource(act)
                        }
                    } else {
                        if (!areRequiredFieldsFilled()) {
                            act.showSnackbar(R.string.fillRequiredForms)
                        } else if (!isValidDateRange()) {
                            act.showSnackbar(R.string.endDateBeforeStartDate)
                        } else if (!views.isValidInput()) {
                            act.showSnackbar(R.string.createEditResourceCheckLength)
                        }
                    }
                }
            )
        )
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        setupToolbarTitle(ui)

        return with(ui) {
            scrollView {
                val fragmentManager = act.supportFragmentManager

                backgroundResource = R.color.white

                catchFocusAwayFromDefault()

                lparams(matchParent, matchParent)

                verticalLayout {
                    // Tapping the picture row opens SelectPictureDialog with the current URI. The
                    // callback passed here only clears the picture.
                    profilePictureViews = createProfilePictureRow(
                        R.drawable.car
                    ) {
                        SelectPictureDialog(act, profilePictureUri) {
                            setProfilePictureUri(null)
                        }
                    }

                    shortText = modularTextIconRow(
                        R.drawable.car,
                        getAppString(R.string.shortText) + " *",
                        R.color.secondaryText
                    ).apply {
                        // The limit only shows an error while typing and never cuts the text. For
                        // example, a 51st character shows the error for 50.
                        setupInputLengthError(
                            50
                        )
                    }
                    longText = modularTextRow(
                        getAppString(R.string.longText)
                    )
                    group = modularTextRow(
                        getAppString(R.string.resourceGroup)
                    ).apply {
                        setupInputLengthError(
                            20
                        )
                    }
                    info = modularTextRow(
                        getAppString(R.string.info)
                    )
                    businessSector = modularTextRow(
                        getAppString(R.string.businessSector)
                    )
                    storageLocation = modularTextIconRow(
                        R.drawable.map_marker,
                        getAppString(R.string.storageLocation)
                    ).apply {
                        setupInputLengthError(
                            30
                        )
                    }
                    // The two-date row returns its left and right fields, which become valid-from
                    // and valid-until.
                    modularTwoDateRow(
                        leftWidth = dip(128),
                        titleLeft = getAppString(R.string.validFrom) + " *",
                        titleRight = getAppString(R.string.validUntil),
                        fm = fragmentManager
                    ).let { (left, right) ->
                        validSince = left
                        validUntil = right
                    }

                    generalInspection = modularDateRow(
                        getAppString(R.string.generalInspection),
                        fragmentManager
                    )
                    emissionTest = modularDateRow(
                        getAppString(R.string.emissionTest),
                        fragmentManager
                    )

                    fuelConsumption = modularTextRow(
                        getAppString(R.string.fuelConsumption)
                    ).apply {
                        // Assumes the row has an edit text; otherwise the assertion throws.
                        editText!!.decimalType()
                    }

                    usedByView = modularTextRow(getAppString(R.string.resourceDetailLinkedUserTitle)).apply {
                        editText?.run {
                            // Because the field is not focusable, a tap runs the click listener
                            // and does not open the keyboard.
                            isClickable = true
                            isFocusable = false

                            setOnClickListener {
                                act.lifecycleScope.launch {
                                    onLinkedUserClicked()
                                }
                            }
                        }
                    }

                    caption(Color.Secondary) {
                        textResource = R.string.requiredFields
                    }.lparams(matchParent, wrapContent) {
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                        topMargin = dip(24)
                        bottomMargin = dip(24)
                    }
                }
            }
        }.also {
            // Built only after the layout exists, when every lateinit widget is assigned.
            // setupBusinessUnitField and updateUi come after it because both read views.
            views = CreateEditResourceViews(
                longText,
                shortText,
                group,
                info,
                storageLocation,
                businessSector,
                validSince,
                validUntil,
                generalInspection,
                emissionTest,
                fuelConsumption,
                profilePictureViews
            )

            setupBusinessUnitField()
            updateUi()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code is ignored.
        when (requestCode) {
            // Photo taken with the camera
            RequestCodes.TakeProfilePicture -> onPhotoTaken(resultCode)
            // Image picked from the device
            RequestCodes.SelectProfilePicture -> onImagePicked(data)
        }
    }

    private fun getUploadResultMessage(success: Boolean): Int {
        return if (success) {
            R.string.successUploadingChanges
        } else {
            R.string.failureUploadingChanges
        }
    }

    /**
     * Runs on every text change, so the error appears and clears as the length crosses the limit.
     * The empty string removes the message.
     */
    private fun TextInputLayout.setupInputLengthError(maximumInputLength: Int) {
        this.onTextChanged {
            this.error = if (it.length > maximumInputLength) {
                getFormattedString(R.string.allMaxLengthInputError, maximumInputLength)
            } else {
                ""
            }
        }
    }

    /**
     * When several URIs come back, the last one is used. A null intent or no URIs sets the picture
     * to null and clears any earlier choice.
     */
    private fun onImagePicked(data: Intent?) {
        val images = data?.extractUris()
        setProfilePictureUri(images?.lastOrNull())
    }
}
