/*
 * Callback that takes a TextView; invoking it leaves the view unchanged.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.widget.TextView

object TitleStyleSetter : (TextView) -> Unit {
    override fun invoke(title: TextView) {
    }
}
