/*
 * Builds a full-screen white list of the team members whose personnel numbers are passed in.
 * createView creates the RecyclerView and keeps it in a field, then posts the member-count
 * subtitle to run later and sets the title. It then loads the employees off the main thread and
 * attaches the adapter back on the UI thread. The subtitle count is the size of the input list,
 * not the number of loaded entries.
 */
package de.velnenia.scaffolding.app.ui.teampreview

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.ui.adapters.list.TeamPreviewAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.runOnUiThread

/**
 * UI showing the members of a team in a list.
 */
class TeamPreviewUi(private val pnrList: List<Long>) : UI() {

	/**
	 * Only buildRecyclerView assigns this, so setUpList must run after createView has built the
	 * view.
	 */
	private lateinit var recyclerView: RecyclerView

	override fun createView(ui: AnkoContext<MainActivity>) = ui.buildRecyclerView(this).apply {
		Handler().post { ui.showMemberCount(this@TeamPreviewUi) }
		ui.setToolbarTitle(R.string.team)
		ui.asyn {
			// runBlocking holds the background worker until the fetch returns, so members is
			// complete before the list is set up.
			val members = runBlocking { EmployeeEntry.fetchByPnrsSafeAwait(pnrList) }
			ui.ctx.runOnUiThread { ui.setUpList(this@TeamPreviewUi, members) }
		}
	}

	private fun AnkoContext<MainActivity>.buildRecyclerView(ui: TeamPreviewUi) =
			recyclerView {
				backgroundResource = R.color.white
				layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
				ui.recyclerView = this
			}

	private fun AnkoContext<MainActivity>.setUpList(ui: TeamPreviewUi, list: List<EmployeeEntry>) {
		ui.recyclerView.apply {
			adapter = TeamPreviewAdapter(list)
			layoutManager = LinearLayoutManager(ctx)
		}
	}

	/**
	 * For example, three numbers show "3" followed by a space and the members string.
	 */
	private fun AnkoContext<MainActivity>.showMemberCount(ui: TeamPreviewUi) {
		/* Show team member count in subtitle. */
		setToolbarSubtitle(ui.pnrList.size.toString() + " " + R.string.members.getStringWithContext(ctx))
	}
}
