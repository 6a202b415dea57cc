package de.velnenia.scaffolding.app.utilities

import kotlin.math.abs

// Picks one of the Material colors for a given string, derived from its hash code
object MaterialColors {
    private val hexColors = arrayOf(
        "#ffe57373",
        "#fff06292",
        "#ffba68c8",
        "#ff9575cd",
        "#ff7986cb",
        "#ff64b5f6",
        "#ff4fc3f7",
        "#ff4dd0e1",
        "#ff4db6ac",
        "#ff81c784",
        "#ffaed581",
        "#ffff8a65",
        "#ffd4e157",
        "#ffffd54f",
        "#ffffb74d",
        "#ffa1887f",
        "#ff90a4ae"
    )

    fun getColorHex(name: String): String {
        // The remainder is taken before abs, so a negative hash code still gives an index from 0
        // to 16, never out of bounds.
        return hexColors[abs(name.hashCode() % hexColors.size)]
    }
}
