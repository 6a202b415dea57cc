package de.velnenia.scaffolding.app.utilities

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.MemberTextStateDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Displays a custom authentication dialog where the user can select the participants from his choice for checking in.
 * The phone user's pnr is always added to the given members.
 *
 * @param context Context to use for displaying the dialog fragment.
 * @param members List of group members to display for selection.
 * @param repository employee repository
 * @return the pnrs of the authenticated group members, or null if the dialog was cancelled.
 */
suspend fun displayAuthenticationDialog(
    context: Context,
    members: List<Long>,
    repository: EmployeeRepository
): List<Long>? {
    // The user's own pnr is appended even if members already contains it, so the list may hold it
    // twice.
    val allActiveAuthenticatedMembers = members + Prefs.pnr
    val allActiveMembers = repository.fetchByPnrs(allActiveAuthenticatedMembers.toLongArray())
    val scannedMembers = repository.fetchByPnrs(Prefs.scannedInMembersForAuthentication.toLongArray())

    // Bridges the callback-based dialog into this suspend function; the caller stays suspended
    // until confirm or cancel.
    return suspendCancellableCoroutine { cont ->
        MemberTextStateDialog.show(
            R.string.registerStaff,
            R.string.checkInStaff,
            R.string.checkedInStaff,
            allActiveMembers.filterUnauthenticatedEntries(),
            scannedMembers,
            context,
            { selectedMembers ->
                selectedMembers.map { it.pnr }.forEach { pnr -> Prefs.authenticateEmployee(pnr) }
                // The result is re-read from Prefs over the full member list, so members
                // authenticated earlier are returned too, not only the ones just selected.
                cont.resume(getAuthenticatedGroupMembers(allActiveAuthenticatedMembers))
            },
            {
                // Resuming a continuation twice throws, so cancel only resumes while it is still
                // waiting.
                if (cont.isActive) {
                    cont.resume(null)
                }
            }
        )
    }
}

/**
 * Iterates over the receiver list of employee entries and filters out the employee entries which are already
 * authenticated based on the information saved in [Prefs].
 *
 * @return list of employee entries that still need to be authenticated.
 */
private fun List<EmployeeEntry>.filterUnauthenticatedEntries() =
    filter { entry ->
        !Prefs.isEmployeeAuthenticated(entry.pnr)
    }

/**
 * Iterates over the given group memebers and keeps only the memebers which are currently saved
 * as authenticated on the prefs.
 *
 * @return List of group member pnrs that are authenticated.
 */
fun getAuthenticatedGroupMembers(members: List<Long>): List<Long> =
    members.filter { pnr ->
        Prefs.isEmployeeAuthenticated(pnr)
    }
