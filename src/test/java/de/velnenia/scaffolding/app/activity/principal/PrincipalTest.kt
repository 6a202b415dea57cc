/*
 * Drives the principal screens through Robolectric against the backend that BackendTest provides,
 * and checks what lands in Prefs and in the Realm store of PrincipalEntry rows. A principal
 * arrives in one of three ways: an encrypted code typed into the enter-principal dialog, a stored
 * entry picked on the login screen, or an invitation id and password on the landing page. Deleting
 * a stored principal needs the scanned code of that principal, and the test checks when the
 * visible list catches up with the delete. A shared helper seeds two entries and opens the login
 * screen's list of them.
 */
package de.velnenia.scaffolding.app.activity.principal

import android.Manifest
import androidx.appcompat.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import android.widget.EditText
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendTest
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.activity.login.LoginFragment
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScannerTest
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.cryptonode.jncryptor.AES256JNCryptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Setting the principal (company access) before the first login: entered by hand, or chosen among stored ones. */
@RunWith(RobolectricTestRunner::class)
class PrincipalTest : BackendTest() {
    /**
     * Each test starts with no principal chosen, as before the first login; the helper below sets
     * its own.
     */
    @Before fun start() {
        Prefs.principal = ""
    }

    @Test
    fun aPrincipalCodeEnteredByHandIsStoredAndChosenForTheLogin() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(PrincipalActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.enterPrincipal)

        val input = ShadowDialog.getLatestDialog() as MaterialDialog
        // The code has three lines, and the test expects the first to become Prefs.principal and
        // the second Prefs.externalUrl, here demo and the server's URL. It is typed in encrypted
        // and Base64-encoded, the same form the scanned code takes in the delete test.
        val code = "demo\n${env.server.url()}\nworksite"
        input.customView!!.findViewById<EditText>(R.id.editText).setText(
            Base64.getEncoder().encodeToString(AES256JNCryptor(2000).encryptData(code.toByteArray(), "QR_CODE_PASSWORD".toCharArray())))
        input.getActionButton(DialogAction.POSITIVE).performClick()
        // The positive click is answered by an AlertDialog; the test waits for it before reading
        // its title, which must be the principal from the code.
        waitUntil(250) { ShadowDialog.getLatestDialog() is AlertDialog }

        val choose = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("demo", choose.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs what the confirm click posted, so LoginActivity is started
        // and the prefs below are written.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("demo", Prefs.principal)
        assertEquals(env.server.url(), Prefs.externalUrl)
        // Exactly one PrincipalEntry exists afterwards, so the entered principal is also kept for
        // later choice.
        assertEquals(listOf("demo"), Realm.getDefaultInstance().use { it.where(PrincipalEntry::class.java).findAll().map { p -> p.principal } })
    }

    @Test
    fun theLoginScreenSwitchesToAnotherStoredPrincipal() {
        val (fragment, rows) = openTheChoiceOfTwoStoredPrincipals()
        // The rows exist as children only because the helper laid the list out; the test relies on
        // them following creation order, so row 1 is nord.
        assertEquals(2, rows.childCount)
        rows.getChildAt(1).performClick()
        // The label changes asynchronously, so the test waits for it before checking both Prefs
        // and the label.
        waitUntil(250) { fragment.binding.principal.text.toString() == "nord" }

        assertEquals("nord", Prefs.principal)
        assertEquals("nord", fragment.binding.principal.text.toString())
    }

    @Test
    fun aPrincipalDeletedFromTheChoiceLeavesItsRowOnlyWhenTheListIsToldOnTheMainThread() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val (fragment, rows) = openTheChoiceOfTwoStoredPrincipals()
        val activity = fragment.requireActivity()
        // Taps the delete icon in nord's row; the delete only completes after the scan below.
        rows.getChildAt(1).findViewById<View>(R.id.delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // the scanned code of the row's principal confirms the delete, which runs off the main thread
        val code = "nord\n${env.server.url()}\nworksite"
        ProcessCameraProvider.getInstance(activity).get().deliverFrame(QrCodeScannerTest().qrFrame(
            Base64.getEncoder().encodeToString(AES256JNCryptor(2000).encryptData(code.toByteArray(), "QR_CODE_PASSWORD".toCharArray()))))
        // Runs main-thread tasks one at a time, at most 100, and stops at the deletedPrincipal
        // toast, so later main-thread work stays queued.
        for (i in 0 until 100) {
            if (ShadowToast.getTextOfLatestToast() == activity.getString(R.string.deletedPrincipal)) break
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        // Gives the list up to 50 × 20 ms to change by itself while the main looper is not run; a
        // change here would mean the adapter was told off the main thread.
        for (i in 0 until 50) { if (rows.adapter!!.itemCount != 2) break; Thread.sleep(20) }
        // while the main thread is held, the rows the list shows stay as it was last told
        assertEquals(2, rows.adapter!!.itemCount)
        // Once waitUntil lets the main thread go on, the row may leave, and the store then holds
        // demo alone.
        waitUntil(250) { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("demo"), Realm.getDefaultInstance().use { it.where(PrincipalEntry::class.java).findAll().map { p -> p.principal } })
        assertEquals(1, rows.adapter!!.itemCount)
    }

    /** Landing page, "Einladung": the invitation service (its host pointed at the stand-in by the run) hands over the principal. */
    @Test
    fun anInvitationCodeChoosesThePrincipalItNames() {
        val landing = openState(ActivityState.LandingPageState)
        landing.findViewById<View>(R.id.invitationButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val id = dialog.customView!!.findViewById<TextInputLayout>(R.id.invitation_id)
        val password = dialog.customView!!.findViewById<TextInputLayout>(R.id.password)
        // Measured at an exact width of 800 with an unspecified height, then laid out, so the
        // fields get real positions; the password field must start at or below the id field's
        // bottom.
        dialog.customView!!.run { measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 800, measuredHeight) }
        assertTrue(password.top >= id.bottom)
        id.editText!!.setText("EINL-7")
        password.editText!!.setText("willkommen")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil(250) { ShadowDialog.getLatestDialog() is AlertDialog }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming writes the principal named by the invitation, demo, and the API URL from the
        // invitation's answer.
        waitUntil(250) { Prefs.principal == "demo" }
        assertEquals("demo", Prefs.principal)
        assertEquals("https://api.portal.example/index.php/", Prefs.externalUrl)
    }

    // Stores the principals demo (the current one) and nord, and opens the login screen's choice of them.
    private fun openTheChoiceOfTwoStoredPrincipals(): Pair<LoginFragment, RecyclerView> {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                listOf("demo", "nord").forEach { name ->
                    r.createObject(PrincipalEntry::class.java).apply { principal = name; externalUrl = env.server.url() }
                }
            }
        }
        // Set before LoginActivity is built, so the fragment shows demo as the current principal.
        Prefs.principal = "demo"
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment) as LoginFragment
        assertEquals("demo", fragment.binding.principal.text.toString())
        fragment.binding.principalSwitchLayout.performClick()
        waitUntil(250) { ShadowDialog.getLatestDialog() is MaterialDialog }
        val rows = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.findViewById<RecyclerView>(R.id.members)
        // A RecyclerView creates no row views until it is laid out; measuring unspecified and
        // laying out at 1000 by 1000 makes both rows children that can be counted and clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        return fragment to rows
    }
}
