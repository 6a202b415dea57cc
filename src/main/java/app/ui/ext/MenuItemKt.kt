/*
 * Menu item helpers; disabling an item also dims its icon's alpha.
 */
package app.ui.ext

import android.view.MenuItem

fun MenuItem.setItemVisible(state: Boolean) {
    isVisible = state
}

fun MenuItem.setEnabledWithIcon(state: Boolean) {
    isEnabled = state
    icon.applyEnabledAlpha(state)
}
