/*
 * Koin module that registers one shared TaskRepository backed by TaskDaoRealm over the injected
 * Realm.
 */
package de.velnenia.scaffolding.app.features.task

import io.realm.Realm
import org.koin.dsl.module

object Task {
    val module = module {
        single {
            TaskRepository(TaskDaoRealm(realm = get<Realm>()))
        }
    }
}
