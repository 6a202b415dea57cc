/*
 * Styles a text view as a centred label showing the noMediaInWoDetail string. The style is applied
 * by invoking the object with the view.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import de.velnenia.scaffolding.R
import org.jetbrains.anko.textResource

object NoMediaLabelStyle : (AppCompatTextView) -> Unit {
    override fun invoke(v: AppCompatTextView) = with(v) {
        textResource = R.string.noMediaInWoDetail
        gravity = Gravity.CENTER
    }
}
