package de.velnenia.scaffolding.app.utilities.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The texts, icon and colours of a tap target shown by [displayTapTarget].
 */
data class TapTargetContent(
    @StringRes val titleRes: Int,
    @StringRes val bodyRes: Int,
    @DrawableRes val iconRes: Int = 0,
    @ColorInt val focalColor: Int = Color.WHITE,
    @ColorInt val iconColor: Int = Color.WHITE
)
