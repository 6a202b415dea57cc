/*
 * Shows the working orders related to a scaffold as a list with sticky headers and opens the
 * detail screen of a tapped order. The parameters come in through the argument bundle built by
 * init and also key the shared detail view model. Once the view exists, the fragment sets up the
 * list and observes the model's scaffold state. Each Loaded state pushes its related-orders data
 * into the adapter, while Loading leaves the list unchanged.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoListAdapter
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.databinding.RecyclerviewWithScrollbarsBinding
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.parametersOf

class ScaffoldRelatedWosFragment : Fragment() {
    private var _binding: RecyclerviewWithScrollbarsBinding? = null
    /**
     * Non-null access is valid only between onCreateView and onDestroyView; outside that window it
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * Reads the parcelable stored under "extra" by init; requireArguments throws if the fragment
     * was created without arguments.
     */
    private val params: ActivityState.ScaffoldDetailParams? by lazy {
        requireArguments().getParcelable("extra")
    }

    private val viewModel: ScaffoldDetailViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Obtained through getSharedViewModel with the same params, so this fragment reads state
        // from the view model instance shared with its host rather than holding its own.
        getSharedViewModel<ScaffoldDetailViewModel> { parametersOf(params) }
    }

    private val addEditHoursRepo: AddEditHoursRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    private val woRepo: WorkingOrderRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    private val woAdapter: WoListAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // A tap opens the working order's detail screen keyed by its ktr and aanr; params!! throws
        // if the arguments held no parcelable.
        WoListAdapter(requireActivity() as AppCompatActivity,
            addEditHoursRepo,
            woRepo,
            onClick = {
                requireActivity()
                    .startDetailActivity(
                        RelKeys.forWorkingOrder(it.ktr, it.aanr),
                        DetailFragmentType.WorkingOrder,
                        params!!.useClearTop
                    )
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecyclerviewWithScrollbarsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvWithScrollbars.addStickyHeaders(woAdapter)
        binding.rvWithScrollbars.layoutManager = LinearLayoutManager(requireContext())
        binding.rvWithScrollbars.adapter = woAdapter
        // setBackgroundColor expects a color value, not a resource id, so the id goes through
        // asColorInt first.
        binding.rvWithScrollbars.setBackgroundColor(R.color.white.asColorInt())
        observeScaffoldState()
    }

    private fun observeScaffoldState() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and never reach
        // a cleared binding.
        viewModel.scaffoldViewState.observe(viewLifecycleOwner) { state ->
            handleViewState(state)
        }
    }

    private fun handleViewState(state: ScaffoldViewState) {
        when (state) {
            // Nothing is shown for Loading, so the list keeps whatever it last displayed.
            ScaffoldViewState.Loading -> {

            }
            is ScaffoldViewState.Loaded -> {
                woAdapter.updateWos(state.relatedWosViewState)
            }
        }
    }

    companion object {
        fun init(params: ActivityState.ScaffoldDetailParams): ScaffoldRelatedWosFragment {
            return ScaffoldRelatedWosFragment().apply {
                // Stores params under "extra", the key the params property reads back.
                arguments = bundleOf("extra" to params)
            }
        }
    }
}
