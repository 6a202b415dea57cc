/*
 * Extension functions on DetailActivity that back its menu and result handling. Each one reads the
 * activity's type and the extras or working order held by detailFragment to choose which screen to
 * open or which menu item to show. handleBluetoothRequest acts only on an OK result. It then
 * fetches the latest time event, and that event's state decides whether the BLE time-tracking and
 * smart PSE services are started or stopped. Starting each service is gated by its own permission,
 * and on API 31 and above the smart PSE service also needs the BLUETOOTH_SCAN grant.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.editworkingorders.EditWorkingOrdersActivity
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.services.BleSmartPSEService
import de.velnenia.scaffolding.app.services.BleTimeTrackingService
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchLatestTimeEventAwait
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.openCustomerDetailForProject
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.startCustomerDetailForWorkingOrder
import de.velnenia.scaffolding.app.utilities.requestPermissions
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.extensions.startSmartPseService
import de.velnenia.scaffolding.app.utilities.extensions.startTimeTrackingService
import org.jetbrains.anko.internals.AnkoInternals

fun DetailActivity.editEntity() {
    val extras = detailFragment.extras
    // A project, or any entry whose aanr is 0, opens the project editor keyed only by ktr.
    // Otherwise the working-order editor gets both ktr and aanr as extras. For example, isProject
    // false with aanr 0 still edits the project.
    if (extras.isProject || extras.aanr == 0L)
        startAs(ActivityState.EditProjectState(extras.ktr.toInt()))
    else
        AnkoInternals.internalStartActivity(this, EditWorkingOrdersActivity::class.java, arrayOf("ktr" to extras.ktr, "aanr" to extras.aanr))
}

fun DetailActivity.openCustomer() {
    if(type == DetailFragmentType.WorkingOrder) {
        startCustomerDetailForWorkingOrder(detailFragment.workingOrder)
    } else {
        openCustomerDetailForProject(detailFragment.extras.ktr)
    }
}

/**
 * For a working order this opens its project's detail. For any other type it opens the same
 * customer detail as openCustomer's else branch.
 */
fun DetailActivity.openLink() {
    if (type == DetailFragmentType.WorkingOrder) {
        startProjectDetail(detailFragment.extras.ktr)
    } else {
        openCustomerDetailForProject(detailFragment.extras.ktr)
    }
}

fun DetailActivity.setupEditMenuItem(menu: Menu) {
    val permission = if (type == DetailFragmentType.Project) {
        Permission.adm_project_edit
    } else {
        Permission.adm_wo_edit
    }
    // Any type other than Project, including WorkingOrder, is checked against the working-order
    // edit permission.
    menu.findItem(R.id.edit).isVisible = permission.can()
}

fun DetailActivity.handleBluetoothRequest(resultCode: Int, ktr: Long, aanr: Long) {
    // Results that are not OK leave the services untouched.
    if (resultCode != Activity.RESULT_OK) return
    lifecycleScope.launchWhenCreated {
        // With no latest event, the coroutine ends without starting or stopping anything.
        val latestTimeEvent = fetchLatestTimeEventAwait(true) ?: return@launchWhenCreated
        when (latestTimeEvent.stateEnum) {
            TimeEventState.Work -> startBothServices(ktr, aanr)
            TimeEventState.End -> stopBluetoothServices()
            else -> startTimeTrackingService(ktr, aanr)
        }
    }
}

/**
 * Each service depends on its own permission, so one, both or neither may start.
 */
private fun DetailActivity.startBothServices(ktr: Long, aanr: Long) {
    if (Permission.hours_add_monitor_ble.can()) {
        startTimeTrackingService(ktr, aanr)
    }
    if (Permission.hours_add_smart_pse.can()) {
        // On API 31 and above, the smart PSE service starts only from the grant callback for
        // BLUETOOTH_SCAN.
        if (Build.VERSION.SDK_INT >= 31) {
            requestPermissions(R.string.noPermissions, arrayOf(Manifest.permission.BLUETOOTH_SCAN)) {
                startSmartPseService(ktr, aanr)
            }
        } else {
            startSmartPseService(ktr, aanr)
        }
    }
}

private fun DetailActivity.stopBluetoothServices() {
    // Each stop is sent as a start command carrying the "StopService" action, in its own coroutine
    // that waits until the activity is started.
    lifecycleScope.launchWhenStarted {
        Intent(this@stopBluetoothServices, BleSmartPSEService::class.java).also {
            it.action = "StopService"
            ContextCompat.startForegroundService(this@stopBluetoothServices, it)
        }
    }
    lifecycleScope.launchWhenStarted {
        Intent(this@stopBluetoothServices, BleTimeTrackingService::class.java).also {
            it.action = "StopService"
            ContextCompat.startForegroundService(this@stopBluetoothServices, it)
        }
    }
}
