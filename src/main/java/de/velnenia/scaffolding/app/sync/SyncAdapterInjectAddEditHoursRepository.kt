/*
 * Resolves an AddEditHoursRepository from Koin each time it is invoked, looking in the owner's own
 * scope when it is a scoped component and in the global root scope otherwise.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Opting in is needed because scopeRegistry belongs to Koin's internal API.
 */
@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectAddEditHoursRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> AddEditHoursRepository {
    override fun invoke(): AddEditHoursRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        return scope.get(AddEditHoursRepository::class, qualifier, block)
    }
}
