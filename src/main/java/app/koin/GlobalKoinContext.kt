/*
 * Holds one process-wide Koin instance. Under a lock, startApp builds a KoinApplication, registers
 * it, runs the caller's declaration, then creates eager instances. get returns the registered Koin
 * and throws until startApp has run.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object GlobalKoinContext : KoinContext {

    private var koin: Koin? = null
    private var koinApplication: KoinApplication? = null

    private fun register(application: KoinApplication) {
        // A second start is refused, so only the first application is ever registered.
        if (koin != null) {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        }
        koinApplication = application
        koin = application.koin
    }

    override fun startApp(appDeclaration: (KoinApplication) -> Unit): KoinApplication =
        synchronized(this) {
            val koinApplication = KoinApplication.init()
            register(koinApplication)
            appDeclaration(koinApplication)
            koinApplication.createEagerInstances()
            koinApplication
        }

    override fun get(): Koin =
        koin ?: throw IllegalStateException("KoinApplication has not been started")
}
