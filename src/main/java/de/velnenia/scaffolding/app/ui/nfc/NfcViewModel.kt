/*
 * Holds a connection flag that starts as false and is exposed read-only as LiveData.
 * updateIsConnected assigns value, which LiveData requires to happen on the main thread.
 */
package de.velnenia.scaffolding.app.ui.nfc

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import livedata.mutableLiveDataOf

class NfcViewModel : ViewModel() {

    private val mutableServiceState = mutableLiveDataOf(false)
    val serviceState: LiveData<Boolean> = mutableServiceState

    fun updateIsConnected(isConnected: Boolean) {
        mutableServiceState.value = isConnected
    }
}
