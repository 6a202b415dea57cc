/*
 * Styles a text view as a label. It applies robotoMedium, sets a left padding of 16 dp converted
 * to pixels for the screen density, and shows the resources string.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import androidx.appcompat.widget.AppCompatTextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.view.robotoMedium
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.textResource

object ResourcesLabelStyle : (AppCompatTextView) -> Unit {
    override fun invoke(v: AppCompatTextView) = with(v) {
        robotoMedium()
        leftPadding = context.dip(16)
        textResource = R.string.resources
    }
}
