/*
 * Static entry point, callable from Java, that delegates startup to GlobalKoinContext.
 */
package app.koin

import org.koin.core.KoinApplication

object KoinStarter {
    @JvmStatic
    fun startKoin(
        appDeclaration: (KoinApplication) -> Unit
    ): KoinApplication = GlobalKoinContext.startApp(appDeclaration)
}
