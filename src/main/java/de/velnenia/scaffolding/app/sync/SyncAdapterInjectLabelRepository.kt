/*
 * Fetches a LabelRepository from Koin each time it is called; scoped owners resolve through their
 * own scope, all others through the root scope.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.label.LabelRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectLabelRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> LabelRepository {
    override fun invoke(): LabelRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        // The lookup key is the LabelRepository class plus the optional qualifier, and block
        // supplies any parameters the definition reads.
        return scope.get(LabelRepository::class, qualifier, block)
    }
}
