package de.velnenia.scaffolding.app.utilities.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One button of a floating action menu. */
data class FloatingMenuItem(
    @DrawableRes val imageRes: Int,
    @StringRes val titleRes: Int,
    val onClick: () -> Unit
)
