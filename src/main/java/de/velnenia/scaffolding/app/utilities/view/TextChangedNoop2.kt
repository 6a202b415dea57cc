/*
 * A second text-change callback that performs no work at all.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object TextChangedNoop2 : (String, DialogInterface) -> Unit {
    override fun invoke(text: String, dialog: DialogInterface) {
    }
}
