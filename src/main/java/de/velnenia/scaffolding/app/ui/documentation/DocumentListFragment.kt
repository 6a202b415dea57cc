/*
 * Shows the documentation entries for one relation context and lets the user search, filter,
 * refresh, add and re-share them. Params are read from the fragment arguments and handed to both
 * the adapter and a view model shared with the host activity. In onViewCreated the fragment
 * observes the view model's LiveData, and each emission updates the list, the empty text, the
 * refresh spinner, the filter icon, the toolbar subtitle or an error snackbar. User input goes
 * back the other way: search text and filter results are written into the view model, a swipe asks
 * for a refresh, a long tap opens the group permission dialog and the FAB opens schema selection.
 * The binding exists only between onCreateView and onDestroyView, so all view work must happen
 * inside that window.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.PermissionGroupShareDialog
import de.velnenia.scaffolding.app.ui.documentation.adapter.DocumentListAdapter
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.VirtualAssistant
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hideFabOnScroll
import de.velnenia.scaffolding.app.utilities.extensions.onQueryListener
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.FragmentDocumentListBinding
import kotlinx.parcelize.Parcelize
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class DocumentListFragment : Fragment() {

    companion object {
        /**
         * Stores Params under the key "params", which the lazy params property reads back, so an
         * instance created without init throws on first access to params.
         */
        fun init(params: Params) = DocumentListFragment().apply {
            arguments = bundleOf("params" to params)
        }

        @Parcelize
        sealed class Params(open val relKeys: RelKeys) : Parcelable {

            /**
             * Only ForProjectWoDetail yields a list here; the other two subclasses always give
             * null.
             */
            val associatedWosList: List<String>?
                get() = (this as? ForProjectWoDetail)?.associatedWos

            @Parcelize
            data class ForProjectWoDetail(
                override val relKeys: RelKeys,
                val associatedWos: List<String>? = null,
                val subtitle: String
            ) : Params(relKeys)

            @Parcelize
            data class ForCustomerDetail(
                override val relKeys: RelKeys,
                val customerNo: Long
            ) : Params(relKeys)

            @Parcelize
            data class EmployeeDocuments(override val relKeys: RelKeys) : Params(relKeys)
        }
    }

    /**
     * Being lazy, the arguments are read on first use rather than at construction, when init has
     * not yet set them; a missing or null entry throws IllegalArgumentException.
     */
    val params: Params by lazy { requireArguments().getParcelable<Params>("params") ?: throw IllegalArgumentException("DocumentList Parameters are not set") }

    /**
     * Starts with an empty list, and onDocumentsChanged replaces its contents each time
     * vm.documents emits.
     */
    val adapter: DocumentListAdapter by lazy { DocumentListAdapter(emptyList(), requireActivity(), params.relKeys, ::onDocumentClick) }

    /**
     * Scoped to the activity, so the Params passed here take effect only when the activity has no
     * instance yet.
     */
    private val vm: DocumentListViewModel by sharedViewModel { parametersOf(params) }

    /**
     * Filled from vm.toolbarTitle and passed on when opening a document or schema selection; it
     * stays empty until the first emission.
     */
    var subTitle: String = ""

    private fun updateFilterIcon(data: DocumentListFilterData) {
        // Does nothing until onCreateOptionsMenu has assigned filterMenuItem.
        filterMenuItem?.setIcon(if (DocumentListFilterData.isEmptyFilterData(data)) R.drawable.filter_outline else R.drawable.filter)
    }

    private fun openFilterDialog(item: MenuItem): Boolean {
        // Seeds the dialog with the current filter so it reopens with the user's last choices, and
        // the result is cast to DocumentListFilterData before it is applied.
        val filterParams = DocumentListFilterUI.Companion.FilterDocumentationParams(params.relKeys, vm.latestFilterData)
        launchFullscreenDialog(requireActivity(), DialogState.DocumentListFilter(filterParams)) { result -> (result as DocumentListFilterData).applyFilter() }
        return true
    }


    private fun onDocumentClick(documentId: String) {
        requireActivity().startAs(ActivityState.DocumentationDetailState(DocumentDetailParams.getParams(documentId, subTitle)))
    }

    private fun openSchemaSelection() {
        startAs(ActivityState.SelectDocumentationSchemaState(SelectDocumentationSchemaUI.Companion.Params(params.relKeys, subTitle)))
    }

    private fun DocumentListFilterData.applyFilter() {
        // Writing filterData fires the observer set up in observeFilterData, which swaps the
        // filter icon.
        vm.filterData.value = this
    }

    private fun updateToolbarSubtitle(newSubtitle: String) {
        val actionBar: ActionBar? = (requireActivity() as AppCompatActivity).supportActionBar
        subTitle = newSubtitle
        // The subtitle is written only while the action bar shows this list's title, so another
        // screen's toolbar keeps its own, but subTitle is stored in every case.
        if (actionBar?.title == getAppString(R.string.viewDocumentationListToolbarName)) {
            actionBar.subtitle = newSubtitle
        }
    }

    private fun onDocumentsChanged(newList: List<DocumentEntry>) {
        adapter.updateAdapter(newList)
        binding.noDocuText.showIf(newList.isEmpty())
    }

    private var _binding: FragmentDocumentListBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding: FragmentDocumentListBinding get() = _binding!!
    var filterMenuItem: MenuItem? = null // late initialized

    private fun updateRefreshStatus(shouldRefresh: Boolean) {
        binding.swipe2Refresh.isRefreshing = shouldRefresh
    }

    private fun showChangePermissionError(@StringRes stringRes: Int?) {
        // A null resource means there is nothing to report, so no snackbar appears.
        stringRes?.let { Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show() }
    }

    private fun setupRecyclerView() {
        binding.rv.adapter = adapter
        binding.rv.addStickyHeaders(adapter)
    }

    private fun setupFab() {
        // The FAB is visible if the user may add either checkbox or text documentation.
        binding.fab.showIf(canAny(Permission.documentation_add_checkboxes, Permission.documentation_add_text))
        binding.rv.hideFabOnScroll(binding.fab)
        binding.fab.setOnClickListener { openSchemaSelection() }
    }

    private suspend fun showChangePermissionsOnDocumentDialog(document: DocumentEntry) {
        val permissionGroups = vm.fetchPermissions()

        // An empty result only adds a toast, and the dialog is still built with no groups to
        // choose from.
        if (permissionGroups.isEmpty()) {
            Toast.makeText(requireActivity(), R.string.no_permission_group_found, (Toast.LENGTH_SHORT)).show()
        }

        PermissionGroupShareDialog(
            requireActivity(),
            R.string.documentGroupPermissionsDialogTitle,
            permissionGroups,
            document.groupIds.map { it.toInt() },
            { selectedGroups: List<Int> -> vm.updateDocPermissionGroupIds(document, selectedGroups.map { group -> group.toLong() }) }
        )
    }

    private fun showVirtualAssistantIfNeeded() {
        val fab = binding.fab
        // Runs only until the preference records the tour as seen, and never when the virtual
        // assistant permission is forbidden.
        if (!Prefs.hasSeenInitialVirtualAssistant && !forbidden(Permission.user_help_virtual_assistant)) {
            lifecycleScope.launchWhenCreated {
                VirtualAssistant.showSequence(
                    requireActivity(),
                    arrayOf(
                    VirtualAssistant.Content(fab, getAppString(R.string.virtualAssistantHello), VirtualAssistant.Action.THUMBS_UP),
                    VirtualAssistant.Content(fab, getAppString(R.string.virtualAssistantFab), VirtualAssistant.Action.BOTTOM_RIGHT)
                    )
                )
                // The flag and the FAB click come after showSequence, so the tour ends by opening
                // schema selection through the FAB listener.
                Prefs.hasSeenInitialVirtualAssistant = true
                fab.callOnClick()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Creation and detail results share one handling path; result codes other than OK and
            // RESULT_FAILED are ignored.
            RequestCodes.CreateDocumentationRequestCode, RequestCodes.DocumentationDetailRequestCode -> when (resultCode) {
                Activity.RESULT_OK -> Toast.makeText(requireActivity(), R.string.viewDocumentationListCreateDocumentSuccessToast, Toast.LENGTH_SHORT).show()
                // result code for a failed document creation
                MainActivity.RESULT_FAILED -> Toast.makeText(requireActivity(), R.string.viewDocumentationListCreateDocumentFailedToast, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_document_list, menu)
        (menu.findItem(R.id.search).actionView as SearchView).onQueryListener(vm::search)
        // Stored so updateFilterIcon can change the icon later, when filterData emits.
        filterMenuItem = menu.findItem(R.id.filter)
        filterMenuItem?.setOnMenuItemClickListener { openFilterDialog(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment, and
        // neither search nor filter appears.
        setHasOptionsMenu(true)
        _binding = FragmentDocumentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views after they are destroyed, and
        // binding accesses from then on throw.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showVirtualAssistantIfNeeded()
        setupRecyclerView()
        setupFab()
        observeFilterData()
        // All observers use viewLifecycleOwner, so they stop together with the view and never
        // touch a cleared binding.
        vm.toolbarTitle.observe(viewLifecycleOwner) { updateToolbarSubtitle(it.orEmpty()) }

        binding.swipe2Refresh.setOnRefreshListener { vm.refreshData() }
        vm.documents.observe(viewLifecycleOwner) { onDocumentsChanged(it) }
        vm.refreshStatus.observe(viewLifecycleOwner) { updateRefreshStatus(it) }
        vm.changePermissionErrorToast.observe(viewLifecycleOwner) { showChangePermissionError(it) }
        // Long taps do nothing without the access rights permission; the dialog runs in a
        // coroutine because fetching permission groups suspends.
        adapter.onLongTap = {
            if (can(Permission.dyn_documents_give_access_rights)) {
                lifecycleScope.launchWhenCreated { showChangePermissionsOnDocumentDialog(it) }
            }
        }
    }

    private fun observeFilterData() {
        vm.filterData.observe(viewLifecycleOwner) { updateFilterIcon(it) }
    }
}
