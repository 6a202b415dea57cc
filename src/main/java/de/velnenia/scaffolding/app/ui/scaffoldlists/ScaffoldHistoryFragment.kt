package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.databinding.RecyclerviewWithScrollbarsBinding

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

/**
 * [Fragment] class that has the sole responsibility to display a single Scaffold item's edit <br>
 * history as a list in a [RecyclerView]. <br>
 */
class ScaffoldHistoryFragment : Fragment() {

    private var _binding: RecyclerviewWithScrollbarsBinding? = null

    /**
     * The [ActivityState.ScaffoldDetailParams] are used to get the [ScaffoldDetailViewModel] <br>
     * instance which manages the UI state and live data. <br>
     */
    private val params: ActivityState.ScaffoldDetailParams? by lazy {
        // The key must match the one used in init. requireArguments throws if the fragment was
        // created without arguments.
        requireArguments().getParcelable<ActivityState.ScaffoldDetailParams>("extra")
    }

    /**
     * Scoped to the host activity, so params only take effect when the instance is first created
     * there.
     */
    private val viewModel: ScaffoldDetailViewModel by sharedViewModel {
        parametersOf(params)
    }

    /**
     * Lives as long as the fragment, not its view, so it is reused when the view is recreated.
     */
    private val adapter: ViewScaffoldListsAdapter by lazy {
        ViewScaffoldListsAdapter(emptyList(), requireActivity())
    }

    /**
     * Throws if called outside the span between onCreateView and onDestroyView.
     */
    private fun getBinding(): RecyclerviewWithScrollbarsBinding = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecyclerviewWithScrollbarsBinding.inflate(layoutInflater)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so the fragment does not hold them after its view is destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().rvWithScrollbars.addStickyHeaders(adapter)
        getBinding().rvWithScrollbars.layoutManager = LinearLayoutManager(requireContext())
        getBinding().rvWithScrollbars.setBackgroundColor(R.color.white.asColorInt())
        getBinding().rvWithScrollbars.adapter = adapter

        observeViewState()
    }

    private fun observeViewState() {
        // Tied to viewLifecycleOwner so updates stop once the view, and with it the binding, is
        // gone.
        viewModel.scaffoldViewState.observe(viewLifecycleOwner) { handleViewState(viewState = it) }
    }

    private fun handleViewState(viewState: ScaffoldViewState) {
        when (viewState) {
            // While loading, the list keeps whatever it showed last.
            ScaffoldViewState.Loading -> {}
            is ScaffoldViewState.Loaded -> {
                adapter.updateScaffolds(viewState.historyItems.map { ScaffoldWrapper(it) })
            }
        }
    }

    companion object {
        /**
         * Create a new instance of this [Fragment] with the given <br>
         * [ActivityState.ScaffoldDetailParams] as its argument. The params are passed on when <br>
         * Koin initializes the ViewModel. <br>
         */
        fun init(params: ActivityState.ScaffoldDetailParams): ScaffoldHistoryFragment = ScaffoldHistoryFragment().apply {
            arguments = bundleOf("extra" to params)
        }
    }
}
