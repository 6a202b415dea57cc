package lighting

import com.google.android.filament.IndirectLight
import com.google.android.filament.Skybox

/** The lighting of a scene: its indirect light and its skybox. */
class Environment(val indirectLight: IndirectLight?, val skybox: Skybox?)
