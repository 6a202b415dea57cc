/*
 * Registers one shared repository in Koin, whose Realm DAO gets its constructor argument from
 * get().
 */
package de.velnenia.scaffolding.app.features.partnerRelation

import org.koin.dsl.module

val partnerRelationModule = module {

    single {
        PartnerRelationRepository(PartnerRelationDaoRealm(
            get()
        ), PartnerRelationApiFuel()
        )
    }

}
