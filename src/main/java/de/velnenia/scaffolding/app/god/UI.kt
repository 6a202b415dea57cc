/*
 * Provides a base for module screens that build their views with Anko against MainActivity and
 * receive activity lifecycle, menu, search, NFC, sync and activity-result events as overridable
 * hooks, most of which do nothing by default. Koin lookups resolve through the activity's scope,
 * so act must be assigned before any injection or reader callback runs. The only hook with
 * built-in behaviour reports reader connect or disconnect by updating a foreground service
 * notification, gated on a permission check.
 */
package de.velnenia.scaffolding.app.god

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.github.skjolber.nfc.service.BackgroundUsbService
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.extensions.s
import org.koin.core.scope.Scope
import org.jetbrains.anko.AnkoComponent
import org.koin.core.component.KoinScopeComponent

/** User interface for a module. */
abstract class UI : KoinScopeComponent, AnkoComponent<MainActivity> {

    /**
     * Must be assigned before scope or onExternalNfcReaderChanged is used, otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var act: MainActivity

    /**
     * Delegates to the activity's scope, so dependencies injected here share the activity's
     * lifetime.
     */
    override val scope: Scope get() = act.scope

    open fun onBack(context: Context): BackAction = BackAction.SuperOnBackPressed

    open fun createMenu(activity: MainActivity): List<ToolbarItem> = emptyList()
    open fun createdMenu(items: List<MenuItem>, activity: MainActivity) { }

    open fun onSearched(query: String) { }

    open fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) { }

    open fun onSaveInstanceState(outState: Bundle) { }
    open fun onRestoreInstanceState(savedInstanceState: Bundle?) { }

    open fun onResume() { }
    open fun onStop() { }
    open fun onPause() { }

    open fun onNfcTagDiscovered(id: String) { }

    /**
     * Picks the ready or disconnected string and forwards it to the notification helper below.
     */
    open fun onExternalNfcReaderChanged(connected: Boolean) {
        if (connected) {
            act.showReaderNotification(R.string.nfcReaderReady.s())
        } else {
            act.showReaderNotification(R.string.nfcReaderDisconnected.s())
        }
    }

    open fun onCreateBroadcastReceivers() { }
    open fun onStopBroadcastReceivers() { }
    open fun onDestroy() { }

    open fun onSyncStarted() { }
    open fun onSyncFinished() { }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { }

    companion object {
        /**
         * Does nothing unless auth_external_reader is permitted; otherwise it sends an
         * "updateAction" intent carrying the title text and notification icon to
         * BackgroundUsbService as a foreground service start.
         */
        private fun AppCompatActivity.showReaderNotification(text: String) {
            if (can(Permission.auth_external_reader)) {
                Intent(this, BackgroundUsbService::class.java).also {
                    it.action = "updateAction"
                    it.putExtra("title_extra", text)
                    it.putExtra("icon_extra", R.drawable.notification)
                    ContextCompat.startForegroundService(this, it)
                }
            }
        }
    }
}
