/*
 * Debug click that opens the ReLogin full-screen dialog from the AnkoContext's owner, which is
 * cast to Context and therefore must be one.
 */
package de.velnenia.scaffolding.app.activity.about

import android.content.Context
import android.view.View
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import org.jetbrains.anko.AnkoContext

class DebugReLoginClickListener(private val ctx: AnkoContext<*>) : View.OnClickListener {

	override fun onClick(view: View) {
		(ctx.owner as Context).launchFullscreenDialog(DialogState.ReLogin)
	}
}
