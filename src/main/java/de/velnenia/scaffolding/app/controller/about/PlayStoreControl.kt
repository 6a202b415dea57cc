/*
 * Opens the Play Store page for a fixed app id when clicked, and shows a toast instead when no
 * store can open it.
 */
package de.velnenia.scaffolding.app.controller.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.displayToast

object PlayStoreControl {
    fun clicked(context: Context) {
        val updateIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("market://details?id=com.example.fieldapp")
        }
        // A null result means no installed app handles market links, and starting the intent
        // anyway would throw.
        if (updateIntent.resolveActivity(context.packageManager) == null)
            context.displayToast(R.string.playStoreNotInstalled)
        else
            context.startActivity(updateIntent)
    }
}
