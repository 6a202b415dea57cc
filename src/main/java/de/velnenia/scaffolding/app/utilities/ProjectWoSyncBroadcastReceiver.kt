/*
 * Tracks two broadcasts, actions "17" and "18", and once both have been seen it calls
 * validateDayStartedViews on a WorkingOrderListActivity host and sets
 * Prefs.shouldObserveWoProjectSync to false. onReceive passes only those two actions to
 * handleSyncAction, which sets one flag each. The flags are never reset.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.projects.ProjectSync
import de.velnenia.scaffolding.app.prefs.Prefs

class ProjectWoSyncBroadcastReceiver(val activity: AppCompatActivity) : BroadcastReceiver() {
	/**
	 * Starts true when ProjectSync.canSyncProjects() is false, so then action "18" alone completes
	 * the pair.
	 */
	private var woSynced = !ProjectSync.canSyncProjects()
	private var projectsSynced = false

	private fun handleSyncAction(action: String) {
		when (action) {
			"17" -> {
				woSynced = true
			}
			"18" -> {
				projectsSynced = true
			}
		}

		// Still true on every later matching broadcast, so the refresh and the preference write
		// run again each time.
		if (woSynced && projectsSynced) {
			if (activity is WorkingOrderListActivity) {
				activity.validateDayStartedViews()
			}
			Prefs.shouldObserveWoProjectSync = false
		}
	}

	override fun onReceive(context: Context?, intent: Intent) {
		"17".let {
			when (it) {
				intent.action -> handleSyncAction(it)
				else -> {
				}
			}
		}
		"18".let {
			when (it) {
				intent.action -> handleSyncAction(it)
				else -> {
				}
			}
		}
	}
}
