/*
 * Loads a project by id from the default Realm and wraps it in ProjectBookable, or yields null
 * when no entry comes back.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.database.ProjectEntry

import io.realm.Realm

import kotlin.io.use

/**
 * use closes the Realm once the lookup returns.
 */
internal suspend fun fetchProjectBookableAwait(projectId: Long): ProjectBookable? = Realm.getDefaultInstance()
    .use { realm ->
        return@use ProjectEntry.fetchByIdAwait(projectId, realm)
            ?.let { ProjectBookable(it) }
    }
