/*
 * Publishes network connectivity as a Boolean. It starts from the active network's
 * connected-or-connecting flag. While observed, it registers a callback that posts true when a
 * network becomes available and false when one is lost.
 */
package de.velnenia.scaffolding.app.utilities

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import timber.log.Timber

class ConnectivityLiveData(private val connectivityManager: ConnectivityManager) :
    LiveData<Boolean>() {
    init {
        // A missing active network gives false.
        postValue(connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false)
    }

    override fun onActive() {
        super.onActive()
        // The lazies keep one request and one callback instance, so the callback registered in
        // onActive is the same object unregistered in onInactive.
        connectivityManager.registerNetworkCallback(getNetworkRequest(), getNetworkCallback())
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(getNetworkCallback())
    }

    private val networkRequestLazy = lazy {
        NetworkRequest.Builder().build()
    }

    private fun getNetworkCallback() = networkCallbackLazy.value

    private fun getNetworkRequest() = networkRequestLazy.value

    private val networkCallbackLazy = lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                postValue(true)
                Timber.i("Gained network connection: $network")
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // Losing any single network posts false, even if another network is still
                // available.
                postValue(false)
                Timber.i("Lost network connection: $network")
            }
        }
    }
}
