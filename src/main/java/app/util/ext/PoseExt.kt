package app.util.ext

import com.google.ar.core.Pose
import i6.c_2
import i6.d_2

/**
 * Pose quaternion components, passed in x, y, z, w order.
 */
fun Pose.toRotation(): c_2 = c_2(qx(), qy(), qz(), qw())

fun Pose.toPosition(): d_2 = d_2(tx(), ty(), tz())
