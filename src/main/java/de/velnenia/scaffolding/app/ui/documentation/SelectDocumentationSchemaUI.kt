/*
 * Shows a refreshable list of documentation schemas for one relation type and opens the
 * create-documentation screen for the schema the user taps. The view model's state LiveData drives
 * the list, the placeholder and the refresh spinner through handleResourceState, while
 * swipe-to-refresh asks the view model to reload. createView must run before onViewCreated,
 * because it initializes the binding that onViewCreated uses. A successful create result is passed
 * back to this activity's caller, which closes this screen.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.documentation.adapter.SchemaListAdapter
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivitySelectDocumentationSchemaBinding
import kotlinx.parcelize.Parcelize
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf

class SelectDocumentationSchemaUI(val params: Companion.Params) : de.velnenia.scaffolding.app.god.UI() {

    private lateinit var binding: ActivitySelectDocumentationSchemaBinding

    /**
     * The view model is created with the relation type from params.relKeys, so this screen lists
     * schemas of that type only.
     */
    private val viewModel: SelectDocumentationSchemaViewModel by bindViewModel { parametersOf(params.relKeys.relType) }
    /**
     * Built lazily on first use in onViewCreated; a row tap hands its schema id to
     * openCreateDocumentation.
     */
    private val schemasAdapter: SchemaListAdapter by lazy { SchemaListAdapter(act, ::openCreateDocumentation) }

    private fun handleResourceState(resource: Resource<List<DynamicDocumentationSchemaEntry>>) {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // The placeholder is visible only when the finished list is null or empty.
                binding.placeholder.showIf(resource.data.isNullOrEmpty())
                binding.root.isRefreshing = false

                schemasAdapter.updateData(resource.data.orEmpty())
            }
            Resource.Status.ERROR -> {
                binding.root.isRefreshing = false

                // With no message the spinner is still stopped, but no snackbar is shown.
                val error = resource.message ?: return
                showSnackbar(R.string.networkErrorException.s(error), binding.root)
            }
            Resource.Status.LOADING -> {
                binding.root.isRefreshing = true

                // Cached entries are shown while loading, but an empty cache leaves the current
                // list as it is instead of clearing it.
                if (resource.data.isNotNullOrEmpty()) schemasAdapter.updateData(resource.data.orEmpty())
            }
            Resource.Status.NO_INTERNET -> {
                binding.root.isRefreshing = false
            }
        }
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.selectDynamicTemplateToolbarTitle)
        ui.setToolbarSubtitle(params.subtitle)
        binding = ActivitySelectDocumentationSchemaBinding.inflate(act.layoutInflater)
        AnkoInternals.addView(ui, binding.root)
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results from other requests are ignored.
        if (requestCode != RequestCodes.CreateDocumentationRequestCode) return

        when (resultCode) {
            Activity.RESULT_OK -> {
                // A created documentation reports success to whoever opened this picker and closes
                // it; result codes other than these two, such as a cancel, do nothing.
                act.setResult(Activity.RESULT_OK)
                act.finish()
            }
            MainActivity.RESULT_FAILED -> {
                Toast.makeText(act, R.string.viewDocumentationListCreateDocumentFailedToast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)

        with(binding) {
            rv.adapter = schemasAdapter

            // Swipe to refresh
            root.setOnRefreshListener { viewModel.refreshSchemas() }

            // Observe live data
            viewModel.state.observe(this@SelectDocumentationSchemaUI.act) { handleResourceState(it) }
        }
    }

    companion object {
        /**
         * Parcelize generates the Parcelable implementation for the relation keys and subtitle.
         */
        @Parcelize
        data class Params(val relKeys: RelKeys, val subtitle: String) : Parcelable
    }

    private fun openCreateDocumentation(id: Long) {
        // The new screen receives the same relation keys and subtitle plus the id of the chosen
        // schema.
        val createParams = CreateDocumentationUI.Companion.CreateDocumentationParams(params.relKeys, id, params.subtitle)
        act.startAs(ActivityState.CreateDocumentationState(createParams))
    }
}
