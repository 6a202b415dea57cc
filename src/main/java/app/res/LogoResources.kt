package app.res

/** Drawables of the matrix editor: navigation icons, state logos, cell type logos and borders. */
object LogoResources {
    val backRes = R.drawable.mm_back
    val defaultSizeRes = R.drawable.mm_close
    val defaultLogo = R.drawable.mm_next
    val gablesLogo = R.drawable.mm_done
    val readOnlyLogo = R.drawable.mm_done
    val solidLogo = R.drawable.mm_type_solid
    val hollowLogo = R.drawable.mm_type_hollow
    val dottedLogo = R.drawable.mm_type_dotted
    val stripedLogo = R.drawable.mm_type_striped
    val diagonalLogo = R.drawable.mm_type_diagonal
    val blankLogo = R.drawable.mm_type_blank
    val plainLogo = R.drawable.mm_type_plain
    val checkedLogo = R.drawable.mm_type_checked
    val wavyLogo = R.drawable.mm_type_wavy
    val horizontalBorder = R.drawable.mm_border_horizontal
    val verticalBorder = R.drawable.mm_border_vertical
}
