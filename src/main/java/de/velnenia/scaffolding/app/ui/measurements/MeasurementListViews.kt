/*
 * Builds the measurement list screen: a relative layout holding a full-size recycler view backed
 * by a MeasurementsAdapter, plus a floating action menu. The menu has two items, and each calls
 * startAs with a DOSListState of a different multi-select type. instantiate creates the views
 * inside the Anko builder, captures them, and wraps all three in MeasurementListViews. After that,
 * measurements and updateAdapter reach the items only through the recycler view's adapter.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.getbase.floatingactionbutton.FloatingActionsMenu

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.directoryofservices.DOSListViewType
import de.velnenia.scaffolding.app.utilities.extensions.collapseAndHideOnScroll
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class MeasurementListViews(val root: RelativeLayout, val rv: RecyclerView, val fab: FloatingActionsMenu) {
	companion object {
		private fun createFABs(activity: MainActivity) =
				arrayOf(
						FloatingMenuItem(imageRes = R.drawable.folder_star, titleRes = R.string.createMeasurementPredefined, onClick = {
							startAs(activity, ActivityState.DOSListState(DOSListViewType.MultiSelectPredefined))
						}),
						FloatingMenuItem(imageRes = R.drawable.ruler, titleRes = R.string.createMeasurementManual) {
							startAs(activity, ActivityState.DOSListState(DOSListViewType.MultiSelectManual))
						}
				)

		fun instantiate(ui: AnkoContext<MainActivity>, onItemModified: () -> Unit): MeasurementListViews {
			// These are notNull delegates because they are assigned inside the builder lambda;
			// reading one before assignment throws IllegalStateException, but both are set before
			// the constructor call at the return.
			var rv by Delegates.notNull<RecyclerView>()
			var fab by Delegates.notNull<FloatingActionsMenu>()

			val layout = ui.relativeLayout {
				rv = createRecyclerView(false).lparams(matchParent, matchParent)
				// The spread operator passes the array as varargs, and !! throws
				// NullPointerException if no menu is returned.
				fab = createFloatingActionMenu(*createFABs(ui.owner))!!
				// This must follow the assignment of fab, since the scroll hook is given the menu.
				rv.collapseAndHideOnScroll(fab)
				rv.adapter = MeasurementsAdapter(onItemModified)
			}
			return MeasurementListViews(layout, rv, fab)
		}
	}

	/**
	 * Falls back to an empty list when the adapter is missing or not a MeasurementsAdapter.
	 */
	val measurements: List<MeasurementWrapper>
		get() = pagerAdapter?.getItems() ?: listOf()

	val pagerAdapter: MeasurementsAdapter?
		get() = rv.adapter as? MeasurementsAdapter

	/**
	 * Does nothing when pagerAdapter is null.
	 */
	fun updateAdapter(items: List<MeasurementWrapper>) {
		pagerAdapter?.addItems(items)
	}
}
