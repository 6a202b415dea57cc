package app.filament.ext

import com.google.android.filament.Camera
import kotlin.math.log2
import kotlin.math.pow

/**
 * EV100 = log2(N² / t × 100 / S); e.g. f/1, 1 s, ISO 100 gives 0.
 */
fun Camera.calculateEv100(): Float {
    // EV100 from the camera's aperture, shutter speed and sensitivity
    return log2(aperture * aperture / shutterSpeed * 100.0f / sensitivity)
}

fun Camera.calculateExposure(): Float {
    return 1.0f / (1.2f * 2.0f.pow(calculateEv100()))
}
