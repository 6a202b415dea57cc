/*
 * Base toolbar action holding text resource, optional icon, display flag, hidden state and click
 * callback.
 */
package de.velnenia.scaffolding.app.god

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

open class RegularToolbarItem(
    @StringRes val textResId: Int,
    @DrawableRes val iconResId: Int? = null,
    flag: ToolbarFlag = ToolbarFlag.ShowAsActionIfRoom,
    val hide: Boolean = false,
    val click: () -> Unit
) : ToolbarItem(flag)
