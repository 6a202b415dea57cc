// Stand-in for Anko's appcompat-v7 module (org.jetbrains.anko.appcompat.v7, not served by any
// registry): an AppCompat radio button tinted by its theme, written from the app's callers.
package org.jetbrains.anko.appcompat.v7

import android.view.ViewManager
import androidx.appcompat.widget.AppCompatRadioButton
import org.jetbrains.anko.custom.ankoView

/** A radio button made in [theme], from which it takes its tint colours. */
inline fun ViewManager.tintedRadioButton(theme: Int = 0, init: AppCompatRadioButton.() -> Unit = {}): AppCompatRadioButton =
    ankoView({ ctx -> AppCompatRadioButton(ctx) }, theme, init)
