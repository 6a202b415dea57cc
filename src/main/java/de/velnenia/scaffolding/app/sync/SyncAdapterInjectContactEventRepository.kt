/*
 * Supplies a ContactEventRepository through a zero-argument function, so it can be handed to
 * anything that expects a () -> T, such as Kotlin's lazy.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.contactEvent.ContactEventRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectContactEventRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> ContactEventRepository {
    override fun invoke(): ContactEventRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        // The qualifier and parameter block are forwarded unchanged; with both null, Koin picks
        // the unqualified definition and passes no parameters.
        return scope.get(ContactEventRepository::class, qualifier, block)
    }
}
