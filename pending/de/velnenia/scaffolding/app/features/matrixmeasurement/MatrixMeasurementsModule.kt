package de.velnenia.scaffolding.app.features.matrixmeasurement

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApi
import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApiFuel
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDao
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.registry.ScopeRegistry

@OptIn(KoinInternalApi::class)
internal object MatrixMeasurementsModule {
    fun configure(module: Module) {
        // The three definitions below share this kind and registry value.
        val kind = Kind.Singleton
        val registry = ScopeRegistry

        // Singleton DAO resolved from the app database
        val daoDefinition = BeanDefinition<MatrixMeasurementDao>(
            registry.rootScopeQualifier,
            MatrixMeasurementDao::class,
            null,
            { _: ParametersHolder -> get<AppDatabase>(AppDatabase::class, null, null).matrixMeasurementDao() },
            kind,
            emptyList()
        )
        // The DAO lambda fetches AppDatabase only when the factory runs, so AppDatabase must be
        // resolvable from the container by then.
        val daoKey = indexKey(daoDefinition.primaryType, null, registry.rootScopeQualifier)
        val daoFactory = SingleInstanceFactory(daoDefinition)
        module.saveMapping(daoKey, daoFactory)
        // Eager modules create their singletons at start
        if (module._createdAtStart) {
            module.eagerInstances.add(daoFactory)
        }
        Pair(module, daoFactory)

        // Singleton API
        val apiDefinition = BeanDefinition<MatrixMeasurementApi>(
            registry.rootScopeQualifier,
            MatrixMeasurementApi::class,
            null,
            { _: ParametersHolder -> MatrixMeasurementApiFuel },
            kind,
            emptyList()
        )
        // MatrixMeasurementApiFuel is a Kotlin object, so every resolution returns that same
        // instance.
        val apiKey = indexKey(apiDefinition.primaryType, null, registry.rootScopeQualifier)
        val apiFactory = SingleInstanceFactory(apiDefinition)
        module.saveMapping(apiKey, apiFactory)
        if (module._createdAtStart) {
            module.eagerInstances.add(apiFactory)
        }
        Pair(module, apiFactory)

        // Singleton repository built from the API and the DAO
        val repositoryDefinition = BeanDefinition<MatrixMeasurementRepository>(
            registry.rootScopeQualifier,
            MatrixMeasurementRepository::class,
            null,
            { _: ParametersHolder ->
                MatrixMeasurementRepository(
                    get<MatrixMeasurementApi>(MatrixMeasurementApi::class, null, null),
                    get<MatrixMeasurementDao>(MatrixMeasurementDao::class, null, null)
                )
            },
            kind,
            emptyList()
        )
        // The repository resolves the API and the DAO by class with a null qualifier. This matches
        // the null qualifier both definitions above are registered with.
        val repositoryKey = indexKey(repositoryDefinition.primaryType, null, registry.rootScopeQualifier)
        val repositoryFactory = SingleInstanceFactory(repositoryDefinition)
        module.saveMapping(repositoryKey, repositoryFactory)
        if (module._createdAtStart) {
            module.eagerInstances.add(repositoryFactory)
        }
        Pair(module, repositoryFactory)
    }
}
