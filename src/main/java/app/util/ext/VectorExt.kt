/*
 * Vector helpers: Euclidean distance, and addToY, which changes the receiver and returns that same
 * object.
 */
package app.util.ext

import com.google.ar.sceneform.math.Vector3

fun Vector3.distance(to: Vector3): Float = Vector3.subtract(this, to).length()

fun Vector3.addToY(offsetY: Float): Vector3 {
    y += offsetY
    return this
}
