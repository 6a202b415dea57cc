package de.velnenia.scaffolding.app.utilities.extensions

import android.widget.CompoundButton

/**
 * Calls [call] whenever the receiver changes its checked status.
 */
fun CompoundButton.onChecked(call: (checked: Boolean) -> Unit) {
    // Replaces any listener set earlier, since a button holds only one.
    setOnCheckedChangeListener { _, checked -> call(checked) }
}
