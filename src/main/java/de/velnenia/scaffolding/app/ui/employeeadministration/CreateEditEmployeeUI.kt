/*
 * Builds the full-screen form for creating or editing an employee inside a
 * FullscreenDialogActivity. createView sets the toolbar title, builds the Anko layout into a
 * CreateEditEmployeeViews holder and, when pnr is not NoEmployee, loads the stored employee on a
 * background thread and fills the form on the UI thread. The camera result, the picker result and
 * the picture dialog's remove callback each change the picture only through the profilePictureUri
 * setter, which also refreshes the picture view. The save toolbar item checks the required fields
 * and the date range before handing the form to clickedDoneMenuItem together with the files
 * repository.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.textfield.TextInputLayout

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.employees.clickedDoneMenuItem
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.dialogs.SelectPictureDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.DateHelper
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.isValidEmail
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.toShortForm
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.ProfilePictureViews
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.createProfilePictureRow
import de.velnenia.scaffolding.app.utilities.view.emailType
import de.velnenia.scaffolding.app.utilities.view.mandatoryFieldsReminder
import de.velnenia.scaffolding.app.utilities.view.modularDateRow
import de.velnenia.scaffolding.app.utilities.view.modularTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTextRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoDateRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoTextRow
import de.velnenia.scaffolding.app.utilities.view.numberType
import de.velnenia.scaffolding.app.utilities.view.onTextChanged
import de.velnenia.scaffolding.app.utilities.view.phoneType
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import io.realm.Realm

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import org.koin.core.component.inject

class CreateEditEmployeeUI(state: DialogState.CreateEditEmployee) : UI() {
    /**
     * Stays null in create mode; in edit mode it is only set once the background load has filled
     * the form.
     */
    var employee: EmployeeEntry? = null
    /**
     * Assigned in createView; reading it earlier throws because it is lateinit.
     */
    lateinit var views: CreateEditEmployeeViews
    var profilePictureUri: Uri? = null
        set(uri) {
            // The view is updated before the field is stored, so assigning this property before
            // createView has set views throws.
            views.profilePictureViews.updateProfilePicture(uri, true)
            field = uri
        }
    private val presetFirstName = state.presetFirstName
    private val presetLastName = state.presetLastName
    private val presetPhone = state.presetPhone
    /**
     * Equal to NoEmployee (-1) means a new employee; any other value is looked up in Realm.
     */
    val pnr: Long = state.pnr
    private val filesRepo: FilesRepository by inject()
    internal val employeeRepo: EmployeeRepository by inject()

    companion object {
        const val NoEmployee: Long = -1L
    }

    /**
     * Request codes other than these two are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // photo taken with the camera
            RequestCodes.TakeProfilePicture -> handleCameraResult(resultCode)
            // picture picked from a chooser
            RequestCodes.SelectProfilePicture -> handlePickedPicture(resultCode, data)
        }
    }

    private fun handleCameraResult(resultCode: Int) {
        // The flag tells Photos whether the capture succeeded; if no file comes back, the early
        // return keeps the current picture.
        val image = Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK)
        val uri = image?.let { Uri.fromFile(it) } ?: return
        profilePictureUri = uri
    }

    private fun handlePickedPicture(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A null Intent gives a null list and so a null uri, which clears the picture; a
            // cancelled pick leaves the picture unchanged.
            val uris = data?.extractUris() // null or list of uris
            val uri = uris?.first()
            profilePictureUri = uri
        }
    }

    /**
     * Order matters: setupUi must assign views before updateUi, because the load callback uses
     * views and the profilePictureUri setter.
     */
    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        setupToolbarTitle(ui)
        views = setupUi(ui)
        updateUi(ui)

        return views.root
    }

    private fun updateUi(ui: AnkoContext<FullscreenDialogActivity>) {
        // Create mode skips loading and keeps the empty form with its presets.
        if (pnr != NoEmployee) {
            asyn {
                // The Realm instance is opened on the worker thread and closed by use; refresh
                // picks up the latest committed data, and !! asserts that an employee with this
                // pnr exists.
                val user = Realm.getDefaultInstance().use { realm ->
                    realm.refresh()
                    EmployeeEntry.fetchByPnr(pnr, realm)!!
                }
                // Widgets and the toolbar may only be touched on the main thread, so all form
                // updates happen here.
                uiThread {
                    updateSubtitle(ui, user)
                    views.updateWithEmployee(user)
                    val uri = user.profilePictureUrl.toUri()
                    profilePictureUri = uri
                    // employee is set last, after the form and picture show the loaded data.
                    employee = user
                }
            }
        }
    }

    private fun setupToolbarTitle(ui: AnkoContext<FullscreenDialogActivity>) {
        val stringId = if (pnr == NoEmployee) R.string.createEmployee else R.string.editEmployee
        ui.setToolbarTitle(stringId)
    }

    private fun updateSubtitle(ui: AnkoContext<FullscreenDialogActivity>, user: EmployeeEntry) {
        // For pnr 42 with first name A and last name B the subtitle reads "42 - A B".
        ui.setToolbarSubtitle("${user.pnr} - ${user.firstName} ${user.lastName}")
    }

    /**
     * The menu holds a single save item bound to this UI.
     */
    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(act.createSaveToolbarItem(this))

    private fun FullscreenDialogActivity.createSaveToolbarItem(ui: CreateEditEmployeeUI) =
            RegularToolbarItem(R.string.done, R.drawable.check, click = {
                when {
                    // Order of the branches: with both checks passing the data is saved; missing
                    // required fields report the required-fields message even if the dates are
                    // also wrong; only valid input with a bad range reports the date message.
                    ui.views.isValidInput() && ui.views.isValidDateRange() -> ui.clickedDoneMenuItem(ui.filesRepo)
                    !ui.views.isValidInput() -> showSnackbar(R.string.fillRequiredForms)
                    else -> showSnackbar(R.string.endDateBeforeStartDate)
                }
            })

    /**
     * Each notNull delegate must be assigned inside the layout lambdas before the constructor call
     * at the end; reading one that was never set throws IllegalStateException.
     */
    private fun setupUi(ui: AnkoContext<FullscreenDialogActivity>): CreateEditEmployeeViews {
        var firstName: TextInputLayout by Delegates.notNull()
        var lastName: TextInputLayout by Delegates.notNull()
        var profession: TextInputLayout by Delegates.notNull()
        var nationality: TextInputLayout by Delegates.notNull()
        var birthDate: TextInputLayout by Delegates.notNull()
        var address: TextInputLayout by Delegates.notNull()
        var zipCode: TextInputLayout by Delegates.notNull()
        var city: TextInputLayout by Delegates.notNull()
        var phone: TextInputLayout by Delegates.notNull()
        var validSince: TextInputLayout by Delegates.notNull()
        var validUntil: TextInputLayout by Delegates.notNull()
        var comment: TextInputLayout by Delegates.notNull()
        var profilePictureViews: ProfilePictureViews by Delegates.notNull()
        var email: TextInputLayout by Delegates.notNull()
        var username: TextInputLayout by Delegates.notNull()
        var mobilePhone: TextInputLayout by Delegates.notNull()

        val root = ui.scrollView {
            backgroundResource = R.color.white

            catchFocusAwayFromDefault()
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

            verticalLayout {
                // Tapping the row opens SelectPictureDialog with the current uri; its callback
                // sets the uri to null, which goes through the setter and clears the shown
                // picture.
                profilePictureViews = createProfilePictureRow(R.drawable.account_circle) {
                    SelectPictureDialog(act, profilePictureUri) {
                        profilePictureUri = null
                    }
                }

                // Name row
                val nameHeaderWidth = dip(128)
                // The trailing " *" marks both name fields as mandatory, matching the reminder row
                // added below.
                val (first, last) = modularTwoTextIconRow(R.drawable.account, R.color.secondaryText, nameHeaderWidth, R.string.firstName.s() + " *", R.string.lastName.s() + " *",
                        true)
                firstName = first
                lastName = last
                // Presets are applied only when not blank, so blank presets leave the fields empty
                // for new input and edit-mode data later overwrites them.
                if (presetFirstName.isNotBlank()) {
                    firstName.setText(presetFirstName)
                }
                if (presetLastName.isNotBlank()) {
                    lastName.setText(presetLastName)
                }
                // Optional
                profession = modularTextRow(R.string.profession.s(), 20)
                nationality = modularTextRow(R.string.nationality.s())
                birthDate = modularDateRow(R.string.birthDate.s(), act.supportFragmentManager, true, DateHelper.dateShort)

                // Date row
                val headerWidth = dip(128)
                val (since, until) = modularTwoDateRow(headerWidth, R.string.validFrom.s() + " *", R.string.validUntil.s(),
                        act.supportFragmentManager, DateHelper.dateShort)
                validSince = since
                // The start date defaults to now: the text shows the short local form, while the
                // tag stores the ISO time converted to the server day format, so the two
                // representations are kept side by side.
                val currentTime = DateTime.now()
                validSince.setText(currentTime.toShortForm(context))
                validSince.tag = currentTime.toDateTimeISO().convert(DisplayOption.ServerDay)
                validUntil = until

                mandatoryFieldsReminder()

                // Optional
                address = modularTextIconRow(R.drawable.map_marker, R.string.address.s(), R.color.secondaryText)
                val (zipcode, cityRow) = modularTwoTextRow(dip(128), R.string.postalCode.s(), R.string.city.s())
                zipCode = zipcode
                // editText is asserted non-null so the postal code field can switch to numeric
                // input.
                zipCode.editText!!.numberType()
                city = cityRow

                // Phone and mobile rows use phone input type; only the landline field takes the
                // phone preset.
                phone = modularTextIconRow(R.drawable.cellphone, R.string.phoneNumber.s(), R.color.secondaryText).phoneType()
                if (presetPhone.isNotBlank()) {
                    phone.setText(presetPhone)
                }
                mobilePhone = modularTextIconRow(R.drawable.cellphone, R.string.mobileNumber.s(), R.color.secondaryText).phoneType()
                username = modularTextRow(R.string.username.s())
                email = modularTextIconRow(R.drawable.email, R.string.emailAddress.s(), R.color.secondaryText).emailType()
                // An empty address is not an error; for a non-empty input the error shows until
                // isValidEmail accepts it, and it is reset to an empty string afterwards.
                email.onTextChanged { input ->
                    email.error = if (input.isNotEmpty() && !isValidEmail(input)) R.string.emailIncorrect.s() else ""
                }
                comment = modularTextRow(R.string.comment.s())


                // Bottom spacer
                view().lparams(width = wrapContent, height = dip(32))
            }
        }

        // Arguments are positional, so their order must match the CreateEditEmployeeViews
        // constructor.
        return CreateEditEmployeeViews(root, firstName, lastName, profession, nationality, birthDate, address,
                zipCode, city, phone, validSince, validUntil, comment, profilePictureViews, email, username,
                mobilePhone)
    }

}
