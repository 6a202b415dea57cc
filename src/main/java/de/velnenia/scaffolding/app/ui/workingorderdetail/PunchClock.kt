/*
 * Groups the punch-clock views. disableTemporarily turns off the drive, work, break and end
 * layouts and turns them back on after the given interval on the UI thread. The text views and
 * mediaRow may be null and are not touched here.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.View
import android.widget.TextView
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed

data class PunchClock(
    val driveLayout: View,
    val workLayout: View,
    val breakLayout: View,
    val endLayout: View,

    val driveText: TextView?,
    val workText: TextView?,
    val breakText: TextView?,

    val mediaRow: MediaRow?,
    val layout: View,
) {

    /**
     * Only these four layouts are toggled; layout itself stays enabled.
     */
    private val views = listOf(driveLayout, workLayout, breakLayout, endLayout)

    /**
     * disables the layouts and enables them again after the given delay
     */
    fun disableTemporarily(interval: Long) {
        for (view in views) {
            view.isEnabled = false
        }
        onUiThreadDelayed(interval) {
            for (view in views) {
                view.isEnabled = true
            }
        }
    }
}
