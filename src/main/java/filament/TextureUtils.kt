/*
 * Frees this Filament texture through the engine that EngineHolder returns.
 */
package filament

import com.google.android.filament.Texture
import render.EngineHolder

internal fun Texture.destroy() {
    EngineHolder.engine().destroyTexture(this)
}
