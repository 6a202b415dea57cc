package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Intent
import android.widget.Button
import com.rengwuxian.materialedittext.MaterialEditText
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.network.downloadAndPersistBusinessUnits
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File

/** A dead refresh token (seed: tokens live a second) opens the password re-login, which gets a new token. */
@RunWith(RobolectricTestRunner::class)
class ReLoginTest {
    private lateinit var env: BackendEnv

    @Before fun start() {
        env = BackendEnv(File(BackendServer.DEFAULT_SEED).readText().replace("\"tokenSeconds\": 3600", "\"tokenSeconds\": 1"))
    }
    @After fun stop() = env.close()

    private fun storedAccess() = Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)?.access }

    @Test
    fun aDeadRefreshTokenOpensTheReLoginWhichTakesOnlyTheRightPassword() {
        env.login("1001", "geheim1")
        Prefs.pnr = 1001
        Prefs.loginVerified = true
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.where(OAuthToken::class.java).findFirst()!!.refresh = "dead" } }
        Thread.sleep(1100)

        env.await { runCatching { downloadAndPersistBusinessUnits() } }
        // The failed refresh has the re-login launched (and its one-minute timeout started).
        waitUntil { Prefs.shouldSkipReLoginDialog() }
        assertTrue(Prefs.shouldSkipReLoginDialog())
        val started = Intent(VeroApp.context, FullscreenDialogActivity::class.java).putExtra("state", DialogState.ReLogin as android.os.Parcelable)
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, started).setup().get()
        val views = dialog.findViewById<android.view.View>(android.R.id.content).all()
        val password = views.filterIsInstance<MaterialEditText>().last()
        val login = views.filterIsInstance<Button>().first { it.text == dialog.getString(R.string.reloginUser) }
        val expired = storedAccess()

        login.performClick()
        assertEquals(dialog.getString(R.string.passwordRequired), password.error.toString())
        password.setText("falsch")
        login.performClick()
        waitUntil { password.error != null && password.error != dialog.getString(R.string.passwordRequired) }
        assertTrue(!dialog.isFinishing && password.error.isNotBlank())

        password.setText("geheim1")
        login.performClick()
        waitUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
        assertNotNull(storedAccess())
        assertNotEquals(expired, storedAccess())
    }
}
