/*
 * Provides a UserRepository from Koin as a zero-argument function, resolving in a scoped owner's
 * own scope and otherwise in the root scope.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.user.UserRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectUserRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> UserRepository {
    override fun invoke(): UserRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        // A null qualifier selects the default UserRepository definition, and a null block means
        // the definition receives no parameters.
        return scope.get(UserRepository::class, qualifier, block)
    }
}
