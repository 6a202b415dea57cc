/*
 * Shows quotation requests as a list inside WorkingOrderListActivity. The view model shared with
 * that activity emits the entries, and updateData passes them to a lazily built adapter. It then
 * shows either the list or the empty-state text. Tapping a row hands a RequestBookable to the
 * activity, and selection goes through the activity's multiSelectController. After setupAdapter
 * has run, every change in the adapter's data reaches the optional onDataChanged callback. The
 * view binding exists only between onCreateView and onDestroyView, so any method that touches
 * views must run inside that window.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.quotationRequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.EntityListViewModel
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleOrigin
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoFilterSortPrefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.clickedBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.updateSubtitleState
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.registerDataObserver
import de.velnenia.scaffolding.app.utilities.extensions.registerOnScrollListener
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.whenNotFinishing
import de.velnenia.scaffolding.app.utilities.views.FakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled
import de.velnenia.scaffolding.databinding.FragmentWorkordersBinding
import org.jetbrains.anko.dip
import org.jetbrains.anko.setTextResource
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class QuotationListFragment : ScopeFragment() {
	private var _binding: FragmentWorkordersBinding? = null
	/**
	 * Throws if read before onCreateView or after onDestroyView, for example from a callback that
	 * outlives the view.
	 */
	internal val binding: FragmentWorkordersBinding get() = _binding!!

	// Injected repository
	private val repository: AddEditHoursRepository by inject()

	// ViewModel shared with the host activity
	private val entityViewModel: EntityListViewModel by sharedViewModel {
		// Koin uses these parameters only when it first creates the view model in the activity's
		// scope; an instance that already exists is returned unchanged.
		parametersOf(WoFilterSortPrefs(), ViewType.FOR_WORKING_ORDER)
	}

	// Adapter instance for quotation requests
	val adapter by lazy {
		// Built on first access, and the cast throws if the host is any other activity.
		// setupAdapter checks the host type first, but updateData, scrollTo and selectAllItems do
		// not.
		val activity = requireActivity() as WorkingOrderListActivity

		QuotationEntryAdapter(activity, activity.multiSelectController, repository) { pair ->
			activity.clickedBookable(RequestBookable(pair), true)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentWorkordersBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Show empty message initially
		binding.noWorkingOrders.setTextResource(R.string.noQuotationRequestsAvailable)
		// When the host is WorkingOrderListActivity, setupAdapter hides this text again at once,
		// and updateData later decides between list and message.
		binding.noWorkingOrders.show()

		// Setup recyclerview layout & behavior
		binding.recyclerView.layoutManager = LinearLayoutManager(activity)

		val activity = requireActivity() as? WorkingOrderListActivity
		activity?.floatingActionMenu?.registerOnScrollListener(binding.recyclerView, entityViewModel.fabPerms)

		// 64 dp is converted to pixels for the current screen density.
		val fakeBar = FakeScrollBar(binding.fakeScrollBar, view.context.dip(64))
		binding.recyclerView.linkFakeScrollBarWithByScrolled(fakeBar)

		setupAdapter()

		// Observe quotation requests and push data to adapter when available
		entityViewModel.quotationRequests.observe(viewLifecycleOwner) { updateData(it) }
		// The safe cast means a different host simply drops the subtitle update.
		entityViewModel.subtitleState(SubtitleOrigin.QuotationRequests).observe(viewLifecycleOwner) { state ->
			(requireActivity() as? WorkingOrderListActivity)?.updateSubtitleState(
				SubtitleOrigin.QuotationRequests,
				state
			)
		}
	}

	private fun setupAdapter() {
		// Stops early when the fragment is detached or hosted elsewhere, so the adapter's cast is
		// never reached from here.
		if (!isAdded || activity !is WorkingOrderListActivity) return
		requireActivity().whenNotFinishing {
			binding.recyclerView.adapter = adapter
			binding.recyclerView.show()
			binding.noWorkingOrders.hide()
			// Registered inside setupAdapter, so it runs once for each onViewCreated that passes
			// the guard.
			observeDataChanges(adapter)
		}
	}

	private fun updateData(newData: List<QuotationRequestEntry>) {
		adapter.updateData(newData)
		// With an empty list the RecyclerView is hidden and the message shown; with one or more
		// entries it is the other way round.
		binding.recyclerView.showIf(newData.isNotEmpty())
		binding.noWorkingOrders.showIf(newData.isEmpty())
	}

	/**
	 * The default is read when the call is made; if positionOf yields null, for example with no
	 * selection, nothing scrolls.
	 */
	fun scrollTo(id: Int? = adapter.lastSelected) {
		val pos = adapter.positionOf(id) ?: return
		binding.recyclerView.scrollToPos(pos)
	}

	fun selectAllItems() {
		// Map each QuotationRequestEntry to a BookableEntity (skipping unmappable ones) and select them all
		val mapped: List<BookableEntity> = adapter.requests.mapNotNull { BookableEntity.from(it) }
		adapter.multiSelectController.addSelectedEntries(mapped.toTypedArray(), isLongPress = true)
		// Redraws rows 0 up to mapped.size - 1 so their selected state repaints.
		adapter.notifyItemRangeChanged(0, mapped.size)
	}

	/**
	 * Set by outside code; it receives the adapter's current requests after each data change, and
	 * nothing happens while it is null.
	 */
	var onDataChanged: ((List<QuotationRequestEntry>) -> Unit)? = null

	private fun observeDataChanges(quotationAdapter: QuotationEntryAdapter) = quotationAdapter.registerDataObserver {
		onDataChanged?.invoke(quotationAdapter.requests)
	}

	/**
	 * Rebinds every visible row.
	 */
	fun notifyDataSetChanged() = adapter.notifyDataSetChanged()
}
