@file:JvmName("ContactPersonRepositoryKt")

package de.velnenia.scaffolding.app.features.contactPerson

import di.ModuleBuilder
import dsl.module

private val module = module {
    // One shared repository; the DAO takes its dependency from the container.
    single { ContactPersonRepository(ContactPersonDaoRealm(get()), ContactPersonApiFuel) }
}

@Suppress("unused")
val contactPersonModule: ModuleBuilder
    get() = module
