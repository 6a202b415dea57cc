package de.velnenia.scaffolding.app.controller.employees

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.FileUploadResult
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.deleteProfilePicture
import de.velnenia.scaffolding.app.network.uploadFilesWithoutDialog
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.employeeadministration.CreateEditEmployeeData
import de.velnenia.scaffolding.app.ui.employeeadministration.CreateEditEmployeeUI
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.utilities.requestFocusAndShowSoftKeyboard
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.b as formatBold
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isLocalFile
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import kotlinx.coroutines.launch

/**
 * Handle click of "Done"-Button.
 */
fun CreateEditEmployeeUI.clickedDoneMenuItem(filesRepo: FilesRepository) {
    // Fields are checked in order, and only the first blank one gets focus and a toast.
    when {
        views.firstName.text().isBlank() -> {
            views.firstName.requestFocusAndShowSoftKeyboard()
            Toast.makeText(act, R.string.firstNameRequired, Toast.LENGTH_SHORT).show()
        }
        views.lastName.text().isBlank() -> {
            views.lastName.requestFocusAndShowSoftKeyboard()
            Toast.makeText(act, R.string.lastNameRequired, Toast.LENGTH_SHORT).show()
        }
        views.validSince.text().isBlank() -> {
            views.validSince.editText!!.performClick()
            Toast.makeText(act, R.string.validSinceRequired, Toast.LENGTH_SHORT).show()
        }
        else -> {
            act.lifecycleScope.launch {
                // upload profile picture if necessary & save to database
                val progressDlg = createProgressDialog(getAppString(R.string.uploadingChanges), act)
                val newEmployee = saveEmployee(filesRepo)
                progressDlg.dismiss()
                // on success:
                if (newEmployee != null) {
                    // pnr of -1 marks create mode. The invitation is offered only when all three
                    // conditions hold.
                    if (pnr == -1L                             // new employee & successfully added
                            && newEmployee.registerToken.isNotBlank() // allow inviting
                            && can(Permission.adm_app_conf)           // permission to invite remotely
                    ) {
                        // ..allow inviting
                        act.showInvitationPrompt(newEmployee)
                    } else {
                        // ..done, no invitation
                        act.done(CreateEditEmployeeData(newEmployee, false))
                    }
                } else {
                    act.showSnackbar(R.string.failureUploadingChanges)
                }
            }
        }
    }
}

/**
 * Switches between creating and editing employee based on [CreateEditEmployeeUI].
 * @return the saved employee entity; null if saving/uploading failed.
 */
private suspend fun CreateEditEmployeeUI.saveEmployee(filesRepo: FilesRepository): EmployeeEntry? {
    return if (pnr == -1L) createEmployee(filesRepo) else editEmployee(filesRepo)
}

private suspend fun CreateEditEmployeeUI.createEmployee(filesRepo: FilesRepository): EmployeeEntry? {
    val newEmployee = views.toEmployee()
    val result = employeeRepo.createEmployee(newEmployee)
    // On failure nothing is uploaded and nothing is written locally.
    if (result !is ApiResponse.Success) return null
    val (newPnr, token) = result.body
    newEmployee.pnr = newPnr
    newEmployee.registerToken = token
    // The upload runs only after the server has assigned the pnr, because the upload info is keyed
    // by it. A failed upload leaves the URL blank, but the employee is still stored and returned.
    newEmployee.profilePictureUrl = handleProfilePicture(filesRepo, newEmployee.pnr)
    newEmployee.insertOrUpdateAwait()
    return newEmployee
}

private suspend fun CreateEditEmployeeUI.editEmployee(filesRepo: FilesRepository): EmployeeEntry? {
    // In edit mode (pnr other than -1) the loaded employee is expected to be non-null.
    val updatedEmployee = views.toModifiedEmployee(employee!!)

    // handle profile picture
    val picUrl = handleProfilePicture(filesRepo, updatedEmployee.pnr)
    // The server picture is deleted whenever the employee had a URL and no new URL came back. That
    // covers an unselected picture and a failed upload alike.
    if (updatedEmployee.profilePictureUrl.isNotBlank() && picUrl.isBlank()) {
        deleteProfilePicture(updatedEmployee.pnr) // deleted from server
    }
    updatedEmployee.profilePictureUrl = picUrl

    val result = employeeRepo.editEmployee(updatedEmployee)
    return if (result is ApiResponse.Success) {
        // The local database is written only after the server accepted the edit.
        updatedEmployee.insertOrUpdateAwait()
        updatedEmployee
    } else null
}

/**
 * Handle profile picture only uploads, it doesn't save employee to server.
 * @return the profile picture url to be saved on employee. The existing url if the selection didn't change;
 * blank if no picture is selected or upload failed.
 */
private suspend fun CreateEditEmployeeUI.handleProfilePicture(filesRepo: FilesRepository, pnr: Long): String {
    val imageUri = profilePictureUri
    // Only one URI is uploaded, so the first element of the first path pair is that file's URL.
    return when {
        imageUri == null -> ""           // no picture selected
        // A non-local URI already points to the stored picture, so nothing is uploaded.
        !imageUri.isLocalFile() -> employee?.profilePictureUrl ?: ""    // selection didn't change
        else -> {
            // create upload file info
            val uploadFileInfo = UploadFileInfo.getForProfilePictureEmployee(pnr, "")
            // upload file
            val result = uploadFilesWithoutDialog(act, uploadFileInfo, listOf(imageUri), filesRepo)
            // handle result
            if (result is FileUploadResult.Success) result.paths.first().first
            else "" // upload failed
        }
    }
}
/**
 * Delete employee's profile picture from server (by [EmployeeEntry.pnr]).
 */
private suspend fun deleteProfilePicture(pnr: Long) {
    // This resolves to the imported overload that takes the entry, not to this function. It does
    // nothing when no picture entry exists locally for the pnr.
    ProfilePictureEntry.fetchPictureByPnrAwait(pnr)?.let { deleteProfilePicture(it) }
}

/**
 * Prompts user to invite employee (this happens after creating a new employee).
 * Calls [done] with [CreateEditEmployeeData.showInviteDialog] set to true if confirmed.
 */
private fun FullscreenDialogActivity.showInvitationPrompt(newEmployee: EmployeeEntry) {
    Dialog.show(this) {
        titleRes = R.string.inviteMember
        message = R.string.inviteMemberPromptContent.formatBold(newEmployee.displayName)
        // The dialog cannot be dismissed, so one of the two buttons must run and call done.
        isCancelable = false
        neutralAction =
                Dialog.ButtonAction(R.string.skip) {
                    done(CreateEditEmployeeData(newEmployee, showInviteDialog = false))
                }
        positiveAction =
                Dialog.ButtonAction(R.string.inviteMemberPromptPositive) {
                    done(CreateEditEmployeeData(newEmployee, showInviteDialog = true))
                }
    }
}
