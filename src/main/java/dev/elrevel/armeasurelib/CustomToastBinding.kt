/*
 * Fills a title and a body view from string resource ids and shows the root view, or hides it when
 * either id is 0.
 */
package dev.elrevel.armeasurelib

import app.annotation.hide
import dev.elrevel.armeasurelib.extensions.show

private data class CustomToastBinding(
    private val root: android.view.View,
    private val title: android.widget.TextView,
    private val body: android.widget.TextView
) {
    fun showMessage(titleRes: Int, bodyRes: Int) {
        // A 0 in either argument hides the whole view, so a message with only one part set is
        // never shown.
        if (titleRes == 0 || bodyRes == 0) {
            root.hide()
            return
        }

        title.setText(titleRes)
        body.setText(bodyRes)
        root.show()
    }

}
