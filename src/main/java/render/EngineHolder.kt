package render

import com.google.android.filament.Engine

/** The one Filament engine the app's textures belong to. */
object EngineHolder {
    private val engine by lazy { Engine.create() }

    fun engine(): Engine = engine
}
