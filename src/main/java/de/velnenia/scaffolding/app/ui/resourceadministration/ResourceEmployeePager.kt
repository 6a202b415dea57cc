/*
 * An abstract ViewPager adapter that builds the tabbed pages for one entity: details with a
 * profile picture row, a files gallery, comments and, when liveTickerPermission allows, an
 * activity log feed. Subclasses supply the entity id, the permissions, the detail rows and the
 * suspend functions that sync and fetch files. Construction starts a file sync on the activity's
 * lifecycle scope. The files page loads through loadFiles, which cancels any earlier load.
 * Confirming a file in the preview calls postModifiedImageUploadTime and, on success,
 * onProfilePictureChanged. The activity log page puts its views into LiveTickerViews and relies on
 * LiveTicker extensions such as updateUi and onBottomReached.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.LiveTickerEventType
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.postModifiedImageUploadTime
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.dialogs.ImagePreviewDialog
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.ui.liveticker.LiveTicker
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerAdapter
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerFilterData
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerMode
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerViews
import de.velnenia.scaffolding.app.ui.liveticker.onBottomReached
import de.velnenia.scaffolding.app.ui.liveticker.updateUi
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.ProfilePictureViews
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.createCommentView
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.createPlaceholder
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.createProfilePictureRow
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView
import de.velnenia.scaffolding.app.utilities.view.hideRowDividers
import de.velnenia.scaffolding.app.utilities.view.textSubheading

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import libs.kodatimes.KodaTimex

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

import timeformat.TimestampFormatter

/**
 * Page positions are fixed: 0 details, 1 files, 2 comments and 3 activity log, and getPageTitle
 * and instantiateItem must agree on them.
 */
abstract class ResourceEmployeePager(
    val act: MainActivity,
    val chatRoomRepo: ChatRoomsRepository,
    val woRepo: WorkingOrderRepository,
    val requestRepo: QuotationRequestRepository,
    val pager: ViewPager
) : PagerAdapter(),
    LiveTicker {
    /**
     * Paging state required by LiveTicker; filterActivityLog sets emptyResponseCounter back to 0
     * before it reloads.
     */
    override var isDownloadingFeed: Boolean = false
    override var emptyResponseCounter = 0
    override var jumpStartDate: DateTime? = null
    override var jumpEndDate: DateTime? = null
    /**
     * Assigned in createDetailsView, so updateProfilePicture throws
     * UninitializedPropertyAccessException if page 0 has not been instantiated yet.
     */
    private lateinit var profilePictureViews: ProfilePictureViews
    private lateinit var filesAdapter: MediaAdapter
    /**
     * preload, rv and emptyText are assigned by createFilesView; loadFiles and updateFilesTab
     * touch them and need the files page to exist first.
     */
    private lateinit var preload: View
    private lateinit var rv: RecyclerView
    private lateinit var emptyText: TextView
    /**
     * feedList, refreshLayout and placeholder are assigned in createFeedView; filterActivityLog
     * uses refreshLayout, so it needs the activity log page to exist.
     */
    private lateinit var feedList: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var placeholder: TextView
    override lateinit var filterData: LiveTickerFilterData
    override lateinit var liveTickerViews: LiveTickerViews
    /**
     * Same activity as act, exposed under the name the LiveTicker interface expects.
     */
    override val _act: MainActivity = act

    /**
     * Built on first access of feedAdapter; onBottomReached is bound to this pager so the feed can
     * page further when scrolled to the end.
     */
    private val feedAdapterLazy = lazy { LiveTickerAdapter(_act, chatRoomRepo, woRepo, requestRepo, this::onBottomReached) }

    /**
     * Time the feed is queried from; refreshFeed moves it to the current time before reloading.
     */
    override var queryDate: DateTime = KodaTimex.now()

    private companion object {
        // Swipe-to-refresh handler: it resets queryDate to now, so updateUi fetches from the
        // present instead of from an earlier query point.
        fun refreshFeed(adap: ResourceEmployeePager) {
            adap.queryDate = KodaTimex.now()
            adap.updateUi()
        }

        fun takePicture(pagerAdapter: ResourceEmployeePager) = pagerAdapter.act.dispatchTakePictureIntent(RequestCodes.TakePicture)

        fun openPicturePicker(pagerAdapter: ResourceEmployeePager) = pagerAdapter.act.dispatchSelectPictureIntent(RequestCodes.SelectPicture)

        // The camera and gallery menu is only added when filePermission allows it; without it the
        // files page has no floating menu.
        fun setupFab(layout: _RelativeLayout, pagerAdapter: ResourceEmployeePager) {
            if (pagerAdapter.filePermission.can()) {
                layout.createFloatingActionMenu(
                    FloatingMenuItem(R.drawable.camera, R.string.takePicture) { takePicture(pagerAdapter) },
                    FloatingMenuItem(R.drawable.folder_image, R.string.choosePicture) { openPicturePicker(pagerAdapter) }
                )
            }
        }

        // Day headers followed by the files taken on that day
        fun groupFilesByDate(docs: List<WorkingOrderFileEntry>): List<FilterableGalleryItem> {
            val result = mutableListOf<FilterableGalleryItem>()
            docs
                .groupBy {
                    // groupBy keeps keys in first-seen order, so days are not sorted. Example: Mon
                    // 09:00, Tue 10:00, Mon 15:00 gives [Mon header, Mon 09:00, Mon 15:00, Tue
                    // header, Tue 10:00]. An empty list gives an empty result.
                    it.timestamp.withTimeAtStartOfDay()
                }
                .forEach { (date, entries) ->
                    result.add(FilterableGalleryItem(file = null, headerText = date.toHumanReadable(true)))
                    entries.forEach {
                        result.add(FilterableGalleryItem(file = it))
                    }
                }
            return result
        }
    }

    init {
        // lifecycleScope dispatches immediately on the main thread, so when the pager is built
        // there, syncFiles starts before the subclass constructor has finished. It must not depend
        // on state the subclass sets up in its constructor. A files page built before the sync
        // ended shows the synced files afterwards.
        act.lifecycleScope.launch {
            syncFiles()
            // If the files page does not exist yet, createFilesView loads the files itself when it
            // is built.
            if (::rv.isInitialized) updateFilesTab()
        }
    }

    abstract val entityId: Long

    abstract val commentType: CommentResourceType

    /**
     * Converted with toUri when page 0 is instantiated; if the conversion gives null, the
     * placeholder picture stays.
     */
    abstract val entityProfileUrl: String

    abstract val profilePicPlaceholder: Int

    /**
     * Decides whether the files page offers the take-picture and choose-picture menu.
     */
    abstract val filePermission: Permission

    abstract val liveTickerMode: LiveTickerMode

    /**
     * Decides through getCount whether the fourth page, the activity log, exists.
     */
    abstract val liveTickerPermission: Permission

    /**
     * Called once from init, possibly before the subclass constructor has finished.
     */
    abstract suspend fun syncFiles()

    /**
     * Called on every loadFiles run; an empty result shows the no-files text.
     */
    abstract suspend fun fetchFiles(): List<WorkingOrderFileEntry>

    /**
     * Called only after postModifiedImageUploadTime on the chosen entry returned true.
     */
    abstract suspend fun onProfilePictureChanged(uri: Uri)

    abstract fun onProfilePictureClicked()

    /**
     * The progress dialog covers the postModifiedImageUploadTime call and is dismissed in both
     * branches before the toast appears.
     */
    private suspend fun changeProfilePicture(uri: Uri, entry: WorkingOrderFileEntry) {
        val progress = createProgressDialog(R.string.changingProfilePicture.s(), act)
        when {
            entry.postModifiedImageUploadTime() -> {
                progress.dismissSafe()
                onProfilePictureChanged(uri)
                Toast.makeText(act, R.string.profilePictureChanged, Toast.LENGTH_SHORT).show()
            }
            else -> {
                progress.dismissSafe()
                Toast.makeText(act, R.string.profilePictureChangeFailed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence =
        when (position) {
            0 -> R.string.details.s()
            1 -> R.string.files.s()
            2 -> R.string.comments.s()
            3 -> R.string.employeeDetailActivityLog.s()
            else -> throw RuntimeException("Position: $position unsupported!")
        }

    /**
     * Without liveTickerPermission the pager reports 3 pages, so position 3 is never requested.
     */
    override fun getCount(): Int = if (liveTickerPermission.can()) 4 else 3

    /**
     * instantiateItem returns the page view itself as the key, so a direct comparison identifies
     * it.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean = view == o

    override fun instantiateItem(container: ViewGroup, position: Int): Any = when (position) {
        // The profile picture is applied after createDetailsView, because that call assigns
        // profilePictureViews.
        0 -> createDetailsView(container).also {
            entityProfileUrl.toUri()?.let { updateProfilePicture(it) }
        }
        1 -> createFilesView(container)
        // The comment view's root is returned so that destroyItem's cast to View holds for every
        // page.
        2 -> createCommentsView(container).root
        3 -> createFeedView(container)
        else -> throw RuntimeException("Position: $position unsupported!")
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }

    /**
     * Subclasses add their rows to parent and put each RowIconText into divide; createDetailsView
     * then passes divide to hideRowDividers.
     */
    abstract fun createDetailView(parent: _LinearLayout, divide: MutableList<RowIconText>)

    /**
     * Needs the files page to exist. It shows the preload view while the list is fetched again.
     */
    internal fun updateFilesTab() {
        rv.hide()
        emptyText.hide()
        preload.show()
        loadFiles()
    }

    private fun createFilesView(parent: ViewGroup) = parent.relativeLayout {
        backgroundResource = R.color.white
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
        // preload and emptyText are assigned before loadFiles is called below, because the load's
        // coroutine hides or shows them.
        preload = createPreload(R.string.downloadingFiles)
        emptyText = textSubheading {
            text = R.string.noFilesAvailable.s()
            hide()
        }.lparams {
            centerInParent()
        }
        rv = recyclerView {
            layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
            hide()
        }.also { loadFiles() }
        setupFab(this, this@ResourceEmployeePager)
    }

    /**
     * Latest files load; kept so that the next load can cancel it.
     */
    private var filesLoad: Job? = null

    // Tapping a file offers it as the new profile picture. A new load cancels one still running,
    // so the files read last are the ones shown.
    private fun loadFiles() {
        // Cancellation is cooperative: an earlier load stops at its next suspension point.
        filesLoad?.cancel()
        filesLoad = act.lifecycleScope.launch {
            val files = fetchFiles()
            preload.hide()
            when {
                files.isEmpty() -> {
                    emptyText.show()
                    rv.hide()
                }
                else -> rv.apply {
                    // The adapter gets the day-grouped list; its click callback receives the
                    // tapped entry, or null.
                    filesAdapter = MediaAdapter(groupFilesByDate(files), act) { entry ->
                        if (entry != null) {
                            (entry.filePath.toUriOrNull() ?: entry.thumbPath.toUriOrNull())?.let { uri ->
                                ImagePreviewDialog(act, R.string.changeProfilePictureTitle, uri, R.string.apply) {
                                    act.lifecycleScope.launch {
                                        changeProfilePicture(uri, entry)
                                    }
                                }
                            }
                        }
                    }
                    // The layout manager is created with the adapter as well as the activity.
                    layoutManager = MediaAdapter.getLayoutManager(act, filesAdapter)
                    adapter = filesAdapter
                    show()
                }
            }
        }
    }

    private fun createFeedView(parent: ViewGroup): SwipeRefreshLayout {
        // Filters are recreated each time the feed page is instantiated, so filters set earlier by
        // filterActivityLog are replaced when the page is rebuilt.
        filterData = LiveTickerFilterData(liveTickerMode = liveTickerMode)
        val layout = parent.ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
            refreshLayout = this
            backgroundResource = R.color.grey200
            setOnRefreshListener { refreshFeed(this@ResourceEmployeePager) }
            relativeLayout {
                placeholder = createPlaceholder(messageRes = R.string.liveTickerPlaceholder)
                placeholder.setBackgroundColor(context.getColorRes(R.color.white))
                verticalLayout {
                    feedList = createScrollbarRecyclerView(context)
                }.lparams(matchParent, matchParent)
            }
        }
        // Built after the layout, when placeholder, feedList and refreshLayout have all been
        // assigned; the LiveTicker extensions work through this bundle.
        liveTickerViews = LiveTickerViews(
            placeholder = placeholder,
            feedList = feedList,
            refreshLayout = refreshLayout
        )

        // First feed load for the new page.
        updateUi()
        return layout
    }

    // The subtitle belongs to the activity log tab only
    override fun updateToolbarSubtitle() {
        // A null preference means the feed was never refreshed, so the "never" text is shown
        // instead of a formatted time.
        val lastRefreshed = Prefs.lastRefreshedLiveTicker
        val timestamp = if (lastRefreshed == null) R.string.never.s() else TimestampFormatter.format(act, lastRefreshed)
        if (pager.currentItem == 3) {
            // supportActionBar is asserted non-null, so this throws in an activity without an
            // action bar.
            act.supportActionBar!!.setSubtitle(R.string.lastRefreshed.s(timestamp))
        }
    }

    /**
     * Delegates to feedAdapterLazy, so the adapter is only created when the LiveTicker code first
     * reads it.
     */
    override val feedAdapter: LiveTickerAdapter by feedAdapterLazy

    fun filterActivityLog(eventTypes: List<LiveTickerEventType>) {
        // The copy keeps the other filters, replaces the event types, reapplies the pager's mode
        // and starts the query at the current time.
        filterData = filterData.copy(eventTypes = eventTypes).apply {
            liveTickerMode = this@ResourceEmployeePager.liveTickerMode
            startDate = KodaTimex.now()
        }
        // Empty responses counted under the previous filter must not count against the new one.
        emptyResponseCounter = 0
        // Shows the refresh spinner while updateUi loads the filtered feed; filterData and
        // refreshLayout must already be set by createFeedView.
        refreshLayout.isRefreshing = true
        this.updateUi()
    }

    private fun createCommentsView(parent: ViewGroup) =
        parent.createCommentView(act, commentType, entityId)

    internal fun updateProfilePicture(pictureUri: Uri) {
        // Needs page 0 to have been instantiated, because profilePictureViews is assigned there.
        profilePictureViews.updateProfilePicture(pictureUri)
    }

    private fun createDetailsView(parent: ViewGroup) = parent.relativeLayout {
        backgroundResource = R.color.white
        val divide = mutableListOf<RowIconText>()
        scrollView {
            verticalLayout {
                // Tapping the profile picture row calls the subclass's onProfilePictureClicked.
                profilePictureViews = createProfilePictureRow(profilePicPlaceholder) {
                    onProfilePictureClicked()
                }
                createDetailView(this, divide)
            }
        }
        // Runs after createDetailView has filled divide, so it covers every row the subclass
        // added.
        hideRowDividers(divide)
    }
}
