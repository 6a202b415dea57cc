/*
 * Supplies an OversizesRepository from Koin whenever invoked, looking it up in the owner's scope
 * if it has one and in the root scope otherwise.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectOversizesRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> OversizesRepository {
    override fun invoke(): OversizesRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        // Qualifier and block pass straight through, so the creator of this object decides which
        // qualified definition is chosen and which parameters it receives.
        return scope.get(OversizesRepository::class, qualifier, block)
    }
}
