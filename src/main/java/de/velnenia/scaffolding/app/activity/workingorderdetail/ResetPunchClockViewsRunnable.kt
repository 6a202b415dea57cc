/*
 * Runnable that resets the punch clock fragment's views and disables its end layout, needing no
 * time event entry.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment

internal class ResetPunchClockViewsRunnable(private val fragment: PunchClockFragment) : Runnable {
    override fun run() {
        fragment.resetPunchClockViews()
        fragment.disableEndLayout()
    }
}
