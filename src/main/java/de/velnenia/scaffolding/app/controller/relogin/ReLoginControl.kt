/*
 * Handles the two re-login actions. loginUser requires a non-empty password and shows a progress
 * dialog. In the activity's lifecycle scope it then requests a token for the stored pnr. A
 * returned message becomes the password field's error; otherwise re-login success is reported and
 * act.done receives ReLoginData. forceLogout launches a forced logout that shows no dialogs.
 */
package de.velnenia.scaffolding.app.controller.relogin

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.relogin.ReloginControl
import de.velnenia.scaffolding.app.network.forceUserLogoutWithoutDialogs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ReLoginUI
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.text

import org.jetbrains.anko.indeterminateProgressDialog

import kotlinx.coroutines.launch

fun ReLoginUI.loginUser(act: FullscreenDialogActivity) {
    val password = this.password.text()
    if (password.isEmpty())
        this.password.error = R.string.passwordRequired.s()
    else {
        val pd = act.indeterminateProgressDialog(R.string.registeringUser)
        act.lifecycleScope.launch {
            val passwordErrorMessage =
                authRepo.fetchToken(Prefs.pnr.toString(), password)
            // The progress dialog is dismissed before branching, so it closes whichever way the
            // login ends.
            pd.dismiss()

            if (passwordErrorMessage != null || act.isFinishing)
                this@loginUser.password.error = passwordErrorMessage
            else {
                ReloginControl.onReloginSuccess(act)
                act.done(ReLoginData())
            }
        }
    }
}

fun ReLoginUI.forceLogout(act: FullscreenDialogActivity) {
    act.lifecycleScope.launch { act.forceUserLogoutWithoutDialogs(true) }
}
