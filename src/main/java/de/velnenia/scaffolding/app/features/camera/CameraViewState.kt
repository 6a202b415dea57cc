/*
 * Immutable snapshot of the camera screen: flash mode (off by default), active lens and taken
 * photos.
 */
package de.velnenia.scaffolding.app.features.camera

import android.net.Uri
import androidx.camera.core.ImageCapture

data class CameraViewState(
    val selectedFlashMode: Int = ImageCapture.FLASH_MODE_OFF,
    val cameraSelection: CustomCameraUI.CameraSelection,
    val takenPhotos: List<Uri>
)
