/*
 * Tracks whether Bluetooth is on. The constructor seeds a LiveData from the adapter's current
 * state. It then registers a receiver that maps each state-change broadcast to State and posts it
 * into that same LiveData. Observers read it through state, which drops repeated values.
 */
package de.velnenia.scaffolding.app.utilities

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import de.velnenia.scaffolding.app.utilities.extensions.createBroadcastReceiver
import timber.log.Timber

/**
 * Registers itself as BluetoothReceiver and notifies about Bluetooth state changes via LiveData
 *
 * @param adapter default bluetooth adapter
 * @param ctx context for the BroadcastReceiver registration
 */
class BluetoothManager(adapter: BluetoothAdapter?, ctx: Context) {
    enum class State {
        ON,
        OFF,
        NOT_AVAILABLE
    }

    /**
     * A null adapter gives a null Int here, so the initial value becomes NOT_AVAILABLE.
     */
    private val stateData = MutableLiveData(adapter?.state.toState())

    init {
        ctx.registerReceiver(
            createBroadcastReceiver { _, intent ->
                when (intent.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        intent
                            .getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                            .toState()
                            .let {
                                Timber.tag(BluetoothManager::class.java.simpleName)
                                    .i("BluetoothState has changed to: $it")
                                stateData.postValue(it)
                            }
                    }
                }
            },
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    /**
     * Only STATE_ON maps to ON. The turning-on and turning-off states, and ERROR (the fallback
     * when the extra is missing), all count as OFF.
     */
    private fun Int?.toState() =
        when (this) {
            BluetoothAdapter.STATE_ON -> State.ON
            else -> if (this == null) State.NOT_AVAILABLE else State.OFF
        }

    /**
     * Each read wraps stateData in a new distinctUntilChanged LiveData, so consecutive equal
     * states reach an observer once.
     */
    val state: LiveData<State>
        get() = stateData.distinctUntilChanged()
}
