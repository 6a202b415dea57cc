/*
 * Requests a manual, expedited sync of the app's sync account, optionally on a background thread.
 * sync chooses the thread, and requestSync then compares free internal storage with
 * MinimumFreeSpaceRequiredMb. When space is short it switches to the UI thread and shows either a
 * non-cancelable warning dialog, whose OK button starts the sync, or a toast followed straight
 * away by the sync. With enough space performSync runs at once.
 */
@file:JvmName("SyncKt")

package de.velnenia.scaffolding.app.utilities

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.extensions.checkBox_
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

/**
 * With async true, the storage check and the request run through doAsync, and errors go to
 * _handleThreadException; with false they run on the calling thread.
 */
fun Context.sync(syncType: SyncAdapter.SyncType? = null, async: Boolean = true,  bundle: Bundle? = null) {
    if (async) {
        doAsync(::_handleThreadException) {
            requestSync(this@sync, bundle, syncType)
        }
    } else {
        requestSync(this, bundle, syncType)
    }
}

private fun createSyncBundle(bundle: Bundle? = null, type: SyncAdapter.SyncType? = null): Bundle {
    val b = Bundle()

    b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
    b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)

    if (bundle != null) {
        // putAll runs after the two flags are set, so a caller bundle that holds the same keys
        // overrides them.
        b.putAll((bundle))
    }

    if (type != null) {
        // The type is stored as its ordinal, so reordering SyncType's constants changes the value
        // sent for a given type.
        b.putInt(4.toString(), type.ordinal)
    }

    return b
}

private fun requestSync(context: Context, bundle: Bundle? = null, type: SyncAdapter.SyncType? = null) {

    if (availableInternalStorageInMb() < MinimumFreeSpaceRequiredMb) {
        // The dialog and the toast need the UI thread, so the sync they lead to is also requested
        // from there.
        context.runOnUiThread {
            if (Prefs.showLowStorageDialog) {
                showLowStorageDialog(context, bundle, type)
            } else {
                showLowStorageToast(context, bundle, type)
            }
        }
    } else {
        performSync(context, bundle, type)
    }
}

private fun showLowStorageDialog(context: Context, bundle: Bundle? = null, type: SyncAdapter.SyncType? = null) {

    MaterialDialog.Builder(context)
        .title(R.string.warning)
        .cancelable(false)
        .onNegative_(android.R.string.ok) { performSync(context, bundle, type) }
        .checkBox_(R.string.showAgain, Prefs.showLowStorageDialog) {
            // Unchecking stores false, so later low-storage cases show the toast and sync without
            // asking.
            Prefs.showLowStorageDialog = it
        }
        .content(R.string.lowStorageSpaceToSync)
        .showSafe()
}

private fun showLowStorageToast(context: Context, bundle: Bundle? = null, type: SyncAdapter.SyncType? = null) {
    val toast = Toast.makeText(context, R.string.lowStorageToast, Toast.LENGTH_SHORT)
    toast.show()

    performSync(context, bundle, type)
}

private fun performSync(context: Context, bundle: Bundle? = null, type: SyncAdapter.SyncType? = null) {
    // Each call builds a fresh extras bundle, so the caller's bundle is never modified.
    ContentResolver.requestSync(AccountCreator.getSyncAccount(context), "de.beta.veltanex.provider", createSyncBundle(bundle, type))
}
