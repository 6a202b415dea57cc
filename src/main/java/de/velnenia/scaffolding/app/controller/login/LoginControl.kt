/*
 * Decides what LoginActivity shows when it receives an intent. A view intent with a URI starts a
 * quick login, unless the user is already logged in, in which case the working order list opens
 * instead. Any other intent just passes the stored login status to setupViews. handleLoginIntent
 * wraps the whole flow so that a BadTokenException ends it silently.
 */
package de.velnenia.scaffolding.app.controller.login

import android.content.Intent
import android.view.WindowManager
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.DeepLinkResult
import de.velnenia.scaffolding.app.network.doQuickLogin
import de.velnenia.scaffolding.app.prefs.Prefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the failure message and sets up the views as not logged in.
 */
private fun LoginActivity.showErrorToast(setupViews: (loginVerified: Boolean) -> Unit, message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    setupViews(false)
}

/**
 * A Login result sets up the views as verified without a toast. A Principal result stores a new
 * principal, shows a toast, and sets up the views as still unverified.
 */
private fun LoginActivity.notifyPrincipalPersisted(setupViews: (loginVerified: Boolean) -> Unit, isLogin: Boolean) {
    if (!isLogin) Toast.makeText(this, R.string.persistedNewPrincipal, Toast.LENGTH_LONG).show()
    setupViews(isLogin)
}

/**
 * Processes the login or new principal deep link intent.
 * "setupViews" is called with the resulting login status,
 * unless the user is already logged in and the working order list is opened instead.
 */
fun LoginActivity.doHandleLoginIntent(setupViews: (loginVerified: Boolean) -> Unit) {
    val dataUri = intent.data
    // Clearing the URI means a later call on the same intent takes the else branch instead of
    // handling the link again.
    intent.data = null

    if (Intent.ACTION_VIEW == intent.action && dataUri != null) {
        // Already logged in, so the link is ignored and setupViews is never called.
        if (Prefs.loginVerified) {
            Toast.makeText(this, R.string.alreadyLoggedInForNewPrincipal, Toast.LENGTH_LONG).show()
            WorkingOrderListActivity.start(this, false)
            finish()
        } else {
            // setupViews runs only after doQuickLogin finishes, so this function returns before
            // the views are set up.
            lifecycleScope.launch(Dispatchers.Main) {
                when (val result = doQuickLogin(this@doHandleLoginIntent, dataUri)) {
                    is DeepLinkResult.Success.Login -> notifyPrincipalPersisted(setupViews, true)
                    is DeepLinkResult.Success.Principal -> notifyPrincipalPersisted(setupViews, false)
                    is DeepLinkResult.Failure -> showErrorToast(setupViews, result.message)
                }
            }
        }
    } else {
        setupViews(Prefs.loginVerified)
    }
}

/**
 * Calls doHandleLoginIntent and returns quietly if it throws a BadTokenException.
 */
fun LoginActivity.handleLoginIntent(setupViews: (loginVerified: Boolean) -> Unit) {
    try {
        doHandleLoginIntent(setupViews)
    } catch (e: WindowManager.BadTokenException) {
        // The activity's window is no longer valid; nothing to show
        return
    }
}
