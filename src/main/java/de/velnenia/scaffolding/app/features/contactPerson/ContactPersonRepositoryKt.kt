/*
 * Exposes a Koin module that wires the contact-person repository as a single instance.
 */
@file:JvmName("ContactPersonRepositoryKt")

package de.velnenia.scaffolding.app.features.contactPerson

import org.koin.core.module.Module
import org.koin.dsl.module

private val module = module {
    // The DAO receives a dependency that Koin resolves.
    single { ContactPersonRepository(ContactPersonDaoRealm(get()), ContactPersonApiFuel) }
}

@Suppress("unused")
val contactPersonModule: Module
    get() = module
