/*
 * Shows a prompt that cannot be cancelled and asks the user to turn Bluetooth on. If the user
 * agrees, it starts the system's enable-Bluetooth request for a result under
 * RequestCodes.RequestEnableBluetooth. On Android 12 (API 31) and above it first asks for the
 * Bluetooth connect and scan permissions. If the user refuses, it sends an intent with the action
 * "StopService" to both BleSmartPSEService and BleTimeTrackingService.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.services.BleSmartPSEService
import de.velnenia.scaffolding.app.services.BleTimeTrackingService
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.requestPermissions

object AskToTurnOnBluetoothDialog {

    fun show(activity: AppCompatActivity) {
        MaterialDialog
            .Builder(activity)
            .title(R.string.enableBluetoothDialogTitle)
            .content(R.string.enableBluetoothDialogContent)
            .cancelable(false)
            .onPositive_(android.R.string.ok) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

                // From API 31 these are runtime permissions, so on those versions the enable
                // request starts only from the callback passed to requestPermissions. Older
                // versions start it straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.requestPermissions(
                        R.string.noPermissions,
                        arrayOf(Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN)
                    ) {
                        activity.startActivityForResult(intent, RequestCodes.RequestEnableBluetooth)
                    }
                } else {
                    activity.startActivityForResult(intent, RequestCodes.RequestEnableBluetooth)
                }
            }
            .onNegative_(R.string.refuse) {
                // Each stop intent is sent inside launchWhenCreated, so it goes out only once the
                // activity's lifecycle is at least CREATED. Both services get the same
                // "StopService" action through startForegroundService.
                activity.lifecycleScope.launchWhenCreated {
                    Intent(activity, BleSmartPSEService::class.java).also {
                        it.action = "StopService"
                        ContextCompat.startForegroundService(activity, it)
                    }
                }

                activity.lifecycleScope.launchWhenCreated {
                    Intent(activity, BleTimeTrackingService::class.java).also {
                        it.action = "StopService"
                        ContextCompat.startForegroundService(activity, it)
                    }
                }
            }
            .build()
            .showSafe(activity)
    }
}
