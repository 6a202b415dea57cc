/*
 * Debug action that opens the add/edit hours list in edit mode for the current time and Prefs.pnr,
 * starting it from the owning activity.
 */
package de.velnenia.scaffolding.app.activity.about

import android.app.Activity
import android.view.View
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI
import org.jetbrains.anko.AnkoContext
import org.joda.time.DateTime

class DebugAddEditHoursClickListener(private val ctx: AnkoContext<*>) : View.OnClickListener {

	override fun onClick(view: View) {
		// The owner must be an Activity; any other owner throws ClassCastException.
		val activity = ctx.owner as Activity
		val time = DateTime.now()
		val pnr = Prefs.pnr
		val params = AddEditHoursListUI.Companion.Params.EditHours(time, pnr)
		startAs(activity, ActivityState.AddEditHoursListState(params))
	}
}
