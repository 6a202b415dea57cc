/*
 * Shows a modal dialog in which the user picks one punch clock state: Travel, Work, Break or End,
 * minus any the caller excludes. The constructor builds the view, wraps it in a MaterialDialog
 * with a cancel button and shows it at once. Choosing a state closes the dialog and passes that
 * state to onStateSelected.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.matchParent
import de.velnenia.scaffolding.app.utilities.view.createTimeTrackingControls
import de.velnenia.scaffolding.app.utilities.view.textTitle
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalLayout

class PunchClockDialog(
    val act: Activity,
    val title: String,
    exclude: Set<TimeTrackEventState> = setOf(),
    onStateSelected: (TimeTrackEventState) -> Unit
) {
    // States offered for selection: all punch clock states minus the excluded ones
    private val excludedStates = setOf(
        TimeTrackEventState.Travel,
        TimeTrackEventState.Work,
        TimeTrackEventState.Break,
        TimeTrackEventState.End
    ).minus(exclude)

    /**
     * Assigned in init only after createView returns; it is read only inside the click handler,
     * which runs after construction.
     */
    private lateinit var dialog: MaterialDialog

    init {
        val v = createView(act, this, onStateSelected)
        dialog = MaterialDialog.Builder(act)
            .customView(v, false)
            .negativeText(android.R.string.cancel)
            .build()
        dialog.show()
    }

    private fun createView(
        ctx: Context, d: PunchClockDialog, clickListener: (TimeTrackEventState) -> Unit
    ) = ctx.verticalLayout {
        matchParent()
        val pad = dip(24)
        setPadding(pad, pad, pad, pad)
        textTitle { text = d.title }

        // Receives the offered states. The dialog is closed before the caller's callback runs.
        createTimeTrackingControls(d.excludedStates) {
            d.dialog.dismissSafe()
            clickListener(it)
        }
    }
}
