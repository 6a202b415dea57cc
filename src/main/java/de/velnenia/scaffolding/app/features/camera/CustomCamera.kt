/*
 * Koin module that builds the camera view model from a lens selection passed in as a parameter.
 */
package de.velnenia.scaffolding.app.features.camera

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object CustomCamera {
    val module = module {
        viewModel { (cameraSelection: CustomCameraUI.CameraSelection) -> CustomCameraViewModel(cameraSelection) }
    }
}
