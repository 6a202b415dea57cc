/*
 * Shows the detail screen for a project, a working order or a standalone travel, filled from the
 * arguments that `DetailFragment.init` puts in a bundle. `onCreateView` turns those arguments into
 * `extras`, loads the bookable and builds the views. `onViewCreated` then attaches the photo
 * adapter, observes the view model's state, sets up the punch-clock controls and the state bar,
 * and registers an observer for time and working-order changes. Between `onResume` and `onPause`
 * an extra observer refreshes the files when photos change. `handleActivityResult` on the hosting
 * activity sends results back into the fragment.
 */
package de.velnenia.scaffolding.app.ui.detailview

import android.app.Activity
import android.content.Intent
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.dialogs.AskToTurnOnBluetoothDialog
import de.velnenia.scaffolding.app.ui.workingorderdetail.handleBluetoothRequest
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.handleMediaResult
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderdetail.hasOwnStateBar
import de.velnenia.scaffolding.app.activity.workingorderdetail.hideTimeControlsIfNecessary
import de.velnenia.scaffolding.app.activity.workingorderdetail.setPunchClockClickListeners
import de.velnenia.scaffolding.app.activity.workingorderdetail.updateTimeControl
import de.velnenia.scaffolding.app.activity.workingorderdetail.updateUiAfterChange
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.ui.workingorderdetail.DetailFragmentViews
import de.velnenia.scaffolding.app.ui.workingorderdetail.GalleryShowMoreTileAdapter
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderdetail.createDetailViews
import de.velnenia.scaffolding.app.ui.workingorderdetail.updateViews
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.utilities.ContentObserver_
import de.velnenia.scaffolding.app.utilities.StateBar
import de.velnenia.scaffolding.app.utilities.StateBarViews
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.extensions.TapTargetContent
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.displayFileUploadDialog
import de.velnenia.scaffolding.app.utilities.extensions.displayTapTarget
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.getDisplayText
import de.velnenia.scaffolding.app.utilities.getLightResource
import de.velnenia.scaffolding.app.utilities.getTrafficLightColor
import de.velnenia.scaffolding.app.utilities.launchScreenForBookable
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.setupStateBar
import de.velnenia.scaffolding.app.utilities.stopRefreshThread
import de.velnenia.scaffolding.app.utilities.validateDayStartedViews
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import kotlinx.coroutines.launch

/**
 * Picks a branch by request code. The security-box, Bluetooth-enable and Bluetooth-dialog branches
 * only act on `RESULT_OK` and drop any other result. Every other code goes to `handleMediaResult`
 * together with `keys`. The Bluetooth branch reads `detailFragment.extras`, so the fragment must
 * already have run `onCreateView`.
 */
fun DetailActivity.handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, keys: RelKeys) {
    when {
        requestCode == RequestCodes.SecurityBoxDetail -> {
            // Result from Security Box
            if (resultCode == Activity.RESULT_OK) {
                detailFragment.updateSecurityBoxRow()
            }
        }
        requestCode == RequestCodes.RequestEnableBluetooth -> {
            if (resultCode == Activity.RESULT_OK) {
                handleBluetoothRequest(resultCode, detailFragment.extras.ktr, detailFragment.extras.aanr)
            }
        }
        requestCode == RequestCodes.StartRequestBluetoothDialog -> {
            if (resultCode == Activity.RESULT_OK) {
                AskToTurnOnBluetoothDialog.show(this)
            }
        }
        else -> this.handleMediaResult(requestCode, resultCode, data, keys)
    }
}

open class DetailFragment : PunchClockFragment(), StateBar {
    /**
     * These lateinit fields are set in `onAttach` and `onCreateView`, or by the helper functions
     * those call. Reading one of them earlier throws.
     */
    override lateinit var extras: DetailExtras
    override lateinit var activity_: ScopeActivity
    override lateinit var views: StateBarViews
    override lateinit var detailViews: DetailFragmentViews
    override var bookable: BookableEntity? = null
    /**
     * Holds the observers registered in `onResume`; `onPause` unregisters them and empties the
     * list.
     */
    private val contentObservers = mutableListOf<ContentObserver_>()
    /**
     * Set after the state bar is built in `onViewCreated`, so the `onResume` that follows does not
     * validate the day-started views a second time.
     */
    private var skipNextResumeRefresh = false

    /**
     * Chains two tap targets. The media-row target goes first and starts the punch-clock target
     * from its callback. With no media row, or once it has been seen, the punch-clock target is
     * shown right away. The early return covers a fragment that is no longer attached when this
     * runs 300 ms after `onCreateView`.
     */
    private fun showMediaRowTapTarget() {
        if (activity == null) return
        val mediaRowImage = detailViews.punchClock.mediaRow?.media
        val defaultColor = activity_.getColorRes(R.color.punchClockDefault, 244)
        if (mediaRowImage != null && !Prefs.hasSeenMediaRowTapTarget) {
            val white = activity_.getColorRes(R.color.white)
            val tapTargetContent = TapTargetContent(
                titleRes = R.string.documentation,
                bodyRes = R.string.tapTargetDocumentation,
                focalColor = defaultColor,
                iconRes = R.drawable.camera,
                iconColor = white,
            )
            activity.displayTapTarget(mediaRowImage, tapTargetContent) {
                // The seen flag and the next target are handled inside the callback, so the two
                // targets never show at the same time.
                Prefs.hasSeenMediaRowTapTarget = true
                displayPunchClockTapTarget(defaultColor)
            }
        } else {
            displayPunchClockTapTarget(defaultColor)
        }
    }

    private fun displayPunchClockTapTarget(defaultColor: Int) {
        // Shown only when the user has the punch-clock permission, has not seen it yet and the
        // screen is not a standalone travel.
        if (can(Permission.hours_punchclock) && !Prefs.hasSeenPunchClockTapTarget && !extras.isStandaloneTravel) {
            val punchClockTapTarget = detailViews.punchClock.workLayout
            val tapTargetContent = TapTargetContent(
                titleRes = R.string.timeTracking,
                bodyRes = R.string.tapTargetTimeTracking,
                focalColor = defaultColor,
            )
            activity.displayTapTarget(punchClockTapTarget, tapTargetContent) {
                Prefs.hasSeenPunchClockTapTarget = true
            }
        }
    }

    /**
     * One instance is registered on two URIs in `onViewCreated` and unregistered in
     * `onDestroyView`. Any change runs `updateUiAfterChange`.
     */
    private val bookingObserver = ContentObserver_({ updateUiAfterChange() })

    /**
     * Shows the spinner and returns while the bookable is loading. A loaded bookable replaces the
     * field and refreshes the views. Without one, a toast names the missing kind with the compound
     * key, the activity is finished and an error is logged. Relation types other than project and
     * working order fall through to the quotation-request text.
     */
    private fun onViewStateChanged(state: DetailViewState) {
        detailViews.spinner.showIf(state.isLoadingBookable)

        if (state.isLoadingBookable) return

        val bookable = state.bookable

        if (bookable != null) {
            this@DetailFragment.bookable = bookable
            updateViews(state)
        } else {
            val typeName = when (keys.relType) {
                RelType.Project -> getString(R.string.detailFragmentMissingProject, keys.compoundKey)
                RelType.WorkingOrder -> getString(R.string.detailFragmentMissingWorkingOrder, keys.compoundKey)
                else -> getString(R.string.detailFragmentMissingQuotationRequest, keys.compoundKey)
            }
            Toast.makeText(requireActivity(), typeName, Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            derror("missing bookable for $extras")
        }
    }

    override fun clickedTeamComposer() {
        super<StateBar>.clickedTeamComposer()
    }

    override fun clickedBookable(bookable: BookableEntity) {
        launchScreenForBookable(bookable)
    }

    override val stateBar = this
    /**
     * Emptying the list matters because `onResume` registers `contentObservers[0]`, which must be
     * the observer it has just added.
     */
    private fun unregisterContentObservers() {
        contentObservers.forEach { contentObserver ->
            requireActivity().contentResolver.unregisterContentObserver(contentObserver)
        }
        contentObservers.clear()
    }

    /**
     * Paired with the registration in `onViewCreated`, so the booking observer follows the view's
     * lifetime rather than pause and resume.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().contentResolver.unregisterContentObserver(bookingObserver)
    }

    /**
     * The superclass call runs first and its answer is returned. Home acts as back, and any other
     * item id throws, so each new menu item needs its own branch here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val answer = super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> requireActivity().onBackPressed()
            else -> throw RuntimeException("$item is not handled yet!")
        }
        return answer
    }

    override fun onPause() {
        super.onPause()
        unregisterContentObservers()
        // The refresh thread is only stopped when this fragment owns its state bar.
        if (this.hasOwnStateBar()) stopRefreshThread()
    }

    /**
     * Each resume adds a new observer and registers it on the photo URI, so a photo change calls
     * `vm.refreshFiles()`. Since `onPause` empties the list, index 0 is always the observer added
     * on this resume.
     */
    override fun onResume() {
        super.onResume()
        with(extras) {
            contentObservers += ContentObserver_({ vm.refreshFiles() })
            registerContentObserver(Contract.PhotoEntryUri, contentObservers[0])
        }


        if (skipNextResumeRefresh) {
            skipNextResumeRefresh = false
        } else {
            if (hasOwnStateBar()) validateDayStartedViews()
        }
    }

    /**
     * Resolved on each access, which has to happen while a view exists, since viewLifecycleOwner
     * throws otherwise.
     */
    override val coroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    /**
     * Does nothing without a security-box row. Otherwise it loads the state for project `ktr` in
     * the view's lifecycle scope, so a view must exist when it is called. With no state the row is
     * hidden; with a state it gets the traffic-light image and text.
     */
    fun updateSecurityBoxRow() {
        detailViews.securityBox?.let { securityBoxRow ->
            viewLifecycleOwner.lifecycleScope.launch {
                val stateEntry = SecurityBoxStateEntry.fetchForProject(extras.ktr)
                if (stateEntry == null) {
                    securityBoxRow.hide()
                } else {
                    securityBoxRow.setImage(stateEntry.getTrafficLightColor().getLightResource())
                    securityBoxRow.setText(stateEntry.getDisplayText())
                }
            }
        }
    }

    /**
     * Resolved lazily through Koin, on first use in `setupStateBar`.
     */
    private val projectRepository: ProjectRepository by inject()

    /**
     * Bound to `viewLifecycleOwner`, so updates stop when the view is destroyed.
     */
    private fun observeViewState() = with(vm.getViewState()) {
        observe(viewLifecycleOwner) { onViewStateChanged(it) }
    }

    private fun registerContentObserver(uri: Uri, observer: ContentObserver) {
        // With `notifyForDescendants` set to false, only changes reported on the exact URI trigger
        // the observer.
        requireActivity().contentResolver.registerContentObserver(uri, false, observer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCodes.OpenCustomCamera -> {
                // Only the custom-camera result is handled. If the intent or its "UriList" extra
                // is missing, no upload dialog appears.
                val uris = data?.getParcelableArrayListExtra<Uri>("UriList") ?: return
                requireActivity().displayFileUploadDialog(uris.toTypedArray(), keys = keys)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here so that `activity_` exists before `onCreateView`. A host that is not a
        // `ScopeActivity` throws `IllegalStateException`.
        activity_ = (activity as? ScopeActivity) ?: error("can't get ScopeActivity for class ${ScopeActivity::class}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reads back the bundle written by `init`. Missing keys or a missing fragment type throw;
        // the year defaults to the current year and the flags default to false.
        val incomingArguments = requireArguments()
        val keys: RelKeys = requireNotNull(incomingArguments.getParcelable(KEYS_BUNDLE_NAME))
        val projectYear = incomingArguments.getInt(YEAR_BUNDLE_NAME, currentYear)
        val fragmentType =
            incomingArguments.getSerializable(TYPE_BUNDLE_NAME) as DetailFragmentType
        val displayActionBar = incomingArguments.getBoolean(DISPLAY_ACTION_BAR_BUNDLE_NAME, false)
        val standAlone = incomingArguments.getBoolean(IS_STANDALONE_BUNDLE_NAME, false)
        val lazyLoadFakeWo = incomingArguments.getBoolean(LAZY_LOAD_FAKE_WO_BUNDLE_NAME, false)

        extras = DetailExtras(
            keys,
            projectYear,
            fragmentType,
            displayActionBar,
            standAlone,
            lazyLoadFakeWo
        )
        // Loaded as a project when either the screen type or the keys say so. Otherwise the
        // working-order id is "ktr-aanr", so keys 1200 and 3 give "1200-3". If nothing is found,
        // the bookable stays null.
        bookable = if (extras.isProject || keys.isProject) {
            BookableEntity.from(ProjectEntry.fetchById(extras.ktr))
        } else {
            BookableEntity.from(WorkingOrderEntry.fetchById("${extras.ktr}-${extras.aanr}"))
        }
        imageViewAdapter = GalleryShowMoreTileAdapter(
            this.keys,
            extras.isStandAlone,
            requireActivity()
        )
        // With no bookable the toolbar title is an empty string.
        imageViewAdapter.toolbarTitle = bookable?.projectName().orEmpty()


        val view = createDetailViews()

        // Delayed 300 ms so the views exist before the tap targets point at them.
        onUiThreadDelayed(300L) {
            showMediaRowTapTarget()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(detailViews) {
            // The adapter built in `onCreateView` is attached here, once `detailViews` exists.
            mediaView.photos.adapter = imageViewAdapter
        }

        observeViewState()
        hideTimeControlsIfNecessary()
        updateTimeControl()
        // Click listeners are only set when `onCreateView` found a bookable.
        bookable?.let { setPunchClockClickListeners(it) }

        if (hasOwnStateBar()) {
            detailViews.stateBar?.let {
                setupStateBar(
                    it,
                    projectRepository,
                    woRepo
                )
            }
            skipNextResumeRefresh = true
        }

        // Changes to time entries or working orders both go to the single booking observer.
        registerContentObserver(Contract.TimeUri, bookingObserver)
        registerContentObserver(Contract.WorkingOrderUri, bookingObserver)
    }

    companion object {
        /**
         * Puts every setting into the arguments bundle, so the system can rebuild the fragment
         * with the same settings. `onCreateView` reads them back under the same constant keys.
         */
        fun init(
            keys: RelKeys,
            projectYear: Int,
            fragmentType: DetailFragmentType,
            displayActionBar: Boolean,
            standAlone: Boolean,
            lazyLoadFakeWo: Boolean,
        ) = DetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEYS_BUNDLE_NAME, keys)
                putInt(YEAR_BUNDLE_NAME, projectYear)
                putSerializable(TYPE_BUNDLE_NAME, fragmentType)
                putBoolean(DISPLAY_ACTION_BAR_BUNDLE_NAME, displayActionBar)
                putBoolean(IS_STANDALONE_BUNDLE_NAME, standAlone)
                putBoolean(LAZY_LOAD_FAKE_WO_BUNDLE_NAME, lazyLoadFakeWo)
            }
        }

        /**
         * Koin definition of the view model: the `RelKeys` come in as a parameter when the model
         * is requested, and every repository is resolved with `get()`.
         */
        val module = module {
            viewModel { (keys: RelKeys) ->
                DetailFragmentViewModel(
                    relKeys = keys,
                    projectRepo = get(),
                    workingOrderRepo = get(),
                    customerRepo = get(),
                    employeeRepo = get(),
                    resourcesRepo = get(),
                    documentRepo = get(),
                    oversizesRepo = get(),
                    scaffoldRepo = get(),
                    fileRepo = get(),
                    quotationRepo = get(),
                    contactEventRepo = get(),
                    contactPersonRepo = get(),
                )
            }
        }

        /**
         * These names are shared by `init` and `onCreateView` and must stay the same in both.
         */
        private const val KEYS_BUNDLE_NAME = "rel_keys"
        private const val YEAR_BUNDLE_NAME = "ProjectYear"
        private const val TYPE_BUNDLE_NAME = "fragmentType"
        private const val DISPLAY_ACTION_BAR_BUNDLE_NAME = "DisplayActionBar"
        private const val IS_STANDALONE_BUNDLE_NAME = "IsStandAlone"
        private const val LAZY_LOAD_FAKE_WO_BUNDLE_NAME = "LazyLoadFakeWo"
    }
}
