/*
 * Koin module that provides one shared FilesRepository, built from FileDaoRealm, FileApiFuel and
 * two injected values.
 */
package de.velnenia.scaffolding.app.features.files

import org.koin.dsl.module

val filesModule = module {

    single { FilesRepository(FileDaoRealm(get()), FileApiFuel, get(), get()) }
}
