package app.util.ext

import i6.d_2

fun d_2.distance(to: d_2): Float = d_2.D(this, to).j()

fun d_2.addToY(offsetY: Float): d_2 {
    // Changes this instance in place and returns it, not a copy.
    b += offsetY
    return this
}
