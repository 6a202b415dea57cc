package app.koin

import ud.b_2

object KoinStarter {
    /**
     * Static for Java callers; this forwards to the shared context's startApp.
     */
    @JvmStatic
    fun startKoin(
        appDeclaration: (b_2) -> Unit
    ): b_2 = je.a_2.a.a().startApp(appDeclaration)
}
