/*
 * Extension functions that load a working order, download its server copy and save the user's
 * edits, including team and resource preplanning. init reads the local entry off the UI thread,
 * and downloadWorkingOrder fetches the server copy and builds the pager adapter.
 * postWorkingOrderEdit copies the form values into workingOrder, posts them, then calls
 * modifyTeam, queues photos and stores the entry. They share the activity's workingOrder,
 * workingOrderDetails, fragments and canceledRequest flag. modifyTeam relies on receiving the date
 * from before the edit, so it can find where the old team is stored.
 */
@file:JvmName("EditWorkingOrdersKt")

package de.velnenia.scaffolding.app.ui.editworkingorders

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.editworkingorders.EditWorkingOrdersActivity
import de.velnenia.scaffolding.app.controller.createworkingorder.resetQuery
import de.velnenia.scaffolding.app.controller.createworkingorder.updateFilterIcon
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.network.WorkingOrderFromSelect
import de.velnenia.scaffolding.app.network.composeTeam
import de.velnenia.scaffolding.app.network.deleteTeam
import de.velnenia.scaffolding.app.network.fetchTeamIdentifier
import de.velnenia.scaffolding.app.network.recomposeTeam
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.ui.createworkingorder.FragmentType
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.queuePhotosForUpload
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.showSafe

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.toast

/**
 * Picks one of three server paths. With no preplanned staff or resources it composes a team. With
 * a changed date it deletes the team found under fromDate and composes one under toDate. Otherwise
 * it recomposes the team found under the same date. For example, existing preplanning with
 * fromDate A and toDate B fetches the team id under A, deletes that team, then composes under B.
 * Any failed lookup returns without changing workingOrder.
 */
suspend fun modifyTeam(
    editWorkingOrdersActivity: EditWorkingOrdersActivity,
    fromDate: String,
    toDate: String,
) {

    with(editWorkingOrdersActivity) {

        // Only if the team or the resources have been modified - we will send requests
        if (!isTeamChanged() && !hasResourceChanges()) return

        val teamAdapter = teamFragment.adapter

        // Stops before any request when no working order is loaded.
        val teamId = buildProjectWo() ?: return

        val teamleaderPnr = teamAdapter.getTeamleaderPnr()

        val selectedStaff = teamAdapter.getSelection()

        val selectedResources = resourceFragment.getSelectionIds()

        var canUpdateTeamInDb = false

        // If either list holds entries, the order counts as preplanned and goes to the else
        // branch.
        if (hasNoPreplannedStaff() && hasNoPreplannedResources()) {

            // No team information in the database yet: compose a new team instead of recomposing one.
            canUpdateTeamInDb = composeTeam(teamleaderPnr, selectedStaff, selectedResources, teamId, toDate)

        } else {

            // There is an existing preplanning of resources or staff.

            if (fromDate != toDate) {

                // The team is still stored under the old date.
                val teamIdObject = fetchTeamIdentifier(teamId, fromDate).bodyOrNull ?: return

                // Remove the team of the old date, because the date has changed - and then compose a new team
                deleteTeam(fromDate, teamIdObject)

                // The delete result is not checked; only the compose result decides whether the
                // order's lists are written.
                val composed = composeTeam(teamleaderPnr, selectedStaff, selectedResources, teamId, toDate)
                if(composed) canUpdateTeamInDb = true
                else return

            } else {
                // There is an existing preplanning of resources or staff for the same date.
                val teamIdObject = fetchTeamIdentifier(teamId, toDate).bodyOrNull ?: return

                // Yes, then we update the preplanning of this team.
                canUpdateTeamInDb = recomposeTeam(teamleaderPnr, selectedStaff, selectedResources, teamIdObject, toDate)
            }
        }


        // No errors occurred while doing the work - update the realm database.
        if (canUpdateTeamInDb) {
            // These in-memory changes reach the database only through the later
            // insertOrUpdateAwait in postWorkingOrderEdit, so modifyTeam must finish before that
            // call.
            workingOrder.preplannedStaffIds = selectedStaff.map { it.toLong() }
            workingOrder.preplannedResources = selectedResources.asRealmList()
        }
    }

}

fun EditWorkingOrdersActivity.setupViewPager() {

    // turn off caching on view pager
    viewPager.disableCaching()

    // listen for page changes on the viewPager
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

        // Type of the page shown before this selection, so its search query can be cleared on
        // leaving; null on the first selection.
        private var currentFragmentType: FragmentType? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            val fragment = adapter.getItemType(position)

            // Search and filter appear only on pages 1 and 2; positions 0 or 3 hide both.
            val visibility = position in 1..2

            searchMenuItem.isVisible = position in 1..2
            searchView.showIf(visibility)
            searchMenuItem.collapseActionView()
            resetQuery(currentFragmentType)

            menuItemFilter.isVisible = visibility
            updateFilterIcon(fragment, menuItemFilter)

            currentFragmentType = fragment
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    })
}

/**
 * Indeterminate, non-cancelable progress dialog. Its positive button sets canceledRequest so
 * downloadWorkingOrder skips its error toast, then closes the activity.
 */
fun EditWorkingOrdersActivity.showDownloadDialog(): MaterialDialog = MaterialDialog.Builder(this)
    .content(R.string.downloadingWorkingOrderInformation)
    .progress(true ,0)
    .progressIndeterminateStyle(true)
    .cancelable(false)
    .onPositive_(R.string.cancel) {
        this@showDownloadDialog.canceledRequest = true
        finish()
    }.build()


/**
 * Returns a project / team identifier
 */
private fun EditWorkingOrdersActivity.buildProjectWo(): ProjectWo? {
    // Returns null when the activity has no working order loaded.
    val wo = workingOrder ?: return null
    val ktr = wo.ktr.toInt()
    val aanr = wo.aanr.toInt()

    return ProjectWo(ktr, aanr)
}

private fun EditWorkingOrdersActivity.isTeamChanged(): Boolean {
    return with(teamFragment) {
        // Equality check between the selection captured when the fragment started and the
        // adapter's current selection.
        initialTeam != adapter.getSelection()
    }
}

private fun EditWorkingOrdersActivity.hasResourceChanges(): Boolean {
    return with(resourceFragment) {
        haveResourcesChanged()
    }
}

private fun EditWorkingOrdersActivity.hasNoPreplannedStaff(): Boolean {
    return workingOrder.preplannedStaff.isEmpty()
}

private fun EditWorkingOrdersActivity.hasNoPreplannedResources(): Boolean {
    return workingOrder.preplannedResources.isEmpty()
}

private fun EditWorkingOrdersActivity.syncApiState() {
    // Writes the state constant only when the edited state differs from the order's current API
    // state.
    if(workingOrderDetails.state != workingOrder.apiStateEnum) {
        workingOrder.apiState = workingOrderDetails.state.constant
    }
}

/**
 * launchWhenStarted suspends the block while the activity is not started. A null entry ends the
 * screen, and the toast is suppressed when the user already cancelled. Otherwise the adapter and
 * edit menu become available.
 */
fun EditWorkingOrdersActivity.downloadWorkingOrder(dialog: MaterialDialog): Job = lifecycleScope.launchWhenStarted {
    val workingOrderEntry = woRepo.value.syncById(ktr, aanr)
    if (workingOrderEntry == null) {
        if(!canceledRequest) toast(de.velnenia.scaffolding.R.string.errorDownloadingWorkingOrder)
        dialog.dismiss()
        finish()

    } else {
        this@downloadWorkingOrder.downloadedWo = WorkingOrderFromSelect(workingOrderEntry)
        // and setup the adapter
        setupAdapter()
        editMenuItem.isVisible = true
        dialog.dismiss()
    }
}

fun EditWorkingOrdersActivity.init() {
    asyn {
        // The local key joins both numbers with a dash, e.g. ktr 12 and aanr 3 give "12-3".
        workingOrder = WorkingOrderEntry.fetchById("$ktr-$aanr")
        // finish and setupViews touch the UI, so they run on the main thread after the background
        // fetch.
        runOnUiThread {
            if (workingOrder == null)
                finish()
            setupViews()
        }
    }
}

/**
 * Order matters: the edit POST must succeed before team changes, photo uploads and the local save
 * run.
 */
fun EditWorkingOrdersActivity.postWorkingOrderEdit() {

    lifecycleScope.launch {

        val progressDialog = MaterialDialog.Builder(this@postWorkingOrderEdit)
            .content(R.string.editingWorkingOrder)
            .progressIndeterminateStyle(true)
            .progress(true, 0)
            .cancelable(false)
            .showSafe()

        // the date of the working order before this edit
        val from = workingOrder.date

        // Only the first plan date is used; first() throws if the list is empty.
        val planDate = workingOrderDetails.planDates.first()
        val to = planDate.convert(DisplayOption.ServerDay)

        // Fields are overwritten before the POST so the JSON carries the edits. On failure only
        // date is restored and the other fields keep the edited values.
        workingOrder.apply {
            date = to
            shortDesc = workingOrderDetails.shortText
            workingOrderDescription = workingOrderDetails.longText
            task = workingOrderDetails.task
            setApiState(workingOrderDetails.state)
            // A missing travel time is sent as 0.0.
            plannedTravelTime = workingOrderDetails.planTravelTime ?: 0.0
            startTime = workingOrderDetails.planStartTime.convert(DisplayOption.ServerTime)
            endTime = workingOrderDetails.planEndTime.convert(DisplayOption.ServerTime)
        }

        val json = WorkingOrderFromSelect(workingOrder).toJson()

        val (_, response, result) = Fuel.post("workingorders/edit")
            .body(json)
            .awaitJson()

        // Both the HTTP status and the parsed result must succeed; either failure counts as a
        // network error.
        if (!response.isSuccessful || result !is Result.Success) {
            toast(R.string.networkError)
            // Keep the previous date so a later save still knows where the old team is stored.
            workingOrder.date = from
            progressDialog?.dismissSafe()
            return@launch
        }

        // Runs only after the server accepted the edit.
        syncApiState()

        // from is the stored date before the edit and to the new server-format day. Different
        // values trigger the delete-and-compose path.
        modifyTeam(this@postWorkingOrderEdit, from, to)


        // Photos are queued only when at least one picture exists.
        photoView.getPictures().let {
            if (it.isNotEmpty()) {
                queuePhotosForUpload(it, ktr, aanr)
            }
        }

        // update working order
        workingOrder.insertOrUpdateAwait()
        // notify the content resolver
        notifyChange(Contract.WorkingOrderUri)

        progressDialog?.dismissSafe()

        // Returns ktr and aanr so the caller can tell which order was edited.
        val returnIntent = Intent()
        returnIntent.putExtra("ktr", ktr)
        returnIntent.putExtra("aanr", aanr)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()

    }
}
