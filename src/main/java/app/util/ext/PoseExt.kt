/*
 * Copies an ARCore pose's rotation and translation into Sceneform quaternion and vector types.
 */
package app.util.ext

import com.google.ar.core.Pose
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

fun Pose.toRotation(): Quaternion = Quaternion(qx(), qy(), qz(), qw())

fun Pose.toPosition(): Vector3 = Vector3(tx(), ty(), tz())
