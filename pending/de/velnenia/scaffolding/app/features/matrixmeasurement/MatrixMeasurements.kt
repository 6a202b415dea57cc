package de.velnenia.scaffolding.app.features.matrixmeasurement

import ae.a_2
import ge.b_2

object MatrixMeasurements {
    val module: a_2 = b_2.b {
        // Built once, when this object is first used. All definitions come from
        // MatrixMeasurementsModule.
        MatrixMeasurementsModule.configure(this)
    }
}
