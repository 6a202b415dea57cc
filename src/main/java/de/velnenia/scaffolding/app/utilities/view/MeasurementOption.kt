package de.velnenia.scaffolding.app.utilities.view

import android.content.pm.PackageManager
import androidx.annotation.StringRes
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.VeroApp

/** The kinds of measurement the media row offers. */
enum class MeasurementOption(@StringRes val titleRes: Int) {
    IMAGE(R.string.measurementOptionImage),
    COLOR(R.string.measurementOptionColor),
    AR(R.string.measurementOptionAr);

    /** All need the permission to add measurements; AR also needs a device with an AR camera. */
    fun isAvailable(): Boolean = can(Permission.media_measurement_add) && when (this) {
        IMAGE, COLOR -> true
        AR -> VeroApp.context.packageManager.hasSystemFeature(FEATURE_CAMERA_AR)
    }

    private companion object {
        const val FEATURE_CAMERA_AR = "android.hardware.camera.ar"
    }
}
