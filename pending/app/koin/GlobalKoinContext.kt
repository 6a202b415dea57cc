package app.koin

import org.koin.core.error.KoinAppAlreadyStartedException
import ud.a_2
import ud.b_2

object GlobalKoinContext : KoinContext {

    private var koin: a_2? = null
    private var koinApplication: b_2? = null

    private fun register(application: b_2) {
        // Only one start is allowed, and a second call leaves the first application in place.
        if (koin != null) {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        }
        koinApplication = application
        koin = application.c()
    }

    override fun startApp(appDeclaration: (b_2) -> Unit): b_2 =
        synchronized(this) {
            val koinApplication = b_2.c.a()
            // Registered before the declaration runs, so get works inside appDeclaration and a
            // second start fails early.
            register(koinApplication)
            appDeclaration(koinApplication)
            koinApplication.b()
            koinApplication
        }

    override fun get(): a_2 =
        koin ?: throw IllegalStateException("KoinApplication has not been started")
}
