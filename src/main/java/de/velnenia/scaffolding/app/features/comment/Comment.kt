/*
 * Builds the Koin module that provides one shared CommentRepository, built from a Realm DAO and
 * the CommentApiFuel object.
 */
package de.velnenia.scaffolding.app.features.comment

import de.velnenia.scaffolding.app.features.comment.api.CommentApiFuel
import de.velnenia.scaffolding.app.features.comment.dao.CommentDaoRealm
import org.koin.core.module.Module
import org.koin.dsl.module

@Suppress("unused")
object Comment {

    private val moduleBuilder = module {
        // get() takes the nullable Realm from the Koin container.
        single { CommentRepository(CommentDaoRealm(get()), CommentApiFuel) }
    }

    val module: Module
        get() = moduleBuilder
}
