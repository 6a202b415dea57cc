/*
 * Launches the QuickSupport app if it is installed; otherwise opens its Play Store page, or shows
 * a toast when no app can handle market links.
 */
package de.velnenia.scaffolding.app.controller.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.displayToast

const val TeamViewerSupportPackageId = "com.teamviewer.quicksupport.market"

// Starts the installed QuickSupport app; returns false if it is not installed.
private fun launchInstalledTeamViewer(context: Context): Boolean {
    // This returns null when the package is not installed or has no launchable activity.
    val intent = context.packageManager.getLaunchIntentForPackage(TeamViewerSupportPackageId)
    return if (intent == null) false else {
        context.startActivity(intent)
        true
    }
}

fun Context.launchTeamViewerSupport() {
    if (!launchInstalledTeamViewer(this)) {
        val updateIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("market://details?id=$TeamViewerSupportPackageId")
        }
        // This is the same resolve check as the Play Store control, so startActivity only runs
        // when some app can handle the market link.
        if (updateIntent.resolveActivity(packageManager) == null)
            displayToast(R.string.playStoreNotInstalled)
        else
            startActivity(updateIntent)
    }
}
