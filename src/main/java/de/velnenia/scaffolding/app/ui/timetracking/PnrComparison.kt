/*
 * Decides whether a personnel number differs from the one stored in Prefs.pnr; persistEventAndSync
 * uses it to filter crew lists.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.prefs.Prefs

internal object PnrComparison : (Long) -> Boolean {
    override fun invoke(pnrToCheck: Long) = isDifferentPnr(pnrToCheck)

    private fun isDifferentPnr(pnrToCheck: Long) = pnrToCheck != Prefs.pnr
}
