package measure

import de.velnenia.scaffolding.R

/** Texts of the AR screen's tap-target hints, one per hint. */
object BodyTexts {
    val SHAPE_SPANNING = R.string.ar_hint_save
}
