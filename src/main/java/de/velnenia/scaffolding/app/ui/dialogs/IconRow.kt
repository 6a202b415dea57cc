/*
 * Holds one tappable row: icon, label, optional tint, tap action.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.DialogInterface

data class IconRow(
    val iconRes: Int,
    val text: String,
    val iconTint: Int? = null,
    val callback: (DialogInterface) -> Unit
)
