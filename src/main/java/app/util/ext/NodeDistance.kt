package app.util.ext

import com.google.ar.sceneform.e_2

fun e_2?.distanceBetween(other: e_2?): Float {
    // A null node, or one where a() is false, gives 0 instead of throwing.
    if (this == null || !a() || other == null || !other.a()) return 0f

    val position1 = worldPosition
    val position2 = other.worldPosition
    return position1.distance(position2)
}
