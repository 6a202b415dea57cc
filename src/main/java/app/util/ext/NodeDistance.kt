package app.util.ext

import com.google.ar.sceneform.Node

fun Node?.distanceBetween(other: Node?): Float {
    // A null node, or one where isActive() is false, gives 0 instead of throwing.
    if (this == null || !isActive() || other == null || !other.isActive()) return 0f

    val position1 = worldPosition
    val position2 = other.worldPosition
    return position1.distance(position2)
}
