package de.velnenia.scaffolding.app.utilities.extensions

import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Shows the drawable above the text (the top compound drawable), replacing any other compound
 * drawables.
 */
fun TextView.setDrawableAboveText(@DrawableRes drawableRes: Int) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableRes, 0, 0)
