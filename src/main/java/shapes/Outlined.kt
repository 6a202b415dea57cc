/*
 * Declares one contract: a shape reports its corner points as a list.
 */
package shapes

import android.graphics.PointF

interface Outlined {
    fun corners(): List<PointF>
}
