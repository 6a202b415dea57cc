// Stand-in for Anko's appcompat-v7 module (org.jetbrains.anko.appcompat.v7, not served by any
// registry): an AppCompat radio button tinted by its theme and an AppCompat toolbar, written from
// the app's callers.
package org.jetbrains.anko.appcompat.v7

import android.view.ViewManager
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

/** A radio button made in [theme], from which it takes its tint colours. */
inline fun ViewManager.tintedRadioButton(theme: Int = 0, init: AppCompatRadioButton.() -> Unit = {}): AppCompatRadioButton =
    ankoView({ ctx -> AppCompatRadioButton(ctx) }, theme, init)

/** An AppCompat toolbar made in [theme], added to its parent. */
inline fun ViewManager.toolbar(theme: Int = 0, init: Toolbar.() -> Unit = {}): Toolbar =
    ankoView({ ctx -> Toolbar(ctx) }, theme, init)
