/*
 * Resolves a MatrixMeasurementRepository from Koin on each invocation, using the owner's own scope
 * for scoped components and the root scope otherwise.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The opt-in is needed for the internal scopeRegistry property.
 */
@OptIn(KoinInternalApi::class)
internal class SyncAdapterInjectMatrixMeasurementRepository(private val owner: KoinComponent, private val qualifier: Qualifier?, private val block: ParametersDefinition?) : () -> MatrixMeasurementRepository {
    /**
     * Nothing is cached here; every call repeats the scope choice and the Koin lookup.
     */
    override fun invoke(): MatrixMeasurementRepository {
        // Own scope of a scoped component, otherwise the root scope
        val scope = if (owner is KoinScopeComponent) owner.scope else owner.getKoin().scopeRegistry.rootScope

        return scope.get(MatrixMeasurementRepository::class, qualifier, block)
    }
}
