/*
 * Looks up a DocumentRepository in Koin whenever invoked, choosing the owner's scope for scoped
 * components and the root scope for plain ones.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.document.DocumentRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectDocumentRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> DocumentRepository {
    /**
     * Each call does a fresh lookup; whether the same instance comes back depends on how the type
     * is registered in Koin.
     */
    override fun invoke(): DocumentRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        return scope.get(DocumentRepository::class, qualifier, block)
    }
}
