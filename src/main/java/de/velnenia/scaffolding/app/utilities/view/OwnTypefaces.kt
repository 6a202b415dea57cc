package de.velnenia.scaffolding.app.utilities.view

import android.graphics.Typeface

/** Typefaces of the app's texts. */
object OwnTypefaces {
    val robotoMedium: Typeface by lazy { Typeface.create("sans-serif-medium", Typeface.NORMAL) }
}
