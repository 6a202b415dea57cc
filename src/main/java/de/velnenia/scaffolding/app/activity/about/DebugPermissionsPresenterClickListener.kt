/*
 * Debug click that passes the owning MainActivity to PermissionsButtonPresenter. The cast throws
 * if the AnkoContext owner is of another type.
 */
package de.velnenia.scaffolding.app.activity.about

import android.view.View
import de.velnenia.scaffolding.app.activity.about.presenters.PermissionsButtonPresenter
import de.velnenia.scaffolding.app.god.MainActivity
import org.jetbrains.anko.AnkoContext

class DebugPermissionsPresenterClickListener(private val ctx: AnkoContext<*>) : View.OnClickListener {

	override fun onClick(view: View?) {
		PermissionsButtonPresenter.clicked(ctx.owner as MainActivity)
	}
}
