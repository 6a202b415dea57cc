package app.res

/** Colours at both ends of the anchor gradient. */
object GradientColors {
    val start = R.color.mm_gradient_start
    val end = R.color.mm_gradient_end
}
