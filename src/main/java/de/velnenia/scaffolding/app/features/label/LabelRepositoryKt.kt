/*
 * Registers a Koin module that holds one shared LabelRepository, backed by a Realm DAO and the
 * LabelApiFuel object.
 */
@file:JvmName("LabelRepositoryKt")

package de.velnenia.scaffolding.app.features.label

import org.koin.dsl.module

val labelModule = module {
    single {
        LabelRepository(
            dao = LabelDaoRealm(
                realm = get(),
            ),
            api = LabelApiFuel,
        )
    }
}
