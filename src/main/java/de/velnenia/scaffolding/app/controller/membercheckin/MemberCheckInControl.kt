/*
 * Extension functions drive a member check-in flow. The activity downloads projects behind a
 * non-cancelable progress dialog, then either closes or opens a project chooser. The fragment
 * wires a QR scanner whose callback goes to its control. Scanned codes become personnel numbers
 * collected in the shared scannedPnrs list, which drives the member list and the check-in menu
 * item. The collected numbers are then posted with selectedProject, which must be set before
 * verifiedPasswordWrapper runs.
 */
package de.velnenia.scaffolding.app.controller.membercheckin

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJsonArray
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.membercheckin.MemberCheckInActivity
import de.velnenia.scaffolding.app.activity.membercheckin.MemberCheckInFragment
import de.velnenia.scaffolding.app.activity.membercheckin.dialogs.RegisterEmployeesChooseProjectDialog
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.network.projects.downloadProjectsAwait
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convertCurrentDate
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.showSnackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun MemberCheckInActivity.setupProjects() {
    val progressDialog = MaterialDialog.Builder(this).content(R.string.downloadingProjects).progressIndeterminateStyle(true).progress(true, 0).cancelable(false).build()
    progressDialog.show()
    lifecycleScope.launch(Dispatchers.Main) {
        val result = downloadProjectsAwait()
        this@setupProjects.projects = result.bodyOrNull
        // A null body counts as a failed download and ends the activity, since the chooser cannot
        // open without a list.
        if (projects == null) {
            Toast.makeText(this@setupProjects, R.string.couldNotDownloadProjects, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // Sorting by name gives the chooser an alphabetical list.
            projects = projects.sortedBy { it.name }
            progressDialog.cancel()
            RegisterEmployeesChooseProjectDialog(this@setupProjects, projects).show()
        }
    }
}

fun MemberCheckInFragment.setupViews() {
    scanner = QrCodeScanner(binding.scannerView, requireActivity(), scannedCallback = { control.scanned(it) })

    binding.recyclerView.layoutManager = LinearLayoutManager(activity)
}

fun MemberCheckInActivity.handleScannedQrCode(qrCode: String) {
    // launchWhenStarted suspends this block while the activity is below STARTED, so snackbars and
    // view updates wait until it is visible again.
    lifecycleScope.launchWhenStarted {
        QrCodeEntry.fetchEmployeesFromQrCode(qrCode)?.let {
            val employeePnr = it.toLong()
            // Scanning your own number returns early, before the name lookup, so it is never
            // added.
            if (employeePnr == Prefs.pnr) {
                showSnackbar(R.string.scannedOwnPnr)
                return@launchWhenStarted
            }
            val name = EmployeeEntry.fetchNameSafe(employeePnr)

            // A duplicate only shows a snackbar with the name, so each number stays in the list
            // once; scanning one badge twice leaves size 1.
            if (scannedPnrs.contains(employeePnr)) {
                val msg = getFormattedString(R.string.alreadyScanned, name)
                showSnackbar(msg)
            } else {
                scannedPnrs.add(employeePnr)
                // The empty view is hidden only when the list goes from zero to one entry.
                if (scannedPnrs.size == 1) {
                    memberCheckInView.hideEmptyView()
                }
                // The whole list is fetched and shown again, not just the new entry.
                displayCheckedMembers(scannedPnrs)
            }
        } ?: run {
            showSnackbar(R.string.invalidQr)
            return@launchWhenStarted
        }

        // This is also reached after a duplicate scan, and the item is never hidden here.
        if (scannedPnrs.isNotEmpty()) {
            menuItemCheckIn.isVisible = true
        }
    }
}

private suspend fun MemberCheckInActivity.displayCheckedMembers(list: List<Long>) {
    val employees = EmployeeEntry.fetchByPnrsSafeAwait(list)
    memberCheckInView.displayMembers(employees)
}

fun MemberCheckInActivity.verifiedPasswordWrapper() {
    asyn {
        val json = jsonObject(
            "ktr" to selectedProject.id,
            "type" to 1,
            "pnr" to scannedPnrs.toJsonArray(),
            "datetime" to convertCurrentDate(DisplayOption.ServerDayTime)
        )

        val request = Fuel.post("register/create").body(json)
        // Fuel's responseString blocks until the request ends and returns request, response and
        // result as a triple.
        val (_, response, result) = request.responseString()

        // Both the HTTP status and the result must succeed. Otherwise the activity stays open
        // after the error toast, so the check-in can be retried.
        if (response.isSuccessful && result is Result.Success) {
            // Toasts must be shown from the main thread
            runOnUiThread {
                Toast.makeText(this@verifiedPasswordWrapper, R.string.checkedInMembers, Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            runOnUiThread {
                Toast.makeText(this@verifiedPasswordWrapper, R.string.networkError, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
