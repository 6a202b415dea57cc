/*
 * Supplies an AvailableActionsRepository on demand. Each invoke asks Koin for a fresh lookup
 * rather than caching, using the stored qualifier and parameters definition.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.availableActions.AvailableActionsRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SyncAdapterInjectAvailableActionsRepository : Function0<AvailableActionsRepository> {

    private val koinComponent: KoinComponent

    private val key: Qualifier?

    private val parameters: ParametersDefinition?

    constructor(koinComponent: KoinComponent, key: Qualifier?, parameters: ParametersDefinition?) {
        this.koinComponent = koinComponent
        this.key = key
        this.parameters = parameters
    }

    /**
     * Resolves from the component's own scope when it is a KoinScopeComponent, so scoped
     * definitions are found there; any other component falls back to the Koin root scope.
     */
    override fun invoke(): AvailableActionsRepository {
        return if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else {
            koinComponent.getKoin().scopeRegistry.rootScope 
        }.get(AvailableActionsRepository::class, key, parameters)
    }
}
