/*
 * Builds and drives the hours-list screen. instantiate uses the Anko DSL to lay out a
 * swipe-refresh layout holding a full-size RecyclerView and a floating action button, then wraps
 * the three views in an AddEditHoursView. Callers push data through updateList, which hides the
 * list for null or empty input and otherwise converts the wrappers to events and installs a new
 * adapter. The refresh spinner and the error snackbar are driven by separate calls.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.removeAllItemDecorations
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionButton
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.swipeRefreshLayout

class AddEditHoursView(
        val refreshLayout: SwipeRefreshLayout,
        val list: RecyclerView,
        val fab: FloatingActionButton
) {

    private fun populateList(editable: Boolean, list: List<de.velnenia.scaffolding.app.ui.addEdithours.list.BookingSequenceWrapper>, onEventClicked: (EventItem.Event) -> Unit, onEventOverflowAction: (Pair<MenuItem, de.velnenia.scaffolding.app.ui.addEdithours.list.BookingSequenceWrapper>) -> Unit){
        // Runs before every new adapter so that decorations from earlier calls are dropped rather
        // than stacked.
        this.list.removeAllItemDecorations()

        val eventList = EventItem.fromBookingSequences(list)
        // Each update replaces the adapter outright, and editable and both callbacks are passed
        // through unchanged.
        this.list.adapter = EditHoursAdapter(editable, eventList, onEventClicked, onEventOverflowAction)
        this.list.show()
    }

    internal fun showErrorSnackbar(message: String) {
        Snackbar
                .make(this.refreshLayout, message, Snackbar.LENGTH_LONG)
                .apply { show() }
    }

    internal fun updateList(editable: Boolean, bookingSequenceWrappers: List<de.velnenia.scaffolding.app.ui.addEdithours.list.BookingSequenceWrapper>?,
                               onEventClicked: (EventItem.Event) -> Unit, onEventOverflowAction: (Pair<MenuItem, de.velnenia.scaffolding.app.ui.addEdithours.list.BookingSequenceWrapper>) -> Unit) {
        // Null and empty input are treated alike: the old adapter stays attached but hidden, and
        // the next non-empty update calls show() again.
        if (bookingSequenceWrappers.isNullOrEmpty()) {
            list.hide()
        } else {
            populateList(editable, bookingSequenceWrappers, onEventClicked, onEventOverflowAction)
        }
    }

    internal fun startRefreshAnimation() {
        refreshLayout.isRefreshing = true
    }

    internal fun stopRefreshAnimation() {
        refreshLayout.isRefreshing = false
    }

    companion object {

        fun instantiate(ui: AnkoContext<MainActivity>, onFabClicked: (AddEditHoursView) -> Unit): AddEditHoursView {
            // The notNull delegates let these locals be assigned inside the DSL, and reading one
            // before it is assigned throws IllegalStateException.
            var view by Delegates.notNull<AddEditHoursView>()
            var list by Delegates.notNull<RecyclerView>()
            var fab by Delegates.notNull<FloatingActionButton>()

            with(ui) {
                val refreshLayout = swipeRefreshLayout {
                    // Turns off the pull gesture, so isRefreshing is set only through the start
                    // and stop methods.
                    isEnabled = false
                    backgroundResource = R.color.white

                    relativeLayout {
                        list = createRecyclerView().apply {
                            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                        }
                        fab = createFloatingActionButton {
                            // The click handler captures view, which is assigned only at the end
                            // of the with block, and clicks arrive after that.
                            onFabClicked(view)
                        }
                    }
                }
                view = AddEditHoursView(refreshLayout, list, fab)
            }
            return view
        }
    }
}
