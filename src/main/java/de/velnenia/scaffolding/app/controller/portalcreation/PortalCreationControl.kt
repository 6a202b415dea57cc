/*
 * Registers a new principal from the portal creation screens, or reuses one the API already knows.
 * The entered e-mail is checked against the API, then a new principal is registered and the
 * personal-info screen opened, or the existing principal is stored and the login screen opened in
 * a fresh task. Storing a principal writes the database entry and Prefs, then calls
 * updateApiSettings. createPortal does the same for a "principal/key" string once the API confirms
 * it. The optional personal data is sent afterwards with Fuel, and the caller's callback runs on
 * the UI thread.
 */
package de.velnenia.scaffolding.app.controller.portalcreation

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.PrincipalConfirmation
import de.velnenia.scaffolding.app.network.Register
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.ui.portalcreation.PortalCreationPersonalInfoUi
import de.velnenia.scaffolding.app.ui.portalcreation.PortalCreationUI
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.deviceLanguage
import de.velnenia.scaffolding.app.utilities.isValidEmail
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsEvent
import de.velnenia.scaffolding.app.utilities.extensions.has
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

/**
 * Sent as the "PresetPnr" extra on both routes to LoginActivity in this file.
 */
const val portalPresetPnr = "1"

/**
 * A top-level val is initialised once, so the language in the URL is the one deviceLanguage
 * returned at first access, not at each use.
 */
val termsAndConditions: String =
    "https://web.portal.example/index.php/${deviceLanguage()}/register/termsandconditions/"

private suspend fun savePrincipalEntry(principal: String, url: String) {
    PrincipalEntry().apply { this.principal = principal; externalUrl = url }.insertOrUpdateAwait()
}

/**
 * The database and Prefs are written first and updateApiSettings is called last, so it runs only
 * after both stores hold the new principal and URL.
 */
suspend fun createPrincipal(principal: String) {
    val url = "https://api.portal.example/index.php/"
    savePrincipalEntry(principal, url, )
    savePrincipalPrefs(principal, url, )
    updateApiSettings()
}

private fun savePrincipalPrefs(principal: String, url: String) {
    Prefs.principal = principal
    Prefs.externalUrl = url
}

// Splits the "principal/key" input into its first two parts.
private fun splitPortal(portal: String): Pair<String, String> {
    val parts = portal.split("/").take(2)
    // An input without "/" yields a single part and an empty key; "abc/def/ghi" gives ("abc",
    // "def") and the rest is dropped.
    return Pair(parts[0], parts.getOrElse(1) { "" })
}

/**
 * For example "abc/xyz" asks the API to confirm ("abc", "xyz"). The principal is stored and
 * success("abc") returned only when the API answers with confirmed set to true. A false
 * confirmation or an API error returns an error with the server's message and stores nothing.
 */
suspend fun createPortal(portal: String): Result<String> {
    suspend fun onSuccess(confirmation: PrincipalConfirmation, principal: String): Result<String> {
        // The destructuring takes confirmed as the first component and message as the second.
        val (confirmed, message) = confirmation
        if (!confirmed) return Result.error(message)
        createPrincipal(principal)
        return Result.success(principal)
    }

    val (principal, key) = splitPortal(portal)
    return when (val response = Register.confirmPrincipal(principal, key)) {
        is ApiResponse.Success -> onSuccess(response.body, principal)
        is ApiResponse.Error -> Result.error(response.message)
    }
}

/**
 * NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to the creation
 * screens.
 */
fun openLoginScreen(act: AppCompatActivity, presetPassword: String) {
    val i = Intent(act, LoginActivity::class.java)
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    i.putExtra("PresetPnr", portalPresetPnr)
    i.putExtra("PresetPassword", presetPassword)
    act.startActivity(i)
}

fun PortalCreationUI.verifyEmailAndRegisterPrincipal() {
    if (act.isNetworkAvailable())
        // launchWhenCreated ties the coroutine to the activity lifecycle, so the network calls and
        // dialogs run only while the activity is at least created.
        act.lifecycleScope.launchWhenCreated {
            if (isValidEmail(email.text())) {
                val d = createProgressDialog(R.string.checkingEmail.s(), act)
                val check = Register.checkEmailForRegisterAtApi(email.text())
                // Any result other than Success from the e-mail check leads to registering a new
                // principal.
                if (check !is ApiResponse.Success) {
                    // The same progress dialog is reused with new text instead of opening a second
                    // one.
                    d.setContent(R.string.registeringPrincipal)
                    val registration = Register.registerPrincipal(company.text(), email.text(), password.text())
                    if (registration is ApiResponse.Success) {
                        // The registration body is the new principal's pnr, and
                        // openPersonalInfoScreen cancels the dialog.
                        openPersonalInfoScreen(this@verifyEmailAndRegisterPrincipal, d, registration.body)
                    } else {
                        act.showSnackbar(R.string.principalCouldNotBeCreated)
                        d.cancel()
                    }
                } else {
                    // A successful check returns the pnr of the existing principal, which is
                    // stored before the login screen starts.
                    val pnr = check.body
                    createPrincipal(pnr)
                    Analytics.logEvent(AnalyticsEvent.PrincipalSkip, pnr, )
                    d.cancel()
                    // Principal already exists: continue with the login screen in a fresh task
                    val i = Intent(act, LoginActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    i.putExtra("PresetPnr", portalPresetPnr)
                    // Unlike openLoginScreen, this route sets no "PresetPassword" extra.
                    act.startActivity(i)
                }
            } else {
                act.showSnackbar(R.string.emailIncorrect)
            }
        }
    else
        act.showSnackbar(R.string.needInternet, Duration.Long)
}

fun PortalCreationUI.checkCreateButtonEnableState() {
    // The button is enabled only when all three fields have content and the terms box is checked,
    // and its text colour follows that state.
    val enabled = company.has() && email.has() && password.has() && terms.isChecked
    register.isEnabled = enabled
    register.setTextColor(if (enabled) whiteColor else inactiveColor)
}

private fun openPersonalInfoScreen(ui: PortalCreationUI,
                                   dialog: MaterialDialog, pnr: String) {
    dialog.cancel()
    // The company, password and pnr are carried into the personal-info state.
    ui.act.startAs(ActivityState.PortalCreationPersonalInfoState(ui.company.text(), ui.password.text(), pnr))
}

fun PortalCreationPersonalInfoUi.postPersonalInfoToApi(finished: () -> Unit) {
    val firstName = this.firstName.text()
    val lastName = this.lastName.text()
    val mobile = this.mobile.text()
    val companyName = this.companyName.text()
    val companyPhone = this.companyPhone.text()
    val companyStreet = this.companyStreet.text()
    val companyPostalCode = this.companyPostalCode.text()
    val companyCity = this.companyCity.text()


    // True as soon as any one of the eight fields is not blank.
    fun hasPersonalInfo(): Boolean {
        val nonePersonalInfoField =
                firstName.isBlank() && lastName.isBlank() && mobile.isBlank() &&
                companyName.isBlank() && companyPhone.isBlank() &&
                companyStreet.isBlank() && companyPostalCode.isBlank() && companyCity.isBlank()
        return !nonePersonalInfoField
    }

    // When nothing was entered, finished runs at once and no dialog or request is made.
    if (!hasPersonalInfo()) {
        finished()
        return
    }
    val progressDialog = createProgressDialog(R.string.uploadingPersonalData.s(),
                                              act)
    // Both requests block on response() one after the other, and neither result is read before the
    // UI callback.
    asyn {
        if (firstName.isNotBlank() || lastName.isNotBlank() || mobile.isNotBlank()) {
            // Only non-blank fields are sent. For example, entering just the first name "Ann"
            // posts {"pnr":1,"vorname":"Ann"}.
            Fuel.post("employees/edit")
                    .body(jsonObject("pnr" to 1)
                           .apply {
                               if (firstName.isNotBlank()) addProperty("vorname", firstName)
                               if (lastName.isNotBlank()) addProperty("name", lastName)
                               if (mobile.isNotBlank()) addProperty("phone", mobile)
                           }).response()
        }
        if (companyName.isNotBlank() || companyPhone.isNotBlank() ||
            companyStreet.isNotBlank() || companyPostalCode.isNotBlank() || companyCity.isNotBlank())
            // This request is made only when at least one company field is filled, and the company
            // phone is sent under "phoneNumber".
            Fuel.put("addresses/1")
                    .body(jsonObject("editBy" to "1")
                           .apply {
                               if (companyName.isNotBlank()) addProperty("name", companyName)
                               if (companyStreet.isNotBlank()) addProperty("address", companyStreet)
                               if (companyPostalCode.isNotBlank()) addProperty("postcode",companyPostalCode)
                               if (companyCity.isNotBlank()) addProperty("city", companyCity)
                               if (companyPhone.isNotBlank()) addProperty("phoneNumber", companyPhone)
                           }).response()

        // The dialog is dismissed before finished runs, and both happen on the UI thread.
        act.runOnUiThread {
            progressDialog.dismiss()
            finished()
        }}
}
