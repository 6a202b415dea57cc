package de.velnenia.scaffolding.app.features.matrixmeasurement

import ae.a_2
import de.c_2
import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApi
import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApiFuel
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDao
import xd.b_2
import xd.d_2
import yd.e_2

internal object MatrixMeasurementsModule {
    fun configure(module: a_2) {
        // The three definitions below share this kind and registry value.
        val kind = d_2.Singleton
        val registry = c_2.e

        // Singleton DAO resolved from the app database
        val daoDefinition = xd.a_2<MatrixMeasurementDao>(
            registry.a(),
            MatrixMeasurementDao::class,
            null,
            { _: be.a_2 -> g<AppDatabase>(AppDatabase::class, null, null).matrixMeasurementDao() },
            kind,
            emptyList()
        )
        // The DAO lambda fetches AppDatabase only when the factory runs, so AppDatabase must be
        // resolvable from the container by then.
        val daoKey = b_2.a(daoDefinition.c(), null, registry.a())
        val daoFactory = e_2(daoDefinition)
        module.f(daoKey, daoFactory)
        // Eager modules create their singletons at start
        if (module.a()) {
            module.b().add(daoFactory)
        }
        Pair(module, daoFactory)

        // Singleton API
        val apiDefinition = xd.a_2<MatrixMeasurementApi>(
            registry.a(),
            MatrixMeasurementApi::class,
            null,
            { _: be.a_2 -> MatrixMeasurementApiFuel },
            kind,
            emptyList()
        )
        // MatrixMeasurementApiFuel is a Kotlin object, so every resolution returns that same
        // instance.
        val apiKey = b_2.a(apiDefinition.c(), null, registry.a())
        val apiFactory = e_2(apiDefinition)
        module.f(apiKey, apiFactory)
        if (module.a()) {
            module.b().add(apiFactory)
        }
        Pair(module, apiFactory)

        // Singleton repository built from the API and the DAO
        val repositoryDefinition = xd.a_2<MatrixMeasurementRepository>(
            registry.a(),
            MatrixMeasurementRepository::class,
            null,
            { _: be.a_2 ->
                MatrixMeasurementRepository(
                    g<MatrixMeasurementApi>(MatrixMeasurementApi::class, null, null),
                    g<MatrixMeasurementDao>(MatrixMeasurementDao::class, null, null)
                )
            },
            kind,
            emptyList()
        )
        // The repository resolves the API and the DAO by class with a null qualifier. This matches
        // the null qualifier both definitions above are registered with.
        val repositoryKey = b_2.a(repositoryDefinition.c(), null, registry.a())
        val repositoryFactory = e_2(repositoryDefinition)
        module.f(repositoryKey, repositoryFactory)
        if (module.a()) {
            module.b().add(repositoryFactory)
        }
        Pair(module, repositoryFactory)
    }
}
