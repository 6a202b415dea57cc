/*
 * Resolves an EntityStatusRepository from Koin on demand, using the owner's scope if it is a
 * KoinScopeComponent and the root scope of its Koin instance if not.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.entitystatus.EntityStatusRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectEntityStatusRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> EntityStatusRepository {
    override fun invoke(): EntityStatusRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        // Koin throws here if no definition matches this type and qualifier in the chosen scope.
        return scope.get(EntityStatusRepository::class, qualifier, block)
    }
}
