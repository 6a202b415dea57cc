/*
 * Opens the security box detail screen for the captured entry's id. If the fragment has no
 * activity, invoking it does nothing.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs

class OpenSecurityBox(private val fragment: PunchClockFragment, private val entry: SecurityBoxEntry) : () -> Unit {
    override fun invoke() {
        fragment.activity?.apply { startAs(ActivityState.SecurityBoxDetail(entry.id)) }
    }
}
