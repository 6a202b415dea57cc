package app.koin

import ud.a_2
import ud.b_2

/**
 * get fails until startApp has run once.
 */
interface KoinContext {
    fun get(): a_2

    fun startApp(
        appDeclaration: (b_2) -> Unit
    ): b_2
}
