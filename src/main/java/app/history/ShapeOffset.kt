package app.history

/** Distance a shape or one of its points was moved, in image coordinates. */
data class ShapeOffset(val dx: Float, val dy: Float) {
    operator fun plus(other: ShapeOffset) = ShapeOffset(dx + other.dx, dy + other.dy)
}
