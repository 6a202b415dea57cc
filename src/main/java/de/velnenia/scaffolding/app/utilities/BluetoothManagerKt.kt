@file:JvmName("BluetoothManagerKt")

package de.velnenia.scaffolding.app.utilities

import android.bluetooth.BluetoothAdapter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val bluetoothModule =
    module {
        // Returns null on devices without Bluetooth, which BluetoothManager maps to NOT_AVAILABLE.
        single { BluetoothAdapter.getDefaultAdapter() }

        // The adapter comes from the single defined above.
        single { BluetoothManager(adapter = get(), ctx = androidContext()) }
    }

/** True when the device has a Bluetooth adapter and it is switched on. */
fun isBluetoothAdapterEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
