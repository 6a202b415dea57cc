/*
 * Forces the stored refresh token to fail and then checks the password re-login dialog. The test
 * marks the user as logged in, breaks and ages the token, and runs a network call so the failed
 * refresh sets the re-login flag. It then opens the re-login dialog itself and tries an empty, a
 * wrong and the right password. The stored access token is read before and after, which shows that
 * only the right password replaces it.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Intent
import android.widget.Button
import com.rengwuxian.materialedittext.MaterialEditText
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.network.downloadAndPersistBusinessUnits
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A dead refresh token (seed: tokens live a second) opens the password re-login, which gets a new token. */
@RunWith(RobolectricTestRunner::class)
class ReLoginTest : LoggedInTest("1001", "geheim1") {
    override fun seed() = BackendEnv.shortLivedTokenSeed()

    @Test
    fun aDeadRefreshTokenOpensTheReLoginWhichTakesOnlyTheRightPassword() {
        Prefs.pnr = 1001
        Prefs.loginVerified = true
        // Overwrites the refresh token in Realm so the next refresh is refused.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.where(OAuthToken::class.java).findFirst()!!.refresh = "dead" } }
        // Sleeps just past the token lifetime so the access token has expired and a refresh is
        // needed.
        Thread.sleep(1100)

        // runCatching keeps the expected failure of the download from failing the test.
        env.await { runCatching { downloadAndPersistBusinessUnits() } }
        // The failed refresh has the re-login launched (and its one-minute timeout started).
        waitUntil { Prefs.shouldSkipReLoginDialog() }
        assertTrue(Prefs.shouldSkipReLoginDialog())
        // The cast picks the Parcelable overload of putExtra; the dialog is built from this intent
        // rather than a recorded one.
        val started = Intent(VeroApp.context, FullscreenDialogActivity::class.java).putExtra("state", DialogState.ReLogin as android.os.Parcelable)
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, started).setup().get()
        val views = dialog.findViewById<android.view.View>(android.R.id.content).all()
        // The password field is taken as the last MaterialEditText on the screen.
        val password = views.filterIsInstance<MaterialEditText>().last()
        val login = views.filterIsInstance<Button>().first { it.text == dialog.getString(R.string.reloginUser) }
        val expired = env.storedAccess()

        login.performClick()
        // The empty password's error is checked right after the click, so it is set without
        // waiting for the server.
        assertEquals(dialog.getString(R.string.passwordRequired), password.error.toString())
        password.setText("falsch")
        login.performClick()
        // A wrong password must yield an error other than the required-field message, and the
        // dialog stays open.
        waitUntil { password.error != null && password.error != dialog.getString(R.string.passwordRequired) }
        assertTrue(!dialog.isFinishing && password.error.isNotBlank())

        password.setText("geheim1")
        login.performClick()
        waitUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
        assertNotNull(env.storedAccess())
        // A successful login stores a new access token that differs from the expired one.
        assertNotEquals(expired, env.storedAccess())
    }
}
