package app.util.ext

import com.google.ar.sceneform.e_2
import g6.f_2
import i6.d_2

// Intersects the ray with the plane through the node spanned by two of its axes; null if the ray runs parallel to it.
fun f_2.intersectRayNode(node: e_2): d_2? {
    val normal = d_2.d(node.J().p(), node.z().p())
    val planeVec = node.worldPosition

    val rayPoint = b()
    val rayDir = a().p()
    val denom = d_2.e(rayDir, normal)
    // Zero means the ray runs parallel to the plane. Returning null avoids dividing by zero.
    if (denom == 0.0f) return null
    // Scales the ray so the point lands on the plane, e.g. numerator 2 over denom 0.5 gives 4.
    val rayDist = d_2.e(d_2.D(planeVec, rayPoint), normal) / denom

    return d_2.a(rayPoint, d_2(rayDir).s(rayDist))
}

// Finds the point on the ray from the ratio of its cross products with one of the node's axes; null if the ray runs parallel to that axis.
fun f_2.projectRayToNode(node: e_2): d_2? {
    val rayDir = a().p()
    val planeRotation = node.M().p()
    val planeOrigin = node.worldPosition

    val planeToRayOrigin = d_2.d(d_2.D(planeOrigin, b()), planeRotation)
    val planeDirToRayOrigin = d_2.d(rayDir, planeRotation)
    // Zero means the ray runs parallel to the axis. Returning null avoids dividing by zero.
    if (planeDirToRayOrigin.j() == 0f) return null

    val intersectionDistance = planeToRayOrigin.j() / planeDirToRayOrigin.j()
    return d_2.a(b(), a().s(intersectionDistance))
}
