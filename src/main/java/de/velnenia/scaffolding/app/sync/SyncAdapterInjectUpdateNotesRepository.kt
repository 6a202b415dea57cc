/*
 * Resolves an UpdateNotesRepository from Koin whenever invoked, choosing the owner's scope when it
 * is a KoinScopeComponent and the root scope when it is not.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectUpdateNotesRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> UpdateNotesRepository {
    /**
     * The scope check runs on every call, so it follows whatever scope a scoped owner exposes at
     * that moment.
     */
    override fun invoke(): UpdateNotesRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        return scope.get(UpdateNotesRepository::class, qualifier, block)
    }
}
