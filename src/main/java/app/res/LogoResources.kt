/*
 * Holds the drawable resource ids of the matrix editor as plain read-only properties. Callers use
 * these names instead of the generated resource class, and reading a property only returns the id
 * it was set to.
 */
package app.res

/** Drawables of the matrix editor: navigation icons, state logos, cell type logos and borders. */
object LogoResources {
    val backRes = R.drawable.back_res
    val defaultSizeRes = R.drawable.default_size_res
    val defaultLogo = R.drawable.default_logo
    val gablesLogo = R.drawable.gables_logo
    val readOnlyLogo = R.drawable.read_only_logo
    val solidLogo = R.drawable.solid_logo
    val hollowLogo = R.drawable.hollow_logo
    val dottedLogo = R.drawable.dotted_logo
    val stripedLogo = R.drawable.striped_logo
    val diagonalLogo = R.drawable.diagonal_logo
    val blankLogo = R.drawable.blank_logo
    val plainLogo = R.drawable.plain_logo
    val checkedLogo = R.drawable.checked_logo
    val wavyLogo = R.drawable.wavy_logo
    /**
     * The two border drawables differ by orientation, not by cell state like the logos above.
     */
    val horizontalBorder = R.drawable.horizontal_border
    val verticalBorder = R.drawable.vertical_border
}
