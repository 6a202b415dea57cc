package de.velnenia.scaffolding.app

import android.os.Looper
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.features.oath.api.OAuthApiFuel
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Before
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File
import java.net.URL
import java.nio.file.Paths

/**
 * Starts the backend stand-in (from the given seed, else the default one) and points the app's API URL
 * setting at it; [close] stops the server. The app's start (VeroApp) has set up Koin and Realm; the local
 * store and preferences, shared by the tests of one process, are emptied first.
 */
class BackendEnv(seedJson: String? = null) {
    val server: BackendServer = if (seedJson == null) BackendServer.start(Paths.get(BackendServer.DEFAULT_SEED), 0)
        else BackendServer.start(seedJson, 0)

    init {
        // VeroApp's companion keeps the preference files of the process's first test; each test starts them empty.
        VeroApp.prefs.edit().clear().commit()
        VeroApp.principalPrefs.edit().clear().commit()
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.deleteAll() } }
        Prefs.externalUrl = server.url()
        updateApiSettings()
    }

    companion object {
        /** The default seed with every access token the server issues expiring after a second. */
        fun shortLivedTokenSeed(): String = File(BackendServer.DEFAULT_SEED).readText().replace("\"tokenSeconds\": 3600", "\"tokenSeconds\": 1")
    }

    /** Logs in through the app's own token call, as the login screen does. */
    fun login(user: String, password: String) {
        val error = await { OAuthApiFuel.fetchToken(user, password) }
        check(error == null) { "login failed: $error" }
    }

    /** Runs [block] off the main thread, idling the main looper (where Realm and Dispatchers.Main work) until it ends. */
    fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return job.getCompleted()
    }

    /** WorkManager runs the enqueued [work] as a [W]: with its id and stored input, built by the app's Koin worker factory. */
    inline fun <reified W : CoroutineWorker> runWork(work: WorkInfo): ListenableWorker.Result {
        val input = await { WorkManagerImpl.getInstance(VeroApp.context).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input }
        val worker = TestListenableWorkerBuilder<W>(VeroApp.context).setId(work.id).setInputData(input).setWorkerFactory(KoinWorkerFactory()).build()
        return await { worker.doWork() }
    }

    /** What the server answers to a GET of [path], asked with the logged-in user's token: what the server has stored. */
    fun serverGet(path: String): String = URL(server.url() + path).openConnection().run {
        setRequestProperty("Authorization", "Bearer ${storedAccess()!!}")
        getInputStream().use { it.readBytes().decodeToString() }
    }

    /** [serverGet] of [path], parsed. */
    fun get(path: String): JsonElement = JsonParser.parseString(serverGet(path))

    /** The access token the app has stored (null before a login). */
    fun storedAccess(): String? = Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)?.access }

    /** Stops the server once the app's calls of this test have ended (idling the main looper their lookups need, bounded). */
    fun close() {
        for (i in 0 until 250) {
            if (VeroApp.httpClient.dispatcher.runningCallsCount() == 0) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        server.stop()
    }
}

/**
 * Base of the tests that run against the server stand-in (from [seed], else the default seed): started before each
 * test (before the test's own @Before) and closed after it (after the test's own @After).
 */
abstract class BackendTest {
    protected lateinit var env: BackendEnv

    /** The seed the server starts from; null: the default one. */
    protected open fun seed(): String? = null

    @Before
    fun startBackend() {
        env = BackendEnv(seed())
    }

    @After
    fun stopBackend() = env.close()
}

/** A [BackendTest] logged in as [user] before the test's own @Before. */
abstract class LoggedInTest(private val user: String = "mmueller", private val password: String = "geheim1") : BackendTest() {
    @Before
    fun logIn() = env.login(user, password)
}
