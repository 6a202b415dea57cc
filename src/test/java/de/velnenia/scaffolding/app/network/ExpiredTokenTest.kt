/*
 * Checks that a call made with an expired access token still succeeds: it returns both units, and
 * afterwards a different token is stored.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.LoggedInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpiredTokenTest : LoggedInTest("aschmidt", "geheim2") {
    /** Every access token the server issues expires after a second. */
    override fun seed() = BackendEnv.shortLivedTokenSeed()

    @Test
    fun aCallWithAnExpiredTokenRefreshesItAndGoesThrough() {
        val expired = env.storedAccess()
        // Sleeping 1100 ms outlasts the one-second lifetime set by the seed, so the next call
        // starts with an expired token.
        Thread.sleep(1100)

        // The call's result holds the two units, which shows the refresh happened inside the call
        // rather than making it fail.
        assertEquals(2, env.await { downloadAndPersistBusinessUnits() }.size)
        assertNotEquals(expired, env.storedAccess())
    }
}
