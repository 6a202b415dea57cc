/*
 * Lets an implementer report whether a given point collides with it.
 */
package shapes

import android.graphics.PointF

interface Collidable {

    fun collidesWithPoint(point: PointF, invalidate: Boolean = false): Boolean

}
