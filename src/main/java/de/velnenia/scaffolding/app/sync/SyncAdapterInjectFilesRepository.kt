/*
 * Provides a FilesRepository from Koin as a () -> FilesRepository, resolving in the owner's scope
 * or, for unscoped owners, in the root scope.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.files.FilesRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The class stays internal to the module, and the KoinInternalApi opt-in is needed for the
 * scopeRegistry access below.
 */
@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectFilesRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> FilesRepository {
    override fun invoke(): FilesRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        return scope.get(FilesRepository::class, qualifier, block)
    }
}
