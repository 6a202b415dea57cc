package de.velnenia.scaffolding.app.activity.relogin

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import com.github.kittinunf.fuel.core.FuelManager
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.network.downloadAndPersistBusinessUnits
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.utilities.FuelOkHttpClient
import de.velnenia.scaffolding.app.utilities.OIDCAuthenticator
import io.realm.Realm
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * A build with OIDC (SUPPORTS_OIDC) refreshes through OIDCAuthenticator: a dead session opens ReLoginActivity,
 * whose OIDC flow (discovery, registration, browser, code exchange, refresh, backend session) stores new tokens.
 */
@RunWith(RobolectricTestRunner::class)
class OidcReLoginTest : LoggedInTest() {
    @Before fun start() {
        // the device's browser, which AppAuth looks for
        val browser = "org.example.browser"
        val pm = shadowOf(VeroApp.context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = browser; versionName = "1"; signatures = arrayOf(Signature("00")); applicationInfo = ApplicationInfo().apply { packageName = browser }
        })
        val activity = ComponentName(browser, "$browser.Browser")
        pm.addActivityIfNotPresent(activity)
        pm.addIntentFilterForActivity(activity,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https") })
    }
    @After fun stop() {
        FuelManager.instance.client = FuelOkHttpClient(VeroApp.httpClient)
    }

    @Test
    fun aDeadSessionReLogsInThroughTheIdentityServer() {
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.where(OAuthToken::class.java).findFirst()!!.access = "dead" } }
        // the principal's API (and its identity server under /oidc) on an https host the stand-in answers
        Prefs.externalUrl = "https://api.portal.example/"
        updateApiSettings()
        FuelManager.instance.client = FuelOkHttpClient(VeroApp.httpClient.newBuilder()
            .authenticator(OIDCAuthenticator(get(OpenIdConnectManager::class.java), VeroApp.context)).build())
        VeroApp.shouldShowSyncDialog = false

        env.await { runCatching { downloadAndPersistBusinessUnits() } }
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReLoginActivity::class.java.name, started.component?.className)
        val relogin = Robolectric.buildActivity(ReLoginActivity::class.java, started).setup().get()

        // the flow asks the browser for the authorization page
        // (the list of started activities also holds the re-login screen's own start)
        val seen = mutableListOf<Intent>()
        waitUntil { shadowOf(relogin).nextStartedActivityForResult?.let { seen += it.intent }; seen.any { it.hasExtra("authIntent") } }
        val auth = seen.firstOrNull { it.hasExtra("authIntent") } ?: throw AssertionError("no authorization intent: $seen ${relogin.texts()}")
        val page = auth.getParcelableExtra<Intent>("authIntent")!!.data!!
        assertEquals("mmueller", page.getQueryParameter("login_hint"))
        // the user logs in on it; the identity server redirects to the app with a code
        val form = URL(page.toString()).openConnection() as HttpURLConnection
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        form.outputStream.use { it.write("username=mmueller&password=geheim1".toByteArray()) }
        assertEquals(302, form.responseCode)
        val redirect = Uri.parse(form.getHeaderField("Location"))
        // AppAuth hands the redirect to the fragment as its result
        val response = AuthorizationResponse.Builder(AuthorizationRequest.jsonDeserialize(auth.getStringExtra("authRequest")!!))
            .fromUri(redirect).build()
        shadowOf(relogin).receiveResult(auth, Activity.RESULT_OK, response.toIntent())

        // (code exchange, refresh, the backend's new session and its login data: two rounds of waiting)
        repeat(2) { waitUntil { relogin.isFinishing } }
        assertTrue(relogin.isFinishing)
        assertTrue(env.storedAccess() != "dead")
        // the new session is the server's, and the re-login asked for a sync
        assertEquals(1001L, env.get("login_data").asJsonObject["userInfo"].asJsonObject["personalNo"].asLong)
        assertTrue(VeroApp.shouldShowSyncDialog)
    }
}
