/*
 * Another number-change callback that does nothing with its number or its dialog argument.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object NumberChangedNoop2 : (Number?, DialogInterface) -> Unit {
    override fun invoke(number: Number?, dialog: DialogInterface) {
    }
}
