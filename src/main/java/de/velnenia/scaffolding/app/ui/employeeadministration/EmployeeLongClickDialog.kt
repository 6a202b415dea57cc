/*
 * Builds and shows a long-press action dialog for one employee, with rows to invite, promote to
 * admin, edit, and finish the contract. Creating the object builds the view and shows the dialog
 * right away. Every row first dismisses the dialog through the shared `dialog` field, which
 * showDialog sets. The promote and finish actions show a progress dialog and do their network call
 * inside an `asyn` block. Back on the UI thread, they dismiss the progress dialog and then either
 * call reloadUi with the employee's pnr or show an API error toast.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.finishContractOnDate
import de.velnenia.scaffolding.app.network.transferAdminRights
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.InviteEmployeeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.iconRowLeft
import de.velnenia.scaffolding.app.utilities.views.SquareRatioPhotoView

import io.realm.Realm

import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.UI
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import org.joda.time.DateTime

/**
 * reloadUi is called with the affected employee's pnr after a successful edit, promotion or
 * contract end.
 */
class EmployeeLongClickDialog(e: EmployeeEntry, act: AppCompatActivity, reloadUi: (pnr: Long) -> Unit) {

    /**
     * Set only in showDialog, after createView has built the rows, so the click handlers can read
     * it because clicks happen after show. Reading it before showDialog throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: MaterialDialog

    /**
     * Constructing the object is enough to display the dialog; there is no separate show call.
     */
    init {
        createDialog(act, this, e, reloadUi)
    }

    /**
     * The wrapper itself is passed as `dialog` so the row lambdas can reach its `dialog` field
     * later.
     */
    private fun createDialog(act: AppCompatActivity, dialog: EmployeeLongClickDialog, employee: EmployeeEntry, reloadUi: (pnr: Long) -> Unit) {
        val builder = MaterialDialog.Builder(act)
                .title("${employee.firstName} ${employee.lastName}")
                .customView(createView(act, dialog, employee, reloadUi, employee.profilePictureUrl.orNullIfBlank()), false)

        showDialog(builder, dialog)
    }

    /**
     * pictureUrl is null when the profile URL is blank, and then no photo or spacer is added.
     */
    private fun createView(act: AppCompatActivity, dialog: EmployeeLongClickDialog, employee: EmployeeEntry, reloadUi: (pnr: Long) -> Unit, pictureUrl: String?): View {
        return act.UI {
            var photoView: ImageView? = null
            scrollView {
                verticalLayout {

                    // The let block adds the photo view plus a 12dp spacer and returns the photo,
                    // so photoView stays null without a URL.
                    photoView = pictureUrl?.let {
                        val photo = customView<SquareRatioPhotoView> {
                        }.lparams(width = matchParent, height = wrapContent)

                        view {
                        }.lparams(width = matchParent, height = dip(12))
                        photo
                    }

                    // Visible only when the employee still has a non-blank registerToken and the
                    // current user has adm_app_conf permission.
                    iconRowLeft(
                            body = R.string.inviteMember,
                            imageRes = R.drawable.share_variant,
                            tintRes = R.color.accent,
                            onClick = {
                                dialog.dialog.dismiss()
                                InviteEmployeeDialog(act, employee)
                            }).showIf(!employee.registerToken.isNullOrBlank() && can(Permission.adm_app_conf))

                    // Promotion needs confirmation in a second dialog; promoteToAdmin runs only on
                    // OK.
                    iconRowLeft(
                            body = R.string.promoteToAdmin,
                            imageRes = R.drawable.star,
                            tintRes = R.color.accent,
                            onClick = {
                                dialog.dialog.dismiss()
                                MaterialDialog.Builder(ctx)
                                        .content(R.string.actionNotUndoable)
                                        .onPositive_(android.R.string.ok) { promoteToAdmin(act, dialog, employee, reloadUi) }
                                        .negativeText(android.R.string.cancel)
                                        .showSafe()
                            }).showIf(Realm.getDefaultInstance().use {
                        // Visible only if the logged-in user (Prefs.pnr) is stored locally as an
                        // admin; a missing entry counts as not admin, and `use` closes the Realm
                        // instance.
                        EmployeeEntry.fetchByPnr(Prefs.pnr, it)?.isAdmin() ?: false
                    })


                    // This row is always shown; reloadUi runs only when the fullscreen result
                    // carries a non-null employee.
                    iconRowLeft(
                            body = R.string.edit,
                            imageRes = R.drawable.pencil,
                            tintRes = R.color.accent,
                            onClick = {
                                dialog.dialog.dismiss()
                                launchFullscreenDialog(act, DialogState.CreateEditEmployee(pnr = employee.pnr)) {
                                    (it as CreateEditEmployeeData).employee?.let { reloadUi(it.pnr) }
                                }
                            })

                    // Shown only with a recent contract and a validUntil that is empty or not
                    // earlier than today; the check is a string comparison against today's date in
                    // ServerDay form.
                    iconRowLeft(
                            body = R.string.finishContract,
                            imageRes = R.drawable.account_remove,
                            tintRes = R.color.accent,
                            onClick = {
                                dialog.dialog.dismiss()
                                showDatePicker(act, dialog, employee, reloadUi)
                            }).showIf(employee.mostRecentContractId != null && (employee.validUntil.isEmpty() || employee.validUntil >= DateTime.now().convert(DisplayOption.ServerDay)))

                }
            }

            // Runs after the layout is built, so the image loads into the photo view captured
            // above.
            photoView?.loadImageUri(pictureUrl?.toUri())
        }.view
    }


    /**
     * The picker opens on today's date; its month is zero-based, so Joda's month 3 is passed as 2.
     */
    private fun showDatePicker(act: AppCompatActivity, dialog: EmployeeLongClickDialog, employee: EmployeeEntry, reloadUi: (pnr: Long) -> Unit) {
        val now = DateTime.now()
        DatePickerDialog.newInstance(
                { view, year, monthOfYear, dayOfMonth ->
                    onDateSet(act, dialog, employee, reloadUi, view, year, monthOfYear, dayOfMonth)
                },
                now.year,
                now.monthOfYear - 1,
                now.dayOfMonth).show(act.supportFragmentManager, "dpd")
    }


    /**
     * The server transfer comes first. Only on success are the local permission groups swapped:
     * the current user to 0, the employee to 1.
     */
    private fun promoteToAdmin(act: AppCompatActivity, dialog: EmployeeLongClickDialog, employee: EmployeeEntry, reloadUi: (pnr: Long) -> Unit) {
        val progressDialog = createProgressDialog(R.string.uploadingChanges.s(), act)
        dialog.asyn {
            val success = transferAdminRights(employee.pnr)
            if (success) {
                // runBlocking waits for both local updates to finish before the result is handled
                // on the UI thread.
                runBlocking {
                    EmployeeEntry.changePermissionGroupId(Prefs.pnr, 0)
                    EmployeeEntry.changePermissionGroupId(employee.pnr, 1)
                }
            }

            // Both branches dismiss the progress dialog; only success reloads the UI.
            uiThread {
                if (success) {
                    progressDialog.dismiss()
                    reloadUi(employee.pnr)
                } else {
                    progressDialog.dismiss()
                    act.toast(R.string.apiError)
                }
            }
        }
    }

    /**
     * The `!!` relies on the row's visibility check, which requires a non-null
     * mostRecentContractId.
     */
    private fun finishContract(act: AppCompatActivity, dialog: EmployeeLongClickDialog, employee: EmployeeEntry, reloadUi: (pnr: Long) -> Unit, date: String) {
        val progressDialog = createProgressDialog(R.string.finishContract.s(), act)
        dialog.asyn {
            // date is already in ServerDay form, as onDateSet produces.
            val success = finishContractOnDate(employee.pnr, employee.mostRecentContractId!!, date)

            uiThread {
                if (success) {
                    progressDialog.dismiss()
                    reloadUi(employee.pnr)
                } else {
                    progressDialog.dismiss()
                    act.toast(R.string.apiError)
                }
            }
        }
    }

    /**
     * The picker's zero-based month is shifted back by one before parsing, so picker month 0
     * becomes month 1.
     */
    private fun onDateSet(act: AppCompatActivity, dialog: EmployeeLongClickDialog, employee: EmployeeEntry, reloadUi: (pnr: Long) -> Unit, view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = DateTime.parse("$year-${monthOfYear + 1}-$dayOfMonth")
        finishContract(act, dialog, employee, reloadUi, date.convert(DisplayOption.ServerDay))
    }


    /**
     * The field is assigned before show() so the row click handlers can dismiss this dialog.
     */
    private fun showDialog(builder: MaterialDialog.Builder, dialog: EmployeeLongClickDialog) {
        builder.build().apply {
            dialog.dialog = this
            show()
        }
    }
}
