/*
 * Groups the live ticker's Koin bindings: the DAO and API are bound to their interfaces, and the
 * repository resolves both from those bindings.
 */
package de.velnenia.scaffolding.app.features.liveTicker

import org.koin.dsl.module

object LiveTicker {

    val module = module {
        single<LiveTickerDao> { LiveTickerDaoRealm(realm = get()) }
        single<LiveTickerApi> { LiveTickerApiFuel }
        // Resolves dao and api by their interface types from the two bindings above.
        single {
            LiveTickerRepository(
                dao = get(),
                api = get(),
            )
        }
    }
}
