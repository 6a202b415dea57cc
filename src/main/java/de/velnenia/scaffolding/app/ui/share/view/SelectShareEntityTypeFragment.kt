/*
 * Shows a grouped list of entity types that the user picks as the share target. Once the view
 * exists, the recycler view gets a divider, a linear layout and an adapter fed a fixed list of
 * headers and icon items. A tapped item's label comes back to this fragment, which maps it to a
 * ShareEntityViewType by its pretty string and writes the result into the activity-shared
 * ShareViewModel.
 */
package de.velnenia.scaffolding.app.ui.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.share.adapter.SelectShareEntityTypeAdapter
import de.velnenia.scaffolding.app.ui.share.adapter.SelectShareEntityTypeData
import de.velnenia.scaffolding.app.ui.share.adapter.ShareEntityViewType
import de.velnenia.scaffolding.app.ui.share.viewmodel.ShareViewModel
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.updateItemDecoration
import de.velnenia.scaffolding.app.utilities.views.ShareTypeDividerDecoration
import de.velnenia.scaffolding.databinding.FragmentSelectShareEntityTypeBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * This part of the share view flow allows the user to select
 * the target entity type to share to.
 */
class SelectShareEntityTypeFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSelectShareEntityTypeBinding
    /**
     * Koin's sharedViewModel scopes this to the host activity, so other screens in the share flow
     * see the same selection.
     */
    private val shareViewModel by sharedViewModel<ShareViewModel>()

    /**
     * Callback on item click.
     *
     * @param item tapped item
     */
    private fun selectViewTypeByLabel(item: String) {
        // Matches on display text, so a label only resolves if some prettyString equals the
        // resource string exactly; if nothing matches, type is null.
        val type =
            ShareEntityViewType.values().firstOrNull { it.prettyString == item }
        // The flag is set before the type, so anything reacting to the flag at once may still read
        // the previous type.
        shareViewModel.hasSelectedViewType.value = true
        // A null from the lookup is written here as well, together with the flag set to true.
        shareViewModel.selectedShareViewType.value = type
    }

    /**
     * Set up [RecyclerView] adapter and data set.
     */
    private fun setUpRecyclerView() {
        val items = ShareEntityViewType.values().filter { it != ShareEntityViewType.Header }.map { it.prettyString }

        val dividerItemDecoration = ShareTypeDividerDecoration(requireContext())
        binding.chooseTypeRv.updateItemDecoration(dividerItemDecoration)
        binding.chooseTypeRv.layoutManager = LinearLayoutManager(requireActivity())

        // Headers split the list into administration, info and user sections. Each Item's label is
        // what the click callback later receives.
        val data = listOf(
            SelectShareEntityTypeData.Header(getAppString(R.string.administration)),
            SelectShareEntityTypeData.Item(getAppString(R.string.quotationRequests), R.drawable.book),
            SelectShareEntityTypeData.Item(getAppString(R.string.employees), R.drawable.account),
            SelectShareEntityTypeData.Item(getAppString(R.string.project), R.drawable.format_list_bulleted),
            SelectShareEntityTypeData.Item(getAppString(R.string.allWorkingOrder), R.drawable.book_open_page),
            SelectShareEntityTypeData.Item(getAppString(R.string.customers), R.drawable.account_edit),
            SelectShareEntityTypeData.Item(getAppString(R.string.resources), R.drawable.car),
            SelectShareEntityTypeData.Item(getAppString(R.string.invoices), R.drawable.cart),
            SelectShareEntityTypeData.Item(getAppString(R.string.allScaffold), R.drawable.ic_scaffold),
            SelectShareEntityTypeData.Header(getAppString(R.string.info)),
            SelectShareEntityTypeData.Item(getAppString(R.string.feedback), R.drawable.comment_text),
            SelectShareEntityTypeData.Header(getAppString(R.string.user)),
            SelectShareEntityTypeData.Item(getAppString(R.string.chatRooms), R.drawable.comment_text),
        )

        // The adapter calls selectViewTypeByLabel with the tapped item's label.
        binding.chooseTypeRv.adapter = SelectShareEntityTypeAdapter(data, ::selectViewTypeByLabel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The third argument is false because the fragment manager attaches the returned root
        // itself.
        binding = FragmentSelectShareEntityTypeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, not in onCreateView, so the binding is already set and requireContext() has a
        // context.
        setUpRecyclerView()
    }

    companion object {
        /**
         * Create a fragment.
         */
        fun create(): Fragment {
            // Factory for callers that need a new instance without knowing this concrete class.
            return SelectShareEntityTypeFragment()
        }
    }
}
