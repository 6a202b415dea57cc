package measure

import de.velnenia.scaffolding.R

/** Icons of the AR screen's tap-target hints, one per hint. */
object TitleTexts {
    val SHAPE_SPANNING = R.drawable.check
}
