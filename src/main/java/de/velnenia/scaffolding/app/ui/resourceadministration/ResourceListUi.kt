/*
 * Shows the resource list in a RecyclerView, fed by the LiveData of a ResourceListViewModel whose
 * values are wrapped in Resource. createView inflates the binding and wires up the adapter and the
 * create button, and onViewCreated starts observing and asks for a refresh. Each value goes
 * through handleResourceStatus to a handler per status, and those handlers call updateUi to refill
 * the nested adapter, set the placeholder, the filter icon and the subtitle, and carry out any
 * pending scroll. The filter starts from Prefs and is saved back there when the user picks one
 * from the toolbar dialog. Creating or editing a resource sets pendingScrollRnr and refreshes, so
 * the next update scrolls to that resource.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.ResourceState
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarTripleLineVH
import de.velnenia.scaffolding.app.ui.dialogs.ResourceLongClickDialog
import de.velnenia.scaffolding.app.ui.dialogs.SelectFilterDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.AdapterType
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.createSnackbar
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.setDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ResourceListUiBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

@SuppressLint("NotifyDataSetChanged")
class ResourceListUi : UI() {
    /**
     * Assigned in createView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resourceListBinding: ResourceListUiBinding
    /**
     * Built with method references, so clicks and long clicks on rows are routed back to this
     * screen.
     */
    private val resourceAdapter =
        ResourceAdapterThreeLines(onClick = ::onClick, onLongClick = ::onLongClick)
    /**
     * Set only in createdMenu and null before then, so the other methods reach these items through
     * safe calls.
     */
    private var searchMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    /**
     * Resource id to scroll to once the next list update arrives; scrollToResource clears it, so
     * the scroll happens only once.
     */
    private var pendingScrollRnr: Long? = null
    /**
     * Starts from the saved Prefs value and is replaced, then saved back, by the filter item's
     * click handler.
     */
    internal var filterState = Prefs.lastResourceState

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // Inflated without a parent because the root is added to the Anko context on the next
        // lines.
        resourceListBinding = ResourceListUiBinding.inflate(LayoutInflater.from(act))
        ui.setToolbarTitle(R.string.manageResources)
        AnkoInternals.addView(ui, resourceListBinding.root)

        // setupViews reads the binding, so it must run after the inflate.
        setupViews()
        return resourceListBinding.root
    }

    private fun setupViews() { resourceListBinding.apply {
        preload.show()
        recyclerView.adapter = resourceAdapter
        recyclerView.setDividerDecoration(act)
        // The create button is visible only when the user holds the create permission.
        floatingActionButton.showIf(can(Permission.adm_res_create))
        floatingActionButton.setOnClickListener { onCreateClicked(it) }
    }
    }

    private fun onCreateClicked(it: View) {
        // The dialog result is cast to CreateEditResourceResult, and nothing further happens when
        // its rnr is null.
        act.launchFullscreenDialog(DialogState.CreateEditResource()) {
            (it as CreateEditResourceResult).rnr?.let {
                onResourceCreated(it)
            }
        }
    }

    // ==============================================================

    @Suppress("DEPRECATION")
    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        searchMenuItem = items[0]
        filterMenuItem = items[1]
        // Both items are created hidden and are shown here only if the adapter already has
        // entries; otherwise updateUi shows them later.
        if (resourceAdapter.itemCount > 0) {
            searchMenuItem!!.show()
            filterMenuItem!!.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        when {
            requestCode == RequestCodes.EditResource && resultCode == Activity.RESULT_OK -> {
                // Falls back to -1 when the result has no "Pnr" extra.
                val rnr = result!!.getLongExtra("Pnr", -1)
                resourceAdapter.invalidatePicture(rnr)
            }
        }
    }

    override fun onSearched(query: String) {
        viewModel.search(query)
        // The subtitle count reflects the adapter as it is now; updateUi sets it again when the
        // searched list arrives.
        updateTitle()
    }

    private fun updateTitle() {
        // With 12 entries the subtitle becomes the filter's text followed by " (12)"; with none it
        // is the filter's text and a trailing space.
        val placeholder = when {
            resourceAdapter.items.isEmpty() -> ""
            else -> "(${resourceAdapter.itemCount})"
        }
        act.supportActionBar!!.setSubtitle("${filterState.toString()} $placeholder")
    }

    // ==============================================================

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)
        // The observer is bound to the activity's lifecycle and is registered before the refresh
        // is requested.
        observeItems()
        viewModel.refresh()
    }

    private val viewModel: ResourceListViewModel by bindViewModel()

    private fun observeItems() {
        viewModel.items.observe(act) { handleResourceStatus(it) }
    }

    private fun handleResourceStatus(resource: Resource<List<ResourceEntry>>) {
        // Any other status is ignored and leaves the screen unchanged.
        when (resource.status) {
            Resource.Status.SUCCESS -> handleSuccess(resource.data)
            Resource.Status.NO_INTERNET -> handleNoInternet(resource.data)
            Resource.Status.LOADING -> handleLoading(resource.data)
            Resource.Status.ERROR -> showError(resource)
            else -> {}
        }
    }

    private fun handleSuccess(data: List<ResourceEntry>?) {
        updateUi(data)
        resourceListBinding.preload.hide()
    }

    private fun handleNoInternet(data: List<ResourceEntry>?) {
        resourceListBinding.preload.hide()
        // The indefinite snackbar stays until dismissed, while any cached data is still shown
        // below it.
        act.createSnackbar(R.string.noInternetConnection, Duration.Indefinite)
        updateUi(data)
        val showPlaceholder = data.isNullOrEmpty()
        if (showPlaceholder) {
            showEmptyState()
        }
    }

    private fun handleLoading(data: List<ResourceEntry>?) {
        // A load with cached entries shows them at once; without entries, only the preload
        // indicator is hidden.
        if (data.isNullOrEmpty()) {
            resourceListBinding.preload.hide()
        } else {
            updateUi(data)
        }
    }

    private fun showError(resource: Resource<List<ResourceEntry>>) {
        resourceListBinding.preload.hide()
        // Relies on an ERROR resource always carrying a message, because of the !!.
        act.showSnackbar(R.string.errorDownloadingResources.s(resource.message!!))
        val showPlaceholder = resource.data.isNullOrEmpty()
        if (showPlaceholder) {
            showEmptyState()
        }
    }

    private fun showEmptyState() {
        resourceListBinding.recyclerView.hide()
        resourceListBinding.placeholder.show()
        resourceListBinding.preload.hide()
    }

    /**
     * A null list leaves the adapter as it was but passes a count of 0 to the placeholder logic.
     */
    private fun updateUi(data: List<ResourceEntry>?) {
        with(data) {
            if (this != null) {
                updateAdapter(this)
            }
            updatePlaceholderVisibility(this?.size ?: 0)
            updateFilterIcon()
            updateTitle()
            // Runs after the adapter update, so the index lookup sees the new items.
            pendingScrollRnr?.let { scrollToResource(it) }
        }
    }

    private fun onResourceCreated(rnr: Long) {
        viewModel.refresh(true)
        // The scroll target is kept until the refreshed list reaches updateUi.
        pendingScrollRnr = rnr
    }

    private fun scrollToResource(rnr: Long) {
        pendingScrollRnr = null
        resourceAdapter.scrollTo(rnr)
    }

    // ==============================================================

    class ResourceAdapterThreeLines(
        private val onClick: (entry: ResourceEntry) -> Unit,
        private val onLongClick: (entry: ResourceEntry) -> Unit,
        var items: List<ResourceEntry> = listOf()
    ) : ProfilePictureAdapter<AvatarTripleLineVH>(items.map { it.id }, AdapterType.Resource) {

        // Item ids are the resource ids, supplied by getItemId, so RecyclerView can track rows
        // across full rebinds.
        init {
            setHasStableIds(true)
        }

        // Linear scan returning the first match; for ids [5, 9, 12] and rnr 9 it returns 1, and it
        // returns -1 when the id is absent.
        fun getIndexOfRnr(rnr: Long): Int {
            items.forEachIndexed { index, resourceEntry ->
                if (resourceEntry.id == rnr) return index
            }
            return -1
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateItems(updatedItems: List<ResourceEntry>) {
            // Replaces the list, passes the new id list to the base adapter, then rebinds every
            // row.
            items = updatedItems
            updateIds(items.map { it.id })
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return items[position].id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarTripleLineVH {
            val root = LayoutInflater.from(context)
                .inflate(R.layout.avatar_triple_line_text, parent, false)

            return AvatarTripleLineVH(root)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: AvatarTripleLineVH, position: Int) {
            val item = items[position]
            holder.apply {
                // For id 42 and kurzname "X" the first line reads "42 - X".
                name.text = "${item.id} - ${item.kurzname}"
                itemView.setOnClickListener {
                    onClick(item)
                }
                bindLabels(item)
                bindLongClick(item)
            }
            forceLoadPicture(item.id, holder.avatar, holder.avatarIcon)
        }

        private fun AvatarTripleLineVH.bindLongClick(item: ResourceEntry) {
            // The long-click listener is attached only with the edit permission; returning true
            // consumes the press, so no ordinary click follows.
            if (can(Permission.adm_res_edit)) {
                itemView.setOnLongClickListener {
                    onLongClick(item)
                    return@setOnLongClickListener true
                }
            }
        }

        private fun AvatarTripleLineVH.bindLabels(item: ResourceEntry) {
            // When both fields are blank, the row shows an italic edit hint and hides the second
            // line; otherwise each line falls back to italic placeholder text.
            if (item.gruppe.isBlank() && item.lagerort.isBlank()) {
                text1.text = R.string.longPressToEdit.s()
                text1.italic()
                text2.hide()
            } else {
                if (item.gruppe.isBlank()) {
                    text1.text = R.string.noGroup.s()
                    text1.italic()
                } else {
                    text1.text = item.gruppe
                    // normal() resets italic styling that a recycled holder may still carry from
                    // an earlier row.
                    text1.normal()
                }
                // Needed because a recycled holder may have had text2 hidden by the both-blank
                // case.
                text2.show()
                if (item.lagerort.isBlank()) {
                    text2.text = R.string.noLocation.s()
                    text2.italic()
                } else {
                    text2.text = item.lagerort
                    text2.normal()
                }
            }
        }

        fun scrollTo(rnr: Long) {
            recyclerView.scrollToPos(getIndexOfRnr(rnr))
        }
    }

    private fun updateFilterIcon() {
        // The outlined icon marks the unfiltered state and the filled icon marks an active filter.
        val drawableRes = if (filterState == ResourceState.All) {
            R.drawable.filter_outline
        } else {
            R.drawable.filter
        }
        // Showing the item here also makes it visible with the first data update.
        filterMenuItem?.show()
        filterMenuItem?.setIcon(drawableRes)
    }

    /**
     * The filter item comes first and the search item second; both start hidden.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> =
        listOf(createFilterItem(this), SearchToolbarItem(hide = true))

    private fun createFilterItem(ui: ResourceListUi) = RegularToolbarItem(
        textResId = R.string.setFilter,
        iconResId = R.drawable.filter_outline,
        hide = true,
        click = {
            val values = ResourceState.values()
            val items: ArrayList<String> = values.mapTo(ArrayList<String>()) { it.toString() }
            val title = R.string.filterResources
            SelectFilterDialog(
                items,
                title,
                ui.act
            ) { filter, _ ->
                ui.filterState = if (filter == null) ResourceState.All else ResourceState .fromPrettyString(filter)
                // Updates the icon, sends the filter to the view model, then saves it so the next
                // visit starts with it.
                ui.updateFilterIcon(); ui.applyFilter(ui.filterState); Prefs.lastResourceState = ui.filterState
                ui.updateTitle()
            }
        }
    )

    fun applyFilter(filter: ResourceState) {
        viewModel.filter(filter)
        updateFilterIcon()
    }

    private fun updatePlaceholderVisibility(count: Int) {
        // The recycler is shown in any case; only the placeholder depends on the count.
        resourceListBinding.placeholder.hideIf(count > 0)
        resourceListBinding.recyclerView.show()
        searchMenuItem?.show()
    }

    private fun onLongClick(entry: ResourceEntry) {
        // The dialog callback reuses onResourceCreated, so the list refreshes and scrolls back to
        // the edited entry.
        ResourceLongClickDialog(entry, act) {
            onResourceCreated(entry.id)
        }
    }

    private fun onClick(resourceEntry: ResourceEntry) {
        // Opens the detail screen for the tapped resource's id.
        act.startAs(ActivityState.ResourceDetailState(resourceEntry.id))
    }

    private fun updateAdapter(data: List<ResourceEntry>) {
        resourceAdapter.updateItems(data)
    }
}
