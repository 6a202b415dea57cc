package app.util.ext

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.collision.Ray
import com.google.ar.sceneform.math.Vector3

// Intersects the ray with the plane through the node spanned by two of its axes; null if the ray runs parallel to it.
fun Ray.intersectRayNode(node: Node): Vector3? {
    val normal = Vector3.cross(node.right.normalized(), node.forward.normalized())
    val planeVec = node.worldPosition

    val rayPoint = origin
    val rayDir = direction.normalized()
    val denom = Vector3.dot(rayDir, normal)
    // Zero means the ray runs parallel to the plane. Returning null avoids dividing by zero.
    if (denom == 0.0f) return null
    // Scales the ray so the point lands on the plane, e.g. numerator 2 over denom 0.5 gives 4.
    val rayDist = Vector3.dot(Vector3.subtract(planeVec, rayPoint), normal) / denom

    return Vector3.add(rayPoint, Vector3(rayDir).scaled(rayDist))
}

// Finds the point on the ray from the ratio of its cross products with one of the node's axes; null if the ray runs parallel to that axis.
fun Ray.projectRayToNode(node: Node): Vector3? {
    val rayDir = direction.normalized()
    val planeRotation = node.up.normalized()
    val planeOrigin = node.worldPosition

    val planeToRayOrigin = Vector3.cross(Vector3.subtract(planeOrigin, origin), planeRotation)
    val planeDirToRayOrigin = Vector3.cross(rayDir, planeRotation)
    // Zero means the ray runs parallel to the axis. Returning null avoids dividing by zero.
    if (planeDirToRayOrigin.length() == 0f) return null

    val intersectionDistance = planeToRayOrigin.length() / planeDirToRayOrigin.length()
    return Vector3.add(origin, direction.scaled(intersectionDistance))
}
