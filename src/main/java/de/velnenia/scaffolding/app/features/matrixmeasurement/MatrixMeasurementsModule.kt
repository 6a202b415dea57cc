package de.velnenia.scaffolding.app.features.matrixmeasurement

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApi
import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApiFuel
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDao
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder

internal object MatrixMeasurementsModule {
    fun configure(module: Module) {
        // Singleton DAO resolved from the app database; AppDatabase must be resolvable from the
        // container when the DAO is first asked for.
        module.single<MatrixMeasurementDao>(definition = { _: ParametersHolder -> get<AppDatabase>(AppDatabase::class, null, null).matrixMeasurementDao() })

        // Singleton API
        module.single<MatrixMeasurementApi>(definition = { _: ParametersHolder -> MatrixMeasurementApiFuel })
        // MatrixMeasurementApiFuel is a Kotlin object, so every resolution returns that same
        // instance.

        // Singleton repository built from the API and the DAO
        module.single<MatrixMeasurementRepository>(definition = { _: ParametersHolder ->
                MatrixMeasurementRepository(
                    get<MatrixMeasurementApi>(MatrixMeasurementApi::class, null, null),
                    get<MatrixMeasurementDao>(MatrixMeasurementDao::class, null, null)
                )
            })
        // The repository resolves the API and the DAO by class with a null qualifier. This matches
        // the null qualifier both definitions above are registered with.
    }
}
