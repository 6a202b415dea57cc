/*
 * Logs in through OAuthRepository against the test backend, first with a wrong password and then
 * with the right one, and checks what each attempt leaves in Realm and in Prefs.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.BackendTest
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest : BackendTest() {
    @Test
    fun loginStoresTheTokenAndAWrongPasswordIsRefused() {
        val repo = get<OAuthRepository>(OAuthRepository::class.java)
        // fetchToken yields a non-null result when the login is refused and null when it succeeds,
        // so a refused login must leave no token stored.
        assertNotNull(env.await { repo.fetchToken("mmueller", "wrong") })
        assertNull(Realm.getDefaultInstance().use { OAuthToken.fetchToken(it) })

        assertNull(env.await { repo.fetchToken("mmueller", "geheim1") })
        // After a successful login the stored token carries an access value.
        assertNotNull(Realm.getDefaultInstance().use { OAuthToken.fetchToken(it) }?.access)
        // A successful login also sets Prefs.pnr, here to 1001, the number the backend returns for
        // this account.
        assertEquals(1001L, Prefs.pnr)
    }
}
