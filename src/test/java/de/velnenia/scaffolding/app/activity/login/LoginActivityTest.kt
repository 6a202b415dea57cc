/*
 * Exercises LoginActivity and its LoginFragment against BackendTest's server. The cases are a
 * right and a wrong password, a keyboard login after the only stored principal was deleted, and a
 * login from a link carrying an encrypted principal code. A last case checks the update offer and
 * the contrast of its icon. Setup sets the principal and grants location permission before any
 * activity is built. `logIn` fills number and password, taps login and waits for either the
 * activity to finish or the password field to show an error. Outcomes are read from Prefs, the
 * Realm token and principal tables and the next started activity.
 */
package de.velnenia.scaffolding.app.activity.login

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import org.robolectric.shadows.ShadowDialog
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScannerTest
import com.afollestad.materialdialogs.MaterialDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.camera.lifecycle.ProcessCameraProvider
import android.os.Looper
import android.view.inputmethod.EditorInfo
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendTest
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.contrast
import de.velnenia.scaffolding.app.ui.drawnColours
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.cryptonode.jncryptor.AES256JNCryptor
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Logging in on the login screen with personnel number and password (seed: employee 1001, password geheim1). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : BackendTest() {
    @Before fun start() {
        // A principal is set before each screen opens; the link test clears it again itself.
        Prefs.principal = "demo"
        // with location permission the login goes ahead without asking for it first
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Opens the login screen, enters the number and password and taps login; returns once the login has ended. */
    private fun logIn(password: String): Pair<LoginActivity, LoginFragment> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment) as LoginFragment
        assertFalse(fragment.binding.buttonLogin.isEnabled)
        fragment.binding.pnr.setText("1001")
        fragment.binding.password.setText(password)
        assertTrue(fragment.binding.buttonLogin.isEnabled)

        fragment.binding.buttonLogin.performClick()
        // Waits for either outcome so one helper serves both password tests; the callers assert
        // which one happened.
        waitUntil(500) { activity.isFinishing || fragment.binding.password.error != null }
        return activity to fragment
    }

    @Test
    fun theRightPasswordStoresTheTokenAndOpensTheWorkingOrderList() {
        val (activity, _) = logIn("geheim1")

        assertTrue(activity.isFinishing)
        // The next started activity is the working-order list, built from the recorded intent.
        assertEquals(WorkingOrderListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(Prefs.loginVerified)
        assertEquals(1001L, Prefs.pnr)
        // The permissions returned by the login are stored in Prefs.
        assertTrue(Permission.wo_show_all in Prefs.permissions)
        // A successful login leaves a token in Realm.
        assertNotNull(Realm.getDefaultInstance().use { OAuthToken.fetchToken(it) })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnTheScreen() {
        val (activity, fragment) = logIn("falsch")

        assertFalse(activity.isFinishing)
        // The error text comes from the server's reply, so only being non-blank is checked.
        assertTrue(fragment.binding.password.error.toString().isNotBlank())
        assertFalse(Prefs.loginVerified)
        // The login button is visible again after the failed attempt.
        assertEquals(View.VISIBLE, fragment.binding.buttonLogin.visibility)
        // No token may be stored for a refused login.
        assertNull(Realm.getDefaultInstance().use { OAuthToken.fetchToken(it) })
    }

    @Test
    fun enterInThePasswordAfterTheOnlyPrincipalWasDeletedAsksForOneAsTheButtonDoes() {
        // Camera permission lets the scanner run for the delete confirmation.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // Exactly one principal entry pointing at the test server is written, so the switch dialog
        // has one row to delete.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.createObject(PrincipalEntry::class.java).apply { principal = "demo"; externalUrl = env.server.url() } } }
        Prefs.externalUrl = env.server.url()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment) as LoginFragment
        fragment.binding.principalSwitchLayout.performClick()
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val rows = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.findViewById<RecyclerView>(R.id.members)
        // RecyclerView creates its item views only during layout, so the dialog list is measured
        // and laid out by hand before `getChildAt(0)`.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        // The main looper is idled so the scanner started by the delete is running before a frame
        // arrives.
        shadowOf(Looper.getMainLooper()).idle()
        // the scanned code of the principal confirms the delete
        val code = "demo\n${env.server.url()}\nworksite"
        // The code is encrypted with JNCryptor under the app's QR passphrase, Base64-encoded and
        // delivered as a camera frame built by QrCodeScannerTest.
        ProcessCameraProvider.getInstance(activity).get().deliverFrame(QrCodeScannerTest().qrFrame(
            Base64.getEncoder().encodeToString(AES256JNCryptor(2000).encryptData(code.toByteArray(), "QR_CODE_PASSWORD".toCharArray()))))
        // Both the cleared principal and the delete toast are waited for, so the keyboard login
        // starts only after the delete completed.
        waitUntil { Prefs.principal.isEmpty() && ShadowToast.getTextOfLatestToast() == activity.getString(R.string.deletedPrincipal) }
        assertEquals("", Prefs.principal)

        fragment.binding.pnr.setText("1001")
        fragment.binding.password.setText("geheim1")
        // The keyboard's done action takes the same path as the login button.
        fragment.binding.password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Ends as soon as the activity finishes or any toast other than the delete one appears.
        waitUntil(500) { activity.isFinishing || ShadowToast.getTextOfLatestToast() != activity.getString(R.string.deletedPrincipal) }

        assertFalse(activity.isFinishing)
        // With no principal left, the login is refused with a request to scan one in.
        assertEquals(activity.getString(R.string.pleaseScanInPrincipal), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aQuickLoginLinkStoresThePrincipalAndLogsInWithItsRegisterToken() {
        // No principal is stored, so the link alone must supply it.
        Prefs.principal = ""
        // The fourth line is the register token used for the login, so no number or password is
        // typed.
        val code = "demo\n${env.server.url()}\nworksite\nreg-1001"
        val encrypted = Base64.getEncoder().encodeToString(AES256JNCryptor(2000).encryptData(code.toByteArray(), "QR_CODE_PASSWORD".toCharArray()))
        val link = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("com.example.app://$encrypted"))
        val activity = Robolectric.buildActivity(LoginActivity::class.java, link).setup().get()
        waitUntil(500) { activity.isFinishing }

        assertEquals(WorkingOrderListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("demo", Prefs.principal)
        assertTrue(Prefs.loginVerified)
        assertEquals(1001L, Prefs.pnr)
        // Exactly one principal entry must exist, with its apiType taken from the code's third
        // line.
        val stored = Realm.getDefaultInstance().use { it.where(PrincipalEntry::class.java).findAll().map { p -> p.principal to p.apiType } }
        assertEquals(listOf("demo" to "worksite"), stored)
    }

    /** The update check asks the app-version service (its host pointed at the stand-in by the run): a newer release is offered. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theLoginScreenOffersTheNewerReleaseTheVersionServiceNames() {
        // Native graphics and a fixed screen size and density give real drawn pixels for the
        // colour sampling below.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val binding = (activity.supportFragmentManager.findFragmentById(R.id.fragment) as LoginFragment).binding
        val update = binding.update
        // The label changes to the update text only once the version check has answered.
        waitUntil { update.text.toString() == activity.getString(R.string.updateApp) }

        assertEquals(activity.getString(R.string.updateApp), update.text.toString())
        // the icons above the update and support labels stand out from what they are drawn on
        for (button in listOf(update, binding.support)) {
            // `compoundDrawablesRelative` is ordered start, top, end, bottom, so index 1 is the
            // icon drawn above the label.
            val icon = button.compoundDrawablesRelative[1]
            // Samples the band across the button from its top padding down by the icon's intrinsic
            // height, where that icon is drawn.
            val (face, mark) = button.drawnColours(Rect(0, button.paddingTop, button.width, button.paddingTop + icon.intrinsicHeight))
            // The ratio must be at least 3.0; the button's text in the message names the failing
            // button.
            assertTrue(button.text.toString(), contrast(face, mark) >= 3.0)
        }
    }
}
