/*
 * Bound service that hands the system the binder of one SyncAdapter shared across instances
 * through the companion. onCreate builds the adapter under a lock, giving it this service's
 * lifecycle coroutine scope and Koin scope. onDestroy tears it down, clears it, then closes the
 * Koin scope.
 */
package de.velnenia.scaffolding.app.sync

import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.coroutineScope
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.newScope
import org.koin.core.scope.Scope

/**
 * Service to handle Account sync. It instantiates the syncadapter and returns its
 * IBinder.
 */
class SyncService : LifecycleService(), KoinScopeComponent {
    override val scope: Scope by newScope()

    companion object {
        // Shared by every instance; while it is null, onBind returns null.
        var sSyncAdapter: SyncAdapter? = null
        private val lock = Any()
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return sSyncAdapter?.syncAdapterBinder
    }

    override fun onCreate() {
        super.onCreate()
        // The null check keeps an adapter that already exists, so a second instance reuses the one
        // built with the first instance's scopes.
        synchronized(lock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = SyncAdapter(applicationContext, this.lifecycle.coroutineScope, scope)
                sSyncAdapter!!.onCreated()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        synchronized(lock) {
            sSyncAdapter?.onDestroyed()
            sSyncAdapter = null
        }
        // Closed after the adapter is cleared, since the adapter was handed this scope.
        closeScope()
    }
}
