/*
 * Shows a list of nearby BLE beacons where the user can pick several, then reports the addresses
 * of the chosen ones. The dialog's show and dismiss listeners start and stop the beacon discovery
 * service, so discovery runs while the dialog is open. Other code passes scan results in through
 * updateAdapter and switches from the loading view to the list with showCodes. The shared
 * selectedBeacons list decides both which rows are checked and whether the Add button is enabled.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.MDButton

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.services.BleDiscoveryService
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.utilities.BleBeacon
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.startBeaconDiscoveryService
import de.velnenia.scaffolding.app.utilities.extensions.toDecimal
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import de.velnenia.scaffolding.app.utilities.extensions.update

import kotlin.properties.Delegates

class BleScannerDialog(act: FragmentActivity, @StringRes title: Int, onSelected: (List<String>) -> Unit) {

    /**
     * These are assigned in setupViews; reading any of the three before that throws
     * IllegalStateException.
     */
    private var preload: RelativeLayout by Delegates.notNull()
    private var members: RecyclerView by Delegates.notNull()
    private var dialogButton: MDButton by Delegates.notNull()

    /**
     * discoveredBeacons holds every beacon reported so far, and selectedBeacons holds the user's
     * picks. Rows are marked selected by an equals-based lookup in selectedBeacons.
     */
    private val discoveredBeacons: MutableList<BleBeacon> = mutableListOf()
    private val selectedBeacons: MutableList<BleBeacon> = mutableListOf()

    private val adapter = FilterableTwoTextAdapter<BleBeacon>(
        multiSelect = true,
        clickListener = {
            selectedBeacons.toggle(it.item)
            updateConfirmEnabled()
        }
    )

    init {
        MaterialDialog.Builder(act)
            .title(title)
            .customView(R.layout.dialog_recyclerview_with_preload, false)
            .canceledOnTouchOutside(false)
            .onPositive_(R.string.add) {
                it.dismiss()
                // Only the addresses of the selected beacons are passed on. Dismissing also fires
                // the dismiss listener, which stops discovery.
                onSelected(selectedBeacons.map { it.address })
            }
            .negativeText(android.R.string.cancel)
            .showListener { startDiscoveryService(act, it) }
            .dismissListener { stopDiscoveryService(act, it) }
            .build()
            .apply {
                // The views are wired before show, so the notNull fields are set before the show
                // listener starts discovery.
                setupViews(this)
                show()
            }
    }

    private fun setupViews(dialog: MaterialDialog) {
        val view = dialog.customView ?: return
        dialogButton = dialog.getActionButton(DialogAction.POSITIVE)

        preload = view.findViewById(R.id.preload)
        members = view.findViewById(R.id.members)

        view.findViewById<TextView>(R.id.preloadText).setText(R.string.bleScannerDialogPreloadText.s())

        showPreload()

        members.apply {
            layoutManager = LinearLayoutManager(dialog.context)
            adapter = this@BleScannerDialog.adapter
        }

        updateConfirmEnabled()
    }

    /**
     * Rows are sorted nearest first, so beacons at 4.0 and 0.7 come out as 0.7, then 4.0.
     * isSelected is recomputed from selectedBeacons on every rebuild, so checked rows stay checked
     * across updates.
     */
    private fun buildContents(list: List<BleBeacon>): List<FilterableTextAdapter.Content<BleBeacon>> {
        return list
            .sortedBy { it.distance }
            .map {
                FilterableTextAdapter.Content(
                    text = "${it.name} (${it.type.formatted})",
                    text2 = describeBeacon(it),
                    item = it,
                    isSelected = selectedBeacons.contains(it)
                )
            }
    }

    private fun describeBeacon(beacon: BleBeacon): String {
        // The second line holds the address, a bullet, and the distance from toDecimal with an "m"
        // suffix. For a beacon that is not active, the inactiveBeacon text is added in
        // parentheses.
        var result = "${beacon.address} • ${beacon.distance.toDecimal()}m"
        if (!beacon.isActive) {
            result += " • (${R.string.inactiveBeacon.s()})"
        }

        return result
    }

    fun showCodes() {
        preload.hide()
        members.show()
    }

    fun showPreload() {
        preload.show()
        members.hide()
    }

    /**
     * Merges the new scan into discoveredBeacons, rebuilds and re-sorts every row, and checks the
     * Add button again. It does not leave the preload view; the caller must use showCodes for
     * that.
     */
    fun updateAdapter(newDevices: List<BleBeacon>) {
        discoveredBeacons.update(newDevices)

        val list = buildContents(discoveredBeacons)
        adapter.update(list)

        updateConfirmEnabled()
    }

    /**
     * Add is enabled only while at least one beacon is selected.
     */
    private fun updateConfirmEnabled() {
        dialogButton.isEnabled = selectedBeacons.isNotEmpty()
    }

    companion object {

        private fun startDiscoveryService(act: FragmentActivity, di: DialogInterface) {
            act.startBeaconDiscoveryService()
        }

        private fun stopDiscoveryService(act: FragmentActivity, di: DialogInterface) {
            // The "StopService" intent is sent once the activity is at least CREATED, the same way
            // the Bluetooth prompt stops its services.
            act.lifecycleScope.launchWhenCreated {
                Intent(act, BleDiscoveryService::class.java).also {
                    it.action = "StopService"
                    ContextCompat.startForegroundService(act, it)
                }
            }
        }
    }
}
