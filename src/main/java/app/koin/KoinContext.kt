/*
 * Contract for starting a Koin application and retrieving its running Koin.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

interface KoinContext {
    fun get(): Koin

    fun startApp(
        appDeclaration: (KoinApplication) -> Unit
    ): KoinApplication
}
