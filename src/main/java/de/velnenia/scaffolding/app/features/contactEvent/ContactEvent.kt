/*
 * Declares a Koin module that provides one shared ContactEventRepository, wired to a Realm-backed
 * DAO and the ContactEventApiFuel object.
 */
package de.velnenia.scaffolding.app.features.contactEvent

import de.velnenia.scaffolding.app.features.contactEvent.api.ContactEventApiFuel
import de.velnenia.scaffolding.app.features.contactEvent.dao.ContactEventDaoRealm
import org.koin.dsl.module

object ContactEvent {
    val module = module {
        single {
            ContactEventRepository(
                ContactEventDaoRealm(get()),
                ContactEventApiFuel
            )
        }
    }
}
