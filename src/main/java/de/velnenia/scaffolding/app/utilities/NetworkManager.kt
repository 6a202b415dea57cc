/*
 * Exposes device connectivity as a LiveData<Boolean> built from the platform ConnectivityManager,
 * and provides a Koin module that registers that manager and a single shared NetworkManager.
 */
package de.velnenia.scaffolding.app.utilities

import android.net.ConnectivityManager
import androidx.core.content.getSystemService
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

class NetworkManager(connectivityManager: ConnectivityManager) {

    private val connectivity = ConnectivityLiveData(connectivityManager)

    /**
     * Each read creates a new distinctUntilChanged LiveData, so every observer only sees a value
     * when it differs from the previous one.
     */
    val state: LiveData<Boolean>
        get() = connectivity.distinctUntilChanged()

    companion object {
        val module: Module = module {
            single {
                androidContext().getSystemService<ConnectivityManager>()
            }
            single {
                NetworkManager(get())
            }
        }
    }
}
