package de.velnenia.scaffolding.app.network

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.app.AppModules
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.migrations.updateRealmDatabase
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.nio.file.Paths

/** Starts the backend stand-in and points the app's API URL setting at it; [close] stops the server. */
class BackendEnv(seedJson: String? = null) {
    val server: BackendServer = if (seedJson == null) BackendServer.start(Paths.get(BackendServer.DEFAULT_SEED), 0)
        else BackendServer.start(seedJson, 0)

    init {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        VeroApp.context = app
        // VeroApp's lazy client and authenticator outlive a test, so Koin and Realm are set up once.
        if (GlobalContext.getOrNull() == null) {
            startKoin { androidContext(app); modules(AppModules.modules) }
            Realm.init(app)
            updateRealmDatabase(isTest = true)
        }
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.deleteAll() } }
        Prefs.externalUrl = server.url()
        updateApiSettings()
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

    fun close() {
        server.stop()
    }
}
