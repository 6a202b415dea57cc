/*
 * Resolves a ProjectRepository from Koin on demand, with scoped owners using their own scope and
 * other owners the root scope of their Koin instance.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.project.ProjectRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * scopeRegistry is Koin internal API, hence the opt-in; implementing () -> ProjectRepository lets
 * an instance serve as a plain supplier.
 */
@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectProjectRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> ProjectRepository {
    override fun invoke(): ProjectRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        return scope.get(ProjectRepository::class, qualifier, block)
    }
}
