/*
 * Sets the scene's indirect light and skybox from the environment only where each differs; a null
 * environment clears both.
 */
package app.filament.ext

import com.google.android.filament.Scene
import lighting.Environment

fun Scene.applyEnvironment(environment: Environment?) {
    if (indirectLight != environment?.indirectLight) {
        indirectLight = environment?.indirectLight
    }
    if (skybox != environment?.skybox) {
        skybox = environment?.skybox
    }
}
