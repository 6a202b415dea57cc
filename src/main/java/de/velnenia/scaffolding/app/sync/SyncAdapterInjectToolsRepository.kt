/*
 * Looks up a ToolsRepository in Koin each time it is called, via the owner's scope for scoped
 * components and via the root scope for the rest.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.tools.ToolsRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectToolsRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> ToolsRepository {
    override fun invoke(): ToolsRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        // Koin raises an error if no ToolsRepository definition matches the qualifier in the
        // chosen scope.
        return scope.get(ToolsRepository::class, qualifier, block)
    }
}
