/*
 * Keeps the camera screen's state in one MutableStateFlow and exposes it to the UI as LiveData.
 * Each user action reads the current state, derives the next value and writes it back with update
 * and copy, so fields the action does not touch are kept. Flash cycles from off to on to auto and
 * back to off, and the lens toggles between back and front.
 */
package de.velnenia.scaffolding.app.features.camera

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import de.velnenia.scaffolding.app.features.camera.CustomCameraUI.CameraSelection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class CustomCameraViewModel(cameraSelection: CameraSelection) : ViewModel() {

    private val state = MutableStateFlow(
        CameraViewState(
            cameraSelection = cameraSelection,
            takenPhotos = emptyList()
        )
    )
    val cameraViewState: LiveData<CameraViewState> = state.asLiveData()

    /**
     * An unrecognised mode falls back to off, so the cycle restarts there.
     */
    private fun nextFlashMode(currentFlashMode: Int): Int {
        return when (currentFlashMode) {
            ImageCapture.FLASH_MODE_AUTO -> ImageCapture.FLASH_MODE_OFF
            ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_AUTO
            ImageCapture.FLASH_MODE_OFF -> ImageCapture.FLASH_MODE_ON
            else -> ImageCapture.FLASH_MODE_OFF
        }
    }

    fun onFlashModeClick() {
        val flashMode = nextFlashMode(state.value.selectedFlashMode)
        state.update { it.copy(selectedFlashMode = flashMode) }
    }

    fun savePhoto(uri: Uri?) {
        // A null URI leaves the state unchanged.
        uri ?: return
        // The newest photo goes first: saving c to [b] gives [c, b].
        state.update { it.copy(takenPhotos = listOf(uri) + it.takenPhotos) }
    }

    private fun nextCamera(currentCamera: CameraSelection) = when (currentCamera) {
        CameraSelection.BACK -> CameraSelection.FRONT
        CameraSelection.FRONT -> CameraSelection.BACK
    }

    fun switchCamera() {
        val camera = nextCamera(state.value.cameraSelection)
        state.update { it.copy(cameraSelection = camera) }
    }
}
