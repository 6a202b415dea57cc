/*
 * Shows one scaffold's details. It reads its params from the fragment arguments and observes the
 * activity-shared view model for scaffold and media state. On each loaded state it fills the text
 * rows, the action bar and row visibility, plus a map when GPS data exists. The options menu
 * offers a choice to create a working order or to add a scaffold part; adding a part first syncs
 * an unsynced parent, then posts the part and opens its detail screen. The scaffold and
 * customerName fields are only set once a loaded state arrives, so the menu, map callback and part
 * creation do nothing useful before that.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import kotlinx.coroutines.launch
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.controller.customer.setMapPosition
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.postScaffoldPart
import de.velnenia.scaffolding.app.network.postUnsyncedScaffoldItems
import de.velnenia.scaffolding.app.ui.workingorderdetail.GalleryShowMoreTileAdapter
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.toHumanReadableDate
import de.velnenia.scaffolding.app.utilities.toast
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.selectedItemIndex
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.setItems
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.createDismissibleProgressDialog
import de.velnenia.scaffolding.app.utilities.view.createMediaRow
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.DialogIncreaseScaffoldPartNumberBinding
import de.velnenia.scaffolding.databinding.FragmentScaffoldDetailBinding
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class ScaffoldDetailFragment : Fragment(), OnMapReadyCallback {

    /**
     * Last scaffold from a Loaded state, set in bindDetails; null until then, and read by the menu
     * handler, onPositive and onMapReady.
     */
    private var scaffold: ScaffoldEntry? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentScaffoldDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Read on first use from the arguments under EXTRA_INPUT, which init puts there; a fragment
     * built without that parcelable fails here with an exception.
     */
    private val params by lazy {
        requireArguments().getParcelable<ActivityState.ScaffoldDetailParams>(EXTRA_INPUT)
                ?: throw IllegalArgumentException("Params must not be null")
    }

    /**
     * The lazy block runs once per fragment instance and wires the adapter into the RecyclerView
     * of the view that exists at that moment; onViewCreated reattaches it for later views.
     */
    private val mediaAdapter: GalleryShowMoreTileAdapter by lazy {
        val adapter = GalleryShowMoreTileAdapter(params.keys, true, requireActivity())
        binding.rv.layoutManager = adapter.getPhotoLayoutManager(requireContext())
        binding.rv.adapter = adapter
        adapter
    }

    /**
     * Scoped to the activity through Koin, so other fragments of the same activity get the same
     * instance; params are only passed when it is first created.
     */
    private val viewModel: ScaffoldDetailViewModel by sharedViewModel { parametersOf(params) }

    /**
     * The label is built once, when the choice is constructed, and is what the single-choice
     * dialog shows.
     */
    sealed class DialogChoice(val formattedString: String) {
        data class CreateWo(val scaffold: ScaffoldEntry) :
            DialogChoice(
                getFormattedString(
                    R.string.createWorkingOrderForScaffold,
                    scaffold.generateId(),
                    scaffold.location
                )
            )

        /**
         * The label names the next part number: rvaufnr 12, rvteilaufnr 3 and rvuaufnr 1 give
         * 12-4-1.
         */
        data class IncreaseScaffoldNumber(val scaffold: ScaffoldEntry) :
            DialogChoice(
                getFormattedString(
                    R.string.increaseScaffoldPart,
                    "${scaffold.rvaufnr}-${scaffold.rvteilaufnr + 1}-${scaffold.rvuaufnr}"
                )
            )
    }

    /**
     * The list order is the dialog's item order, and showSingleChoiceDialog maps the selected
     * index back into this same list; without adm_wo_create only the part option is offered.
     */
    private fun buildChoices(scaffold: ScaffoldEntry): List<DialogChoice> {
        return if (can(Permission.adm_wo_create)) {
            listOf(
                DialogChoice.CreateWo(scaffold),
                DialogChoice.IncreaseScaffoldNumber(scaffold)
            )
        } else {
            listOf(
                DialogChoice.IncreaseScaffoldNumber(scaffold)
            )
        }
    }

    private fun ScaffoldEntry.toLatLng(): LatLng? {
        return if (latitude != null && longitude != null) {
            LatLng(latitude!!, longitude!!)
        } else {
            null
        }
    }

    /**
     * index is the apiType of the chosen ScaffoldType. A synced scaffold is posted directly, with
     * the current network state. An unsynced one is synced first: if that fails, the part is
     * posted against the original entry with the network flag false; otherwise it is posted
     * against the synced copy.
     */
    suspend fun onPositive(index: Int) {
        val dialog = createDismissibleProgressDialog(
            requireContext(),
            R.string.createScaffoldPartDialogTitle
        )

        val scaffold = scaffold ?: return

        val createdPart: ScaffoldEntry? = if (scaffold.synced) {
            postScaffoldPart(index, scaffold, App.isNetworkAvailable())
        } else {
            val (success, newScaffold) = syncParentScaffold(scaffold)
            if (!success) {
                postScaffoldPart(index, scaffold, false)
            } else {
                postScaffoldPart(index, newScaffold!!, App.isNetworkAvailable())
            }
        }

        // The progress dialog is closed before the result is handled, whether the post succeeded
        // or not.
        dialog.dismiss()
        onScaffoldPartIncreased(createdPart)
    }

    /**
     * A null entry means the part could not be created; otherwise the new part's detail screen
     * opens and a success toast follows.
     */
    private fun onScaffoldPartIncreased(scaffoldEntry: ScaffoldEntry?) {
        if (scaffoldEntry == null) {
            toast(R.string.failureIncreasingScaffoldPart)
        } else {
            openScaffoldDetail(scaffoldEntry)
            toast(R.string.scaffoldCreateSuccess)
        }
    }

    /**
     * Without network it returns (false, original) and makes no call. Otherwise it uploads every
     * unsynced item under the project key relKey1 and picks the returned entry with the same
     * offlineId. The success flag is passed through as reported, and first throws if no entry
     * matches.
     */
    suspend fun syncParentScaffold(scaffold: ScaffoldEntry): Pair<Boolean, ScaffoldEntry?> {
        if (!requireActivity().isNetworkAvailable()) {
            return Pair(false, scaffold)
        }
        val rel1Key = params.keys.relKey1
        val result = postUnsyncedScaffoldItems(rel1Key)
        val success = result.first
        val scaffolds = result.second
        return Pair(
            success,
            scaffolds.first { it.offlineId == scaffold.offlineId }
        )
    }

    /**
     * Lists every ScaffoldType by localized name and preselects the last one.
     */
    private fun increaseScaffoldPartNumber() {
        val availableTypes = ScaffoldType.values()
        val binding: DialogIncreaseScaffoldPartNumberBinding =
            DialogIncreaseScaffoldPartNumberBinding.inflate(
                layoutInflater
            )

        binding.selectScaffoldTyp.setItems(availableTypes.map { it.localizedString })
        binding.selectScaffoldTyp.setText(availableTypes.last().localizedString, false)

        Dialog.show(requireContext()) {
            titleRes = R.string.selectScaffoldType
            view = binding.root
            negativeAction = Dialog.ButtonAction.cancel()
            positiveAction = Dialog.ButtonAction(R.string.apply) {
                // The selected type is found by comparing the field's text with the localized
                // names; first throws if the text matches none.
                val selectedType = availableTypes.first {
                    it.localizedString == binding.selectScaffoldTyp.text()
                }

                // Launched in the fragment's lifecycleScope, so the network work is cancelled if
                // the fragment is destroyed.
                this@ScaffoldDetailFragment.lifecycleScope.launch {
                    onPositive(selectedType.apiType)
                }
            }
        }
    }

    /**
     * Media updates are ignored while the scaffold itself is still loading; the progress bar
     * follows only the media loading flag.
     */
    private fun onMediaStateChanged(mediaState: ScaffoldMediaState) {
        if (!mediaState.isEntityLoading) {
            binding.pb.showIf(mediaState.isMediaLoading)
            mediaAdapter.setFromItemList(
                params.keys,
                mediaState.serverFiles,
                mediaState.ownFiles
            )
        }
    }

    /**
     * Only a Loaded state changes the screen; Loading leaves the previous content in place.
     */
    private fun onScaffoldStateChanged(viewState: ScaffoldViewState) {
        when (viewState) {
            is ScaffoldViewState.Loaded -> {
                updateActionBar(
                    viewState.scaffold,
                    viewState.customerName ?: "",
                    viewState.projectTitle ?: ""
                )
                // bindDetails stores scaffold and customerName, which the menu and map callback
                // read later.
                bindDetails(viewState)
                setRowListeners(viewState)
                bindVisibility(viewState)
                // The gallery toolbar shows the generated id and project title, for example
                // "12-3-1 - Bridge".
                mediaAdapter.toolbarTitle =
                    viewState.scaffold.generateId() + " - " + viewState.projectTitle
            }
            ScaffoldViewState.Loading -> Unit
        }
    }

    /**
     * Clicks before the first Loaded state are consumed and do nothing; returning true marks the
     * item as handled.
     */
    private fun onCreateWoMenuClicked(item: MenuItem): Boolean {
        val scaffold = scaffold ?: return true
        showSingleChoiceDialog(buildChoices(scaffold)) { selected ->
            when (selected) {
                is DialogChoice.CreateWo -> {
                    // Creating a working order needs network; the new activity gets the customer
                    // name, project key and scaffold intnr as extras.
                    if (App.isNetworkAvailable()) {
                        requireActivity().startActivity<CreateWorkingOrderActivity>(
                            "customer" to customerName,
                            "project" to params.keys.relKey1,
                            "linkedScaffoldId" to scaffold.intnr
                        )
                    } else {
                        showSnackbar(R.string.needInternet)
                    }
                }
                is DialogChoice.IncreaseScaffoldNumber -> increaseScaffoldPartNumber()
            }
        }
        return true
    }

    private fun applyTextStyles() {
        TextViewCompat.setTextAppearance(binding.gps.subject, R.style.regularPrimary14)
        TextViewCompat.setTextAppearance(binding.linkedSecurityBox.subject, R.style.regularPrimary14)
    }

    /**
     * The static labels and icon are set once per view, independent of the loaded data.
     */
    private fun bindLabels() {
        binding.type.subject.setText(R.string.scaffoldType)
        binding.plannedStart.subject.setText(R.string.plannedScaffoldDate)
        binding.order.subject.setText(R.string.scaffoldOrderText)
        binding.linkedSecurityBox.subject.setText(R.string.scaffoldDetailLinkedSecurityBoxRowSubject)
        binding.linkedSecurityBox.body.setText(R.string.scaffoldDetailLinkedSecurityBoxRowBody)
        binding.description.subject.setText(R.string.scaffoldShortDesc)
        binding.detailDescription.subject.setText(R.string.scaffoldDetailDesc)
        binding.gps.subject.setText(R.string.scaffoldDetailGpsSubject)
        binding.gps.icon.setImageDrawableTinted(R.drawable.all_google_maps, R.color.secondaryText)
    }

    /**
     * Each optional row is hidden when its value is null or blank; the GPS row and the map appear
     * only when the scaffold has GPS data.
     */
    private fun bindVisibility(viewState: ScaffoldViewState.Loaded) {
        val scaffold = viewState.scaffold
        binding.linkedSecurityBox.root.hideIf(viewState.linkedSecurityBox == null)
        binding.description.root.hideIf(viewState.scaffold.description.isBlank())
        binding.detailDescription.root.hideIf(viewState.scaffold.detailDescription.isBlank())
        binding.order.root.hideIf(scaffold.orderNumber.isBlank())
        binding.location.hideIf(scaffold.location.isBlank())
        binding.gps.root.showIf(scaffold.hasGpsData())
        binding.mapView.showIf(scaffold.hasGpsData())
    }

    private fun setRowListeners(viewState: ScaffoldViewState.Loaded) {
        // The listener checks for a linked box at click time and does nothing without one.
        binding.linkedSecurityBox.root.makeClickableWithRipple {
            viewState.linkedSecurityBox?.let {
                startAs(ActivityState.SecurityBoxDetail(it.id))
            } ?: Unit
        }
    }

    /**
     * Each Loaded state with GPS data puts a fresh SupportMapFragment into the map container,
     * replacing the previous one. getMapAsync then calls onMapReady, which reads the scaffold
     * stored at the top of this method.
     */
    private fun bindDetails(viewState: ScaffoldViewState.Loaded) {
        scaffold = viewState.scaffold
        customerName = viewState.customerName ?: ""

        binding.customerName.setText(viewState.customerName)
        binding.projectName.setText(viewState.projectTitle)

        val scaffoldEntry = viewState.scaffold
        binding.displayedText.setText(scaffoldEntry.displayedString)
        binding.location.setText(scaffoldEntry.location)
        binding.type.body.setText(scaffoldEntry.type()?.localizedString ?: getAppString(R.string.notSet))
        binding.plannedStart.body.setText(
            scaffoldEntry.date.toHumanReadableDate(
                DisplayOption.ServerDay
            )
        )
        binding.order.body.setText(scaffoldEntry.orderNumber)
        if (scaffoldEntry.hasGpsData()) {
            val supportMapFragment = SupportMapFragment()
            with(childFragmentManager.beginTransaction()) {
                replace(binding.mapView.id, supportMapFragment)
                commit()
            }
            supportMapFragment.getMapAsync(this)

            // Produces two lines, the longitude label with its value, then the latitude label with
            // its value.
            binding.gps.body.text =
                "${getAppString(R.string.createScaffoldGpsLongitude)}: " +
                        "${scaffoldEntry.longitude} \n" +
                        "${getAppString(R.string.createScaffoldGpsLatitude)}: " +
                        scaffoldEntry.latitude
        }
        binding.description.body.setText(viewState.scaffold.description)
        binding.detailDescription.body.setText(viewState.scaffold.detailDescription)
    }

    /**
     * The container is shown and the media row built only with media_add permission; this needs
     * binding, so it runs after inflation.
     */
    private fun setupMediaRow() {
        val mediaRowContainer = binding.mediaRowContainer
        mediaRowContainer.showIf(can(Permission.media_add))
        if (can(Permission.media_add)) {
            mediaRowContainer.createMediaRow(requireActivity(), params.keys, this)
        }
    }

    /**
     * The title is the view label plus the generated id; the subtitle is the project title
     * followed by the customer name, with empty strings when either is missing.
     */
    private fun updateActionBar(
        scaffold: ScaffoldEntry,
        customerName: String,
        projectTitle: String
    ) {
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(
                getAppString(R.string.viewScaffold) + " " + scaffold.generateId()
                )

        (requireActivity() as AppCompatActivity).supportActionBar?.setSubtitle(
                projectTitle + " " + customerName
                )
    }

    /**
     * Opens a new detail screen for the given entry, keyed by its relKeys and generated id.
     */
    private fun openScaffoldDetail(scaffoldEntry: ScaffoldEntry) {
        startAs(
            requireActivity() as AppCompatActivity,
            ActivityState.ViewScaffoldDetailState(
                ActivityState.ScaffoldDetailParams(
                    keys = scaffoldEntry.relKeys,
                    scaffoldId = scaffoldEntry.generateId()
                )
            )
        )
    }

    private fun observeScaffold() {
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added for a new view.
        viewModel.scaffoldViewState.observe(viewLifecycleOwner, ::onScaffoldStateChanged)
    }

    private fun observeMedia() {
        viewModel.mediaViewState.observe(viewLifecycleOwner, ::onMediaStateChanged)
    }

    /**
     * The dialog shows the labels in list order.
     */
    private fun showSingleChoiceDialog(
        list: List<DialogChoice>,
        function: (choice: DialogChoice) -> Unit
    ) {
        val choices = list.map { it.formattedString }
        Dialog.show(requireContext()) {
            titleRes = R.string.pickAction

            negativeAction = Dialog.ButtonAction.cancel()
            positiveAction = Dialog.ButtonAction.ok {
                // The selected index is looked up in the same list, so labels and choices stay
                // aligned; an index outside the list closes the dialog without calling function.
                val selectedItem = list.getOrNull(it.selectedItemIndex) ?: return@ok
                function.invoke(selectedItem)
            }

            choiceStyle = Dialog.ChoiceStyle.SingleChoice(choices)
        }
    }

    /**
     * Set from the loaded state in bindDetails and sent as the customer extra when a working order
     * is created; empty until then.
     */
    private var customerName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScaffoldDetailBinding.inflate(layoutInflater)
        setupMediaRow()
        // Needed so onCreateOptionsMenu is called and the menu item appears.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_scaffold_detail, menu)
        // Only the first item of the inflated menu gets the handler that opens the choice dialog.
        menu.getItem(0)?.setOnMenuItemClickListener { item ->
            onCreateWoMenuClicked(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTextStyles()
        bindLabels()
        // Needed because the lazy adapter block runs only once: after the view is recreated, the
        // new RecyclerView would otherwise have no adapter.
        binding.rv.layoutManager = mediaAdapter.getPhotoLayoutManager(requireContext())
        binding.rv.adapter = mediaAdapter
        observeScaffold()
        observeMedia()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view through the lazy property, so it is detached from the old
        // RecyclerView before the binding is dropped.
        binding.rv.adapter = null
        _binding = null
    }

    /**
     * Turns off the zoom buttons and map toolbar but keeps pinch zoom. The map is positioned only
     * when the stored scaffold has both latitude and longitude.
     */
    override fun onMapReady(map: GoogleMap) {
        with(map) {
            setBuildingsEnabled(true)
            uiSettings.setZoomControlsEnabled(false)
            uiSettings.setMapToolbarEnabled(false)
            uiSettings.setZoomGesturesEnabled(true)
            val scaffoldLatLng = scaffold?.toLatLng()
            if (scaffoldLatLng != null) {
                setMapPosition(this, null, scaffoldLatLng)
            }
        }
    }

    companion object {
        const val EXTRA_INPUT = "extra_input"
        /**
         * Puts params into the arguments under EXTRA_INPUT, where the lazy params property reads
         * them back.
         */
        fun init(params: ActivityState.ScaffoldDetailParams) = ScaffoldDetailFragment().apply {
            val bundle = bundleOf(EXTRA_INPUT to params)
            arguments = bundle
        }
    }
}
