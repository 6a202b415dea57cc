/*
 * Koin module that opens the Realm eagerly at startup as one shared instance and closes it when
 * Koin releases it.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import org.koin.dsl.module
import org.koin.dsl.onClose

object RealmDatabase {
    val module = module {
        single(createdAtStart = true) {
            openRealm(get<Context>())
        } onClose {
            if (it != null) closeRealm(it)
        }
    }
}
