package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.database.OAuthToken
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExpiredTokenTest {
    private lateinit var env: BackendEnv

    /** Every access token the server issues expires after a second. */
    @Before fun start() {
        env = BackendEnv(File(BackendServer.DEFAULT_SEED).readText().replace("\"tokenSeconds\": 3600", "\"tokenSeconds\": 1"))
    }
    @After fun stop() = env.close()

    private fun storedAccess() = Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)?.access }

    @Test
    fun aCallWithAnExpiredTokenRefreshesItAndGoesThrough() {
        env.login("aschmidt", "geheim2")
        val expired = storedAccess()
        Thread.sleep(1100)

        assertEquals(2, env.await { downloadAndPersistBusinessUnits() }.size)
        assertNotEquals(expired, storedAccess())
    }
}
