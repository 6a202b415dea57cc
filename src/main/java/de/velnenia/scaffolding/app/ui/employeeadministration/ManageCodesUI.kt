/*
 * Lists the QR, NFC and BLE codes attached to one employee or resource, grouped by origin, and
 * lets users with the create permission add new ones. createView sets the toolbar, builds the list
 * and starts loadCodes, which fetches the codes in the background and hands header and code rows
 * to CodeAdapter on the UI thread. The QR, NFC and BLE paths all end in uploadCodes, which refuses
 * codes already owned by an employee and reloads the list after a successful upload. The NFC path
 * depends on nfcDialogActive, which is true only while nfcDialog is showing.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.uploadCode
import de.velnenia.scaffolding.app.ui.dialogs.BleScannerDialog
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.utilities.BleBeacon
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.registerLocalReceiver
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.unregisterLocalReceiver
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.createPlaceholder
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

/**
 * Shows all QR-Codes, NFC-Ids and BLE-Ids attached to a certain employee or resource.
 *
 * @param entityId The PNR or RNR of the entity
 * @param entityTypeString Whether this is an [de.velnenia.scaffolding.app.database.EmployeeEntry]
 *                         or a [de.velnenia.scaffolding.app.database.ResourceEntry]
 */
class ManageCodesUI(
        private val entityId: Long,
        entityTypeString: String
) : UI() {

    /**
     * Only Employees and Resources are handled by updateToolbar and loadCodes; any other type
     * makes them throw UnsupportedOperationException.
     */
    private val entityType = QrCodeEntry.Type.from(entityTypeString)

    private lateinit var emptyTextCodes: TextView
    private lateinit var rvCodes: RecyclerView
    /**
     * Assigned only when the NFC menu item is tapped; onNfcTagDiscovered touches it only after
     * nfcDialogActive became true, which needs the dialog to have been shown.
     */
    private lateinit var nfcDialog: MaterialDialog
    /**
     * Stays null until the BLE menu item is used, so discovery broadcasts received before then
     * change nothing.
     */
    private var bleScannerDialog: BleScannerDialog? = null
    private var nfcDialogActive = false

    private val discoveryFilter = IntentFilter("BLE_DISCOVERY")
    /**
     * Lazy so that the same instance is registered and later unregistered.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra or entries that are not BleBeacon give an empty list, which puts
                // the dialog in its preload state; two beacons switch it to showCodes and fill the
                // adapter with both.
                val devices = intent
                        .getParcelableArrayExtra("EXTRA_BLE_DISCOVERY_DEVICES")
                        ?.filterIsInstance<BleBeacon>() ?: emptyList()
                if (devices.isEmpty()) bleScannerDialog?.showPreload()
                else bleScannerDialog?.showCodes()
                bleScannerDialog?.updateAdapter(devices)
            }
        }
    }

    /**
     * Remains null when the entity has no codes, because loadCodes then returns before creating an
     * adapter.
     */
    private var codeAdapter: CodeAdapter? = null

    override fun createView(ui: AnkoContext<MainActivity>) = ui.relativeLayout {
        backgroundResource = R.color.white
        updateToolbar(this@ManageCodesUI, ui)
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

        emptyTextCodes = createPlaceholder(messageRes = R.string.noCodesAvailable)
        // Starts hidden; loadCodes later shows either this list or the placeholder, never both.
        rvCodes = recyclerView {
            layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
            hide()
        }.also { loadCodes() }

        // Without this permission no floating menu exists, so no scan or upload path can be
        // reached.
        if (can(Permission.adm_qr_codes_create)) setupFloatingMenu(this, this@ManageCodesUI)

    }

    override fun onNfcTagDiscovered(id: String) {
        // Tags read while the NFC dialog is not showing are ignored.
        if (!nfcDialogActive) return

        // Dismissing first fires the dismiss listener, which clears nfcDialogActive, so a second
        // tag read does not upload again.
        nfcDialog.dismissSafe()
        uploadCodes(QrCodeEntry.OriginType.NFC, id)
    }

    /** Sets the toolbar to the number, name and group of the employee or resource. */
    private fun updateToolbar(ui: ManageCodesUI, context: AnkoContext<MainActivity>) {
        // The fetch results are nullable, so an entity missing from Realm gives the title "null -
        // null" and the subtitle "null".
        when (ui.entityType) {
            QrCodeEntry.Type.Employees -> {
                val employee = Realm.getDefaultInstance().use { EmployeeEntry.fetchByPnr(ui.entityId, it) }
                context.setToolbarTitle("${employee?.pnr} - ${employee?.displayName}")
                context.setToolbarSubtitle(employee?.profession.toString())
            }
            QrCodeEntry.Type.Resources -> {
                val resource = Realm.getDefaultInstance().use { ResourceEntry.fetchById(ui.entityId, it) }
                context.setToolbarTitle("${resource?.id} - ${resource?.kurzname}")
                context.setToolbarSubtitle(resource?.gruppe.toString())
            }
            else -> throw UnsupportedOperationException(
                    "Codes for entity type ${ui.entityType.string} are not supported.")
        }
    }

    private fun showEmptyState() {
        emptyTextCodes.show()
        rvCodes.hide()
    }

    /**
     * Hides both views so neither a stale list nor the placeholder shows while loadCodes runs
     * again.
     */
    private fun refreshCodes() {
        rvCodes.hide()
        emptyTextCodes.hide()
        loadCodes()
    }

    private fun loadCodes() {
        asyn {
            // The employee query is wrapped in runBlocking, which blocks the background worker
            // until it finishes.
            val allCodes = when (entityType) {
                QrCodeEntry.Type.Employees -> runBlocking { QrCodeEntry.fetchCodesForPnr(entityId) }
                QrCodeEntry.Type.Resources -> QrCodeEntry.fetchCodesForRnr(entityId)
                else -> throw UnsupportedOperationException(
                        "Codes for entity type ${entityType.string} are not supported.")
            }

            val adapterItems = mutableListOf<FilterableCodeItem>()
            // groupBy keeps the order in which origins first appear: codes with origins QR, NFC,
            // QR give a QR header, both QR codes, an NFC header and the NFC code, five rows in
            // all.
            allCodes
                    .groupBy { it.idParts.origin }
                    .forEach { (origin, codes) ->
                        adapterItems += FilterableCodeItem(headerText = origin.string.uppercase())
                        codes.forEach { adapterItems += FilterableCodeItem(code = it) }
                    }

            uiThread {
                // Empty only when no codes were found, because every group adds a header and at
                // least one code.
                if (adapterItems.isEmpty()) {
                    showEmptyState()
                    return@uiThread
                }

                rvCodes.layoutManager = LinearLayoutManager(act)
                // The adapter receives showEmptyState so that it can switch to the placeholder on
                // its own.
                codeAdapter = CodeAdapter(adapterItems, act, this@ManageCodesUI::showEmptyState)
                        .also { rvCodes.adapter = it }
                rvCodes.show()
            }
        }
    }

    private fun uploadCodes(type: QrCodeEntry.OriginType, id: String) {
        val ui = this
        // Held in a variable so the later UI block can dismiss it; it is created on the UI thread
        // because uploadCodes is also called from NFC and BLE callbacks.
        var progressDialog: MaterialDialog? = null
        act.runOnUiThread {
            progressDialog = showProgressDialog(ui)
        }

        asyn {
            val employeeId = runBlocking { QrCodeEntry.fetchEmployeeForCode(type, id) }
            val employeeHasCode = employeeId != null
            // Short-circuits, so nothing is uploaded when an employee already owns the code; the
            // toast then names that employee, a failed upload shows cannotSaveCode, and a
            // successful one reloads the list.
            val uploadSuccess = !employeeHasCode &&
                    uploadCode(type, entityType, id, entityId)
            act.runOnUiThread {
                progressDialog?.dismissSafe()
                val toastString = when {
                    uploadSuccess -> {
                        refreshCodes()
                        getFormattedString(R.string.scannedCode, id)
                    }
                    employeeHasCode -> {
                        // The double !! assumes the owning employee found by fetchEmployeeForCode
                        // also exists in the local Realm.
                        val employee = Realm.getDefaultInstance().use { EmployeeEntry.fetchByPnr(employeeId!!, it)!! }
                        getFormattedStringWithContext(
                                R.string.codeExists,
                                act,
                                employee.firstName,
                                employee.lastName
                        )
                    }
                    else -> getAppString(R.string.cannotSaveCode)
                }
                act.toast(toastString)
            }
        }
    }

    override fun onCreateBroadcastReceivers() {
        // Paired with onStopBroadcastReceivers so that the dialog only receives BLE results while
        // the receiver is registered.
        act.registerLocalReceiver(receiver, discoveryFilter)
    }

    override fun onStopBroadcastReceivers() {
        act.unregisterLocalReceiver(receiver)
    }

    private fun setupFloatingMenu(layout: _RelativeLayout, ui: ManageCodesUI) {
        val floatingMenuItems = arrayOf(
                FloatingMenuItem(
                        imageRes = R.drawable.qrcode,
                        titleRes = R.string.scanQrCode
                ) { QrCodeScannerDialog(ui.act) { str, dialog -> uploadQrCode(ui, str, dialog) } },
                FloatingMenuItem(
                        imageRes = R.drawable.nfc,
                        titleRes = R.string.scanNfcid
                ) {
                    // A new dialog is built on every tap; its show and dismiss listeners keep
                    // nfcDialogActive equal to its visibility.
                    ui.nfcDialog = MaterialDialog.Builder(ui.act)
                            .title(R.string.readNfcid)
                            .content(R.string.nfcidBeingRead)
                            .showListener { ui.nfcDialogActive = true }
                            .negativeText(R.string.cancel)
                            .dismissListener { ui.nfcDialogActive = false }
                            .build()
                    ui.nfcDialog.show()
                },
                FloatingMenuItem(
                        imageRes = R.drawable.bluetooth_beacon,
                        titleRes = R.string.scanBleBeacon
                ) {
                    // Stored so that the receiver can feed discovered beacons into it; each
                    // address passed to the callback is uploaded separately and gets its own
                    // progress dialog and toast.
                    ui.bleScannerDialog = BleScannerDialog(ui.act, R.string.scanBleBeacon) {
                        it.forEach { address -> ui.uploadCodes(QrCodeEntry.OriginType.BLE, address) }
                    }
                }
        )
        layout.createFloatingActionMenu(*floatingMenuItems)
    }

    private fun uploadQrCode(ui: ManageCodesUI, qrId: String, dialog: MaterialDialog) {
        // The scanner dialog is closed before the upload starts, so only the progress dialog
        // remains on screen.
        dialog.dismissSafe()

        ui.uploadCodes(QrCodeEntry.OriginType.QR, qrId)
    }

    /**
     * Creates the dialog with the saving message; uploadCodes keeps the returned dialog and
     * dismisses it when the upload result is known.
     */
    private fun showProgressDialog(ui: ManageCodesUI) =
            createProgressDialog(getAppString(R.string.codeIsBeingSaved), ui.act)
}
