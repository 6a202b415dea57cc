/*
 * Debug click that starts ShareActivity from AboutUI.activity_, so it works only after the about
 * view has been created.
 */
package de.velnenia.scaffolding.app.activity.about

import android.content.Intent
import android.view.View
import de.velnenia.scaffolding.app.ui.share.view.ShareActivity

class DebugShareActivityClickListener(private val ui: AboutUI) : View.OnClickListener {

    override fun onClick(view: View) {
        val i = Intent(ui.activity_, ShareActivity::class.java)
        ui.activity_.startActivity(i)
    }
}
