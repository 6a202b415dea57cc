/*
 * Builds one Koin module whose definitions MatrixMeasurementsModule.configure registers into it.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement

import org.koin.core.module.Module
import org.koin.dsl.module

object MatrixMeasurements {
    val module: Module = module {
        MatrixMeasurementsModule.configure(this)
    }
}
