/*
 * Login screen behaviour, written as extension functions on LoginFragment. setupListener keeps
 * Prefs.pnr in step with the field and wires the login button. That button leads through
 * proceedWithLogin (location check) and loginIfOnline (network check) to doLogin, which hands off
 * to loginUser. A separate OpenID Connect path runs from startOpenIdConnectFlow to
 * handleOpenIdConnectResult, which stores the returned token and opens WorkingOrderListActivity.
 * The steps share state through Prefs (pnr, principal, loginAfterLogout, loginVerified), and
 * toggleViews locks or unlocks the inputs while a login is running.
 */
package de.velnenia.scaffolding.app.activity.login

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.controller.about.PlayStoreControl
import de.velnenia.scaffolding.app.controller.about.launchTeamViewerSupport
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.location.askForLocationPermission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.ui.dialogs.ChoosePrincipalDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.timetracking.loginUser
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.checkApiIfOnLatestPlayStoreVersion
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.showSnackbarOnUi
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.getString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.invisibleIf
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setCompoundButtonTint
import de.velnenia.scaffolding.app.utilities.extensions.setDrawableAboveText
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.Dialog
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs on each edit. Text that doesn't parse as a Long, such as "" or "12a", stores
 * Prefs.UnsetPnr, which fillLastPnr treats as "no saved number".
 */
private fun setupOnTextChangeListener(pnr: EditText, fragment: LoginFragment) =
    pnr.onTextChanged {
        fragment.updateLoginButtonState()
        Prefs.pnr = it.toLongOrNull() ?: Prefs.UnsetPnr
    }

private fun setupLoginButtonClick(login: Button, fragment: LoginFragment) =
    login.setOnClickListener {
        // A blank principal blocks login and shows the same prompt string that principal() puts on
        // the label when nothing has been scanned.
        if (Prefs.principal.isBlank()) {
            Toast.makeText(fragment.requireActivity(), R.string.pleaseScanInPrincipal, Toast.LENGTH_SHORT).show()
            return@setOnClickListener
        }
        fragment.proceedWithLogin()
    }

/**
 * The id token goes out both as the bearer and as a header, with the refresh token beside it. Only
 * a successful HTTP status together with a parsed JSON body reaches OAuthToken.persistToken, whose
 * value is returned. Anything else throws a RuntimeException carrying the result's error message,
 * which handleOpenIdConnectResult catches and shows in a snackbar.
 */
suspend fun loginWithOpenIdConnect(idToken: String, refreshToken: String): OAuthToken {
    val login = Fuel
        .get("login_data")
        .authentication()
        .bearer(idToken)
        .header("X-OIDC-Token", idToken)
        .header("X-OIDC-RefreshToken", refreshToken)
        .awaitJson()

    val responseData = login.second
    val result = login.third
    return if (responseData.isSuccessful && result is Result.Success) {
        OAuthToken.persistToken(result.value.obj())
    } else {
        throw RuntimeException(result.errorMessage())
    }
}

fun LoginFragment.proceedWithLogin() {
    if (VeroApp.location.hasPermissionsEnabled()) {
        loginIfOnline()
    } else {
        // The dialog can't be dismissed, so the user must pick a button, and both buttons end in
        // loginIfOnline. Refusing location therefore still logs in.
        Dialog.show(requireContext()) {
            titleRes = R.string.locationServicesDialogTitle
            messageRes = R.string.locationServicesDialogContent
            isCancelable = false
            positiveAction = Dialog.ButtonAction.ok {
                // Permission is checked again here because it may have been granted while the
                // dialog was open; the system request is made only if it is still missing.
                if (VeroApp.location.hasPermissionsEnabled()) {
                    loginIfOnline()
                } else {
                    VeroApp.location.askForLocationPermission(activity!!) { loginIfOnline() }
                }
            }
            negativeAction = Dialog.ButtonAction(R.string.refuse) { loginIfOnline() }
        }
    }
}

/**
 * The views are locked before the flow starts and unlocked again only if starting it throws. The
 * outcome arrives later through handleOpenIdConnectResult.
 */
fun LoginFragment.startOpenIdConnectFlow() = viewLifecycleOwner.lifecycleScope.launch {
    try {
        toggleViews(false)
        oidcManager.startAuthorizationFlow(this@startOpenIdConnectFlow)
    } catch (ex: Exception) {
        toggleViews(true)
        showSnackbar(ex, Duration.Long)
    }
}

fun LoginFragment.handleOpenIdConnectResult(
    resultCode: Int,
    data: Intent?
) = viewLifecycleOwner.lifecycleScope.launch {
    try {
        // A null result from the manager returns at once, without logging in and without touching
        // the views.
        val (idToken, refreshToken) = oidcManager.handleAuthorizationFlowResult(
            resultCode,
            data
        ) ?: return@launch

        // The token is persisted before loginVerified is set and the next activity starts. A
        // failure at any step here unlocks the views and shows the error.
        loginWithOpenIdConnect(idToken, refreshToken)
        Prefs.loginVerified = true
        WorkingOrderListActivity.start(requireActivity(), true)
        requireActivity().finish()
    } catch (ex: Exception) {
        toggleViews(true)
        showSnackbar(ex, Duration.Long)
    }
}

fun LoginFragment.fillLastPnr() = viewLifecycleOwner.lifecycleScope.launch {
    (Prefs.pnr.takeIf { it != Prefs.UnsetPnr } ?: vm.getLastPnr())?.let {
        binding.pnr.setText(it.toString())
    }
}

fun LoginFragment.doLogin() {
    // This uses the fragment's lifecycleScope, not the view's. The first callback unlocks the
    // controls that loginIfOnline locked, and the second shows messages in a snackbar.
    lifecycleScope.launch {
        val pnr = binding.pnr.text()
        activity?.let {
            loginUser(
                it,
                pnr,
                binding.password,
                activity,
                vm,
                { toggleViews(true) },
                { message -> activity?.showSnackbarOnUi(message) }
            )
        }
    }
}

/**
 * Shows the current principal on the label. Tapping the layout loads the stored principals and
 * opens ChoosePrincipalDialog with three callbacks: scan a new one, pick one, or just refresh the
 * label.
 */
fun LoginFragment.setupPrincipal() {
    fun scanNewPrincipal() {
        activity?.launchFullscreenDialog(DialogState.QrCodeScanner) {
            principal()
        }
    }

    fun pickedPrincipal(it: PrincipalEntry) {
        lifecycleScope.launch {
            // Both prefs are written before updateApiSettings runs, and the label is refreshed
            // afterwards.
            Prefs.principal = it.principal
            Prefs.externalUrl = it.externalUrl
            updateApiSettings()
            principal()
        }
    }

    fun chooseFromLocalDatabase() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The Realm query runs on Main, and use closes the instance once awaitAll has
            // returned.
            val entries = withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where(PrincipalEntry::class.java).awaitAll()
                }
            }

            ChoosePrincipalDialog(
                entries,
                activity!!,
                ::scanNewPrincipal,
                ::pickedPrincipal,
                { principal() }
            )
        }
    }

    principal()
    binding.principalSwitchLayout.setOnClickListener {
        chooseFromLocalDatabase()
    }
}

private fun LoginFragment.principal() {
    binding.principal.text = Prefs.principal.ifBlank { R.string.pleaseScanInPrincipal.s() }
}

fun LoginFragment.applyPresetPnrAndPassword() {
    // Intent extras take priority over Prefs.loginAfterLogout. Preset values only fill the fields,
    // while a stored password also starts proceedWithLogin after a 100 ms delay.
    if (activity!!.intent.hasExtra("PresetPnr")) {
        val pnr = activity!!.intent.getString("PresetPnr", "")
        val password = activity!!.intent.getString("PresetPassword", "")

        binding.pnr.setText(pnr)
        binding.password.setText(password)
        binding.pnr.clearFocus()
    } else if (Prefs.loginAfterLogout.isNotBlank()) {
        binding.password.setText(Prefs.loginAfterLogout) // reinject password for automatic login after logout
        onUiThreadDelayed(100) {
            proceedWithLogin()
        }
    }
}

/**
 * Offline, this only shows a snackbar, and the views stay unlocked.
 */
private fun LoginFragment.loginIfOnline() {
    if (activity!!.isNetworkAvailable()) {
        toggleViews(false)
        // Clearing the stored password before logging in means the automatic login after logout
        // happens only once.
        Prefs.loginAfterLogout = ""
        VeroApp.shouldShowSyncDialog = true

        doLogin()
    } else {
        activity?.showSnackbar(R.string.noInternetConnection, Duration.Short)
    }
}

fun LoginFragment.checkForUpdate() {
    // Offline, the label is set to "check for update" without asking the API.
    if (App.isNetworkAvailable()) {
        viewLifecycleOwner.lifecycleScope.launch {
            val isLatest = checkApiIfOnLatestPlayStoreVersion()
            binding.update.setText(if (isLatest) R.string.checkForUpdate else R.string.updateApp)
        }
    } else {
        binding.update.setText(R.string.checkForUpdate)
    }
}

private fun openPdf(activity: Activity, rawId: Int, fileName: String) {
    // The raw resource is copied into the cache only when the file is missing, so later calls
    // reuse that copy.
    val file = activity.cacheDir.resolve(fileName)
    if (!file.exists()) {
        activity.resources.openRawResource(rawId).use { inputStream ->
            file.outputStream().use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }
    // The file is shared through FileProvider with a read grant so the chosen viewer app can open
    // it.
    val uri = FileProvider.getUriForFile(activity, "de.beta.veltanex.fileprovider", file)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        setDataAndType(uri, "application/pdf")
    }
    ContextCompat.startActivity(activity, Intent.createChooser(intent, R.string.fileChooserOpenFileWith.s()), null)
}

fun LoginFragment.setupImprintAndDataPrivacyButtons() {
    binding.pdfLayout.root.hide()
}

fun LoginFragment.setupUpdateAndSupportButtons() {
    binding.update.setDrawableAboveText(R.drawable.google_play)
    binding.update.setCompoundButtonTint(R.color.secondaryText)
    binding.update.setOnClickListener {
        PlayStoreControl.clicked(requireContext())
    }

    binding.support.setDrawableAboveText(R.drawable.teamviewer)
    binding.support.setOnClickListener {
        requireActivity().launchTeamViewerSupport()
    }
    binding.support.showIf(true)
}

fun LoginFragment.setupListener(pnr: EditText, login: Button) {
    setupOnTextChangeListener(pnr, this)
    setupLoginButtonClick(login, this)
}

/**
 * The login button and the progress bar swap visibility, and the OIDC button stays hidden in both
 * states. The principal switch and both input layouts follow toEnable.
 */
fun LoginFragment.toggleViews(toEnable: Boolean) {
    binding.run {
        buttonLogin.invisibleIf(!toEnable)
        buttonOidc.invisibleIf(true)
        progressBar.invisibleIf(toEnable)
        principalSwitchLayout.isClickable = toEnable
        pnrLayout.isEnabled = toEnable
        passwordLayout.isEnabled = toEnable
    }
}
