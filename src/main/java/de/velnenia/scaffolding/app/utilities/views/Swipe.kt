package de.velnenia.scaffolding.app.utilities.views

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.ItemTouchHelper

/** Swipe directions of [HorizontalSwipeHelper]; [dir] is the ItemTouchHelper flag. */
enum class SwipeDirection(val dir: Int) {
    LEFT(ItemTouchHelper.LEFT),
    RIGHT(ItemTouchHelper.RIGHT)
}

/** An item at [position] was swiped away in [direction]. */
data class SwipeInfo(val direction: SwipeDirection, val position: Int)

/** Icon and background colour revealed while swiping in one direction. */
data class SwipeConfig(@DrawableRes val iconRes: Int, @ColorRes val colorRes: Int)
