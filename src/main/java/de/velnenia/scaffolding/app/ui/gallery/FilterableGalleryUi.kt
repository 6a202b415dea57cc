/*
 * Shows the media files attached to a set of rel keys in a paged grid, grouped under date headers,
 * with a search box and a filter dialog that narrow what is shown. updateUi drives every load: it
 * may sync from the server with downloadAndPersistMediaFor, recomputes the values the filter
 * dialog offers, reads files from the local store or from the download, and passes them through
 * filterWorkingOrderFileEntry and groupItemsByDate into the adapter. The current filter, the page
 * counter and the loaded, loading and emptyLoadCount flags are shared between the coroutine in
 * updateUi, the adapter's load-more callback and the dialog result. refreshFilterValues only does
 * work while loaded is false, so it runs until the first load finishes and again after each
 * load-more request, which resets loaded.
 */
package de.velnenia.scaffolding.app.ui.gallery

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.MenuItem
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.filterWorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.launchWhenCreated
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.dateToHumanReadable
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobustToDate
import de.velnenia.scaffolding.app.utilities.isDwgMimeType
import de.velnenia.scaffolding.app.utilities.isExcelMimeType
import de.velnenia.scaffolding.app.utilities.isImageMimeType
import de.velnenia.scaffolding.app.utilities.isPowerPointMimeType
import de.velnenia.scaffolding.app.utilities.isWordMimeType
import de.velnenia.scaffolding.app.utilities.takeUtcDatePart
import de.velnenia.scaffolding.app.utilities.toISOFormat
import de.velnenia.scaffolding.app.utilities.extensions.UnsupportedRelKeys
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import io.realm.Realm
import kotlinx.parcelize.Parcelize
import libs.kodatimes.toLocalDate
import logging.Log2
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import org.koin.core.component.inject

class FilterableGalleryUi(
    val keys: RelKeys,
    private val nameForToolbar: String
) : UI() {

    enum class DatePickerType {
        Today,
        Yesterday,
        LastThreeDays,
        LastWeek,
        LastMonth,
        Manual
    }

    @Parcelize
    data class Uploader(val pnr: Long, val name: String) : Parcelable

    @Parcelize
    data class DateRange(val start: String, val end: String) : Parcelable

    enum class MimeTypeFilter {
        All,
        Images,
        PDF,
        DWG,
        Word,
        Excel,
        PowerPoint,
    }

    var isShowingRequestMedia: Boolean = keys.isQuotationRequest

    companion object {
        /**
         * Sentinel pnr meaning no uploader filter; FilterParcelable uses it as its default and
         * hasDefaultValues compares pnr against the same -1.
         */
        const val AllUploaderFilter = -1L
        /**
         * Opens the gallery filter dialog with the offered values and the current filter. On a
         * result it casts the data to FilterParcelable and replaces the whole filter. It then
         * calls updateUi with sync = true, so downloadMedia first fetches media for the new labels
         * and date range.
         */
        private fun createFilterToolbarItem(act: MainActivity, ui: FilterableGalleryUi) =
            RegularToolbarItem(R.string.setFilter, R.drawable.filter_outline, click = {
                act.launchFullscreenDialog(
                    DialogState.GalleryFilter(
                        availableValues = ui.availableValues,
                        selectedValues = ui.filter.toParcel(),
                        subtitle = ui.nameForToolbar
                    )
                ) { data: FullscreenDialogData ->
                    ui.filter = (data as FilterParcelable).toFilter()
                    ui.updateFilterIcon()
                    ui.updateUi(sync = true)
                }
            })

        private fun createGridLayoutManager(
            context: AnkoContext<MainActivity>,
            ui: FilterableGalleryUi
        ): GridLayoutManager {
            // Split view gets a wider grid. With 3 spans, a header returns 3 from getSpanSize and
            // fills a whole row, while each media item returns 1, giving three tiles per row.
            val spans = if (context.ctx.isSplitViewEnabledInPrefs()) 4 else 3

            return GridLayoutManager(context.ctx, spans).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (ui.adapter.isHeader(position)) spans else 1
                    }
                }
            }
        }

        /**
         * Project and working order keys are synced at project level through RelKeys.forProject
         * built from relKey1. Quotation request and scaffold keys are synced for themselves,
         * starting at page 0. All of these pass the filter's labels and date range. Any other key
         * returns null and downloads nothing.
         */
        private suspend fun downloadMedia(ui: FilterableGalleryUi) = when (ui.keys) {
            is RelKeys.Project, is RelKeys.WorkingOrder -> {
                downloadAndPersistMediaFor(
                    RelKeys.forProject(ui.keys.relKey1),
                    labelIds = ui.filter.label,
                    fromDate = ui.filter.range.start.toLocalDate(),
                    toDate = ui.filter.range.end.toLocalDate()
                )
            }
            is RelKeys.QuotationRequest, is RelKeys.Scaffold -> {
                downloadAndPersistMediaFor(
                    ui.keys,
                    page = 0,
                    labelIds = ui.filter.label,
                    fromDate = ui.filter.range.start.toLocalDate(),
                    toDate = ui.filter.range.end.toLocalDate()
                )
            }
            else -> null
        }

        /**
         * Returns a list of [WorkingOrderAvailableValue] which can be used as values for the working order filter.
         * Returns an empty list if fewer than 2 working orders were found.
         */
        private fun getAvailableWorkingOrderValues(files: List<WorkingOrderFileEntry>): List<WorkingOrderAvailableValue> {
            // Keeps only working order files, one per workingOrderId, and orders them by
            // workingOrderDate, or by the UTC date part of the timestamp when that is blank. The
            // result is reversed, so the order is descending.
            val workingOrders =
                files.asSequence()
                    .filter { it.relKeys?.isWorkingOrder ?: false }
                    .distinctBy { (it.relKeys as? RelKeys.WorkingOrder)?.workingOrderId }
                    .sortedBy { if (it.workingOrderDate.isBlank()) it.timestamp.toISOFormat().takeUtcDatePart() else it.workingOrderDate.fromServerDateTimeRobustToDate() }
                    .toList()
                    .reversed()

            // A single working order gives nothing to choose between, so fewer than two yields no
            // filter values.
            return if (workingOrders.size >= 2) {
                workingOrders.map { f ->
                    val woId = (f.relKeys as? RelKeys.WorkingOrder)?.workingOrderId
                    val date =
                        if (f.workingOrderDate.isBlank()) f.timestamp.toString("dd.MM.yyyy") else f.workingOrderDate.fromServerDateTimeRobust()
                            .toString("dd.MM.yyyy")

                    // The title has the form "<date> (<id>)", and gets " : <name>" appended when
                    // the working order has a name.
                    val title =
                        if (f.workingOrderName.isBlank()) "$date ($woId)".removeSurrounding("()")
                        else "$date ($woId) : ${f.workingOrderName}"

                    // The compound key is the value the filter stores when this working order is
                    // picked.
                    WorkingOrderAvailableValue(f.relKeys?.compoundKey ?: "", title)
                }
            } else {
                emptyList()
            }
        }

        private fun getAvailableMimeTypeFilters(
            ui: FilterableGalleryUi,
            files: List<WorkingOrderFileEntry>
        ): List<MimeTypeFilter> {
            val mimeTypes = files.map { it.mimeType }.distinct().sorted()

            if (mimeTypes.isEmpty()) {
                return emptyList()
            }

            // Checks run in order: the exact PDF type first, then DWG, image, Word, Excel and
            // PowerPoint. A type matching none is logged and dropped. All is never produced here,
            // because it is the no-filter choice.
            val types = mimeTypes.mapNotNull { mimeType ->
                return@mapNotNull when {
                    mimeType == "application/pdf" -> MimeTypeFilter.PDF
                    mimeType.isDwgMimeType() -> MimeTypeFilter.DWG
                    mimeType.isImageMimeType() -> MimeTypeFilter.Images
                    mimeType.isWordMimeType() -> MimeTypeFilter.Word
                    mimeType.isExcelMimeType() -> MimeTypeFilter.Excel
                    mimeType.isPowerPointMimeType() -> MimeTypeFilter.PowerPoint
                    else -> {
                        Log2.tag(FilterableGalleryUi::class.java.simpleName)
                            .log("Unsupported mime type: $mimeType")

                        null
                    }
                }
            }

            // Several mime types can map to the same filter, for example two image types both give
            // Images. Hence distinct; sorted then orders by enum declaration order.
            return types.distinct().sorted()
        }

        /**
         * Collects the distinct non-null uploader pnrs and looks up each display name. Uploaders
         * without a name are dropped and the rest are sorted by name. An empty input returns
         * before the default Realm instance is opened. Otherwise that instance is closed after the
         * lookups.
         */
        private suspend fun fetchUploaders(files: List<WorkingOrderFileEntry>) = files
            .filter { it.uploader != null }
            .map { it.uploader!! }
            .distinct()
            .run {
                if (isEmpty()) {
                    return@run listOf()
                }

                val realm = Realm.getDefaultInstance()

                map {
                    val uploaderName = EmployeeEntry.fetchByPnrSafe(it)?.displayName
                    Uploader(it, uploaderName ?: return@map null)
                }.filterNotNull().sortedBy { it.name }.apply { realm.close() }
            }
    }

    data class Filter(
        val description: String,
        val mimeType: MimeTypeFilter,
        val pnr: Long,
        val range: DateRange,
        val workingOrderFilter: String,
        val workingOrderDateFilter: String,
        val label: List<LabelEntry>
    ) {
        /**
         * Compares against the range the data offers rather than blank dates, because
         * refreshFilterValues fills the range in. An untouched filter therefore still counts as
         * default.
         */
        fun hasDefaultValues(initialRange: DateRange) =
            description == "" && mimeType == MimeTypeFilter.All && pnr == -1L && range.start == initialRange.start && range.end == initialRange.end && workingOrderFilter == "" && workingOrderDateFilter == "" && label.isEmpty()

        /**
         * Flattens the DateRange into start and end strings; FilterParcelable.toFilter rebuilds
         * it. The dialog exchanges filters in this form.
         */
        fun toParcel() = FilterParcelable(
            description,
            mimeType,
            pnr,
            range.start,
            range.end,
            workingOrderFilter,
            workingOrderDateFilter,
            label,
        )
    }

    /**
     * The defaults mirror the initial filter field: blank strings, All, AllUploaderFilter and no
     * labels.
     */
    @Parcelize
    data class FilterParcelable(
        val description: String = "",
        val mimeType: MimeTypeFilter = MimeTypeFilter.All,
        val pnr: Long = AllUploaderFilter,
        val start: String = "",
        val end: String = "",
        val workingOrderFilter: String = "",
        val workingOrderDateFilter: String = "",
        val label: List<LabelEntry> = emptyList()
    ) : Parcelable, FullscreenDialogData {
        fun toFilter() = Filter(
            description,
            mimeType,
            pnr,
            DateRange(start, end),
            workingOrderFilter,
            workingOrderDateFilter,
            label
        )
    }

    /**
     * Becomes true when an updateUi run finishes. While it is true, refreshFilterValues returns at
     * once. The load-more callback sets it back to false.
     */
    var loaded = false

    private val isWorkingOrder = keys.isWorkingOrder
    private var filterMenuItem: MenuItem? = null
    /**
     * Starts with a blank range. refreshFilterValues treats a blank start as the default and
     * replaces it with the range of the local files.
     */
    var filter = Filter("", MimeTypeFilter.All, -1, DateRange("", ""), "", "", emptyList())
    /**
     * True while an updateUi coroutine is running. The load-more callback ignores requests while
     * it is set.
     */
    private var loading = false
    /**
     * Counts consecutive appended pages that came back empty. At 2, the adapter's load-more holder
     * is hidden instead of requesting another page.
     */
    var emptyLoadCount = 0
    var page = 1
        get() = field
        set(value) {
            field = value
        }

    /**
     * Load-more callback. For example, after two empty appends emptyLoadCount is 2 and the holder
     * is hidden. Otherwise it asks for the next page without the refresh spinner and clears
     * loaded, so the filter values are recomputed.
     */
    private val adapter: FilterableGalleryAdapter by lazy {
        FilterableGalleryAdapter(this, keys, nameForToolbar) { vh ->
            if (emptyLoadCount >= 2) {
                return@FilterableGalleryAdapter vh.hide()
            }

            if (loading) {
                return@FilterableGalleryAdapter
            }

            page++
            loaded = false
            updateUi(append = true, showLoading = false)
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var noResultsPlaceholder: TextView
    private lateinit var swipe2RefreshLayout: SwipeRefreshLayout
    private var uploaders = emptyList<Uploader>()
    private var mimeTypeFilters: List<MimeTypeFilter> = emptyList()

    private val availableValues = GalleryFilterAvailableValues()
    private val labelRepository by inject<LabelRepository>()
    private val filesRepository by inject<FilesRepository>()

    /**
     * A fresh parcel built from the current filter on each read.
     */
    val filterParcelable
        get() = filter.toParcel()

    /**
     * The search text is stored as the description filter. updateUi then reloads with the spinner
     * shown.
     */
    override fun onSearched(query: String) {
        filter = filter.copy(description = query)
        updateFilterIcon()
        updateUi()
    }

    override fun createView(ui: AnkoContext<MainActivity>): CoordinatorLayout = ui.run {
        if (isWorkingOrder) {
            page = 1
        }

        coordinatorLayout {
            backgroundResource = R.color.white
            lparams(matchParent, matchParent)

            // The placeholder shown when there are no results is clickable and goes back on a tap.
            noResultsPlaceholder = bodyRegular {
                text = getAppString(R.string.filterableGalleryNoResults)
                gravity = Gravity.CENTER
                isVisible = false
                padding = dip(24)
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true

                setOnClickListener {
                    act.onBackPressed()
                }
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.CENTER
            }

            // Swipe-to-refresh is disabled here, so the layout only serves as the loading spinner
            // through isRefreshing.
            swipe2RefreshLayout = ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
                include<RecyclerView>(R.layout.recyclerview_with_scrollbars) {
                    layoutManager = createGridLayoutManager(ui, this@FilterableGalleryUi)
                    recyclerView = this
                    updateLayoutParams { width = matchParent }
                }
                isEnabled = false
            }

        }
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)

        act.supportActionBar?.subtitle = nameForToolbar
        // The title starts with a count of 0; updateViews rewrites it with the number of shown
        // media.
        act.title = getFormattedStringWithContext(R.string.mediaForWo, act, 0)
        act.window.setSoftInputMode(SOFT_INPUT_STATE_HIDDEN)

        // Starts the server load and, with refresh = true, the first refreshFilterValues run.
        updateUi(refresh = true)

        // Show the locally stored media first
        act.lifecycleScope.launchWhenCreated {
            // refreshing = true keeps the spinner running while the server load is still in
            // progress.
            showFiles(fetchLocalMedia(), refreshing = true, append = false)
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(
            SearchToolbarItem(),
            createFilterToolbarItem(activity, this)
        )
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // Index 1 is the filter item, because createMenu lists the search item first. Changing
        // that order breaks this lookup.
        setFilterMenuItem(items[1])
    }

    private fun setFilterMenuItem(item: MenuItem?) {
        filterMenuItem = item

        item ?: return
        updateFilterIcon()
    }

    /**
     * Appending an empty page increments emptyLoadCount and rebinds the last adapter position, so
     * the callback there can react to the new count. A non-empty page resets the count. Without
     * append, the adapter is attached and its items are replaced.
     */
    private fun applyItems(items: List<FilterableGalleryItem>, append: Boolean) {
        if (append) {
            if (items.isEmpty()) {
                emptyLoadCount++
                adapter.notifyItemChanged(adapter.itemCount - 1)
            } else {
                emptyLoadCount = 0
                adapter.addItems(items)
            }
        } else {
            recyclerView.adapter = adapter
            adapter.update(items)
        }
    }

    fun updateUi(
        refresh: Boolean = false,
        append: Boolean = false,
        showLoading: Boolean = true,
        sync: Boolean = false
    ) {
        // Calls that skip the spinner leave the placeholder as it is.
        if (showLoading) {
            swipe2RefreshLayout.isRefreshing = true
            noResultsPlaceholder.hide()
        }

        act.launchWhenCreated {
            loading = true

            // Sync only happens after a dialog result.
            if (sync) {
                downloadMedia(this@FilterableGalleryUi)
            }

            refreshFilterValues()

            // For the initial refresh or a shown spinner, working order keys download the page at
            // project level and scaffold keys download their own page; other keys download nothing
            // here. The displayed list then comes from the local store and is shown once
            // immediately.
            val files = if (refresh || showLoading) {
                if (keys is RelKeys.WorkingOrder) {
                    downloadAndPersistMediaFor(
                        RelKeys.forProject(keys.projectId),
                        page = page,
                        labelIds = filter.label
                    )
                } else if (keys is RelKeys.Scaffold) {
                    downloadAndPersistMediaFor(
                        keys,
                        page = page,
                        labelIds = filter.label
                    )
                }

                // Downloaded media is read back from the local store
                fetchLocalMedia().also { showFiles(it, loading, append) }
            } else {
                // A load-more run uses the downloaded page itself as the file list; a null
                // download result becomes an empty list. Unsupported keys go to derror.
                when (keys) {
                    is RelKeys.Scaffold, is RelKeys.QuotationRequest -> {
                        downloadAndPersistMediaFor(
                            keys,
                            page = page,
                            labelIds = filter.label
                        )
                    }
                    is RelKeys.Project, is RelKeys.WorkingOrder -> {
                        downloadAndPersistMediaFor(
                            RelKeys.forProject(keys.relKey1), page = page,
                            labelIds = filter.label
                        )
                    }
                    else -> derror(UnsupportedRelKeys(keys))
                } ?: listOf()
            }

            // loading is cleared before showFiles, so the final showFiles call stops the spinner.
            loading = false

            // Runs again so a first load, or a load-more after loaded was reset, sees the newly
            // persisted files.
            refreshFilterValues()

            showFiles(files, loading, append)

            // The first completed run stops further refreshFilterValues work, until load-more
            // clears the flag.
            if (!loaded) {
                loaded = true
            }
        }
    }

    /**
     * Working order keys read the whole project's media through projectId; other keys read their
     * own media transitively.
     */
    private suspend fun fetchLocalMedia(): List<WorkingOrderFileEntry> {
        if (keys !is RelKeys.WorkingOrder) {
            return filesRepository.getMediaForRelKeysTransitive(
                keys
            ).filter { !it.uploadTime.isBlank() }
        }

        val files = filesRepository.getMediaForRelKeysTransitive(
            RelKeys.forProject(keys.projectId)
        )

        // Files without an upload time are left out.
        return files.filter { !it.uploadTime.isBlank() }
    }

    private fun showFiles(files: List<WorkingOrderFileEntry>, refreshing: Boolean, append: Boolean) {
        // Applies the current filter, groups the remaining files under date headers and hands the
        // result to the views.
        updateViews(groupItemsByDate(files.filterWorkingOrderFileEntry(filter)), refreshing, append)
    }

    /**
     * Files are grouped by the UTC date part of their timestamp. groupBy keeps the order in which
     * each date first appears, so the headers follow the input order. Files with a blank upload
     * time come last, under the without-date header.
     */
    private fun groupItemsByDate(items: List<WorkingOrderFileEntry>): List<FilterableGalleryItem> {
        val (withoutDate, withDate) = items.partition { it.uploadTime.isBlank() }
        val byDate = withDate.groupBy { it.timestamp.toISOFormat().takeUtcDatePart() }

        return mutableListOf<FilterableGalleryItem>().apply {
            byDate.keys.forEach { date ->
                add(FilterableGalleryItem(headerText = date.dateToHumanReadable()))

                byDate[date]!!.forEach {
                    add(FilterableGalleryItem(it))
                }
            }

            if (withoutDate.isNotEmpty()) {
                add(FilterableGalleryItem(headerText = getAppString(R.string.withoutDate)))
                withoutDate.forEach {
                    add(FilterableGalleryItem(it))
                }
            }
        }
    }

    private fun updateViews(
        items: List<FilterableGalleryItem>,
        refreshing: Boolean,
        append: Boolean
    ) {
        applyItems(items, append)
        // The count comes from the adapter after the items are applied, so appended pages are
        // included in the title and the empty check.
        val mediaSize = adapter.getMediaSize()
        act.title = getFormattedStringWithContext(R.string.mediaForWo, act, mediaSize)
        swipe2RefreshLayout.isRefreshing = refreshing
        noResultsPlaceholder.showIf(mediaSize == 0)
        recyclerView.showIf(mediaSize > 0)
    }

    internal fun updateFilterIcon() {
        filterMenuItem?.apply {
            // The outline icon marks a filter equal to the defaults; the filled icon marks any
            // active filter.
            val icon =
                if (filter.hasDefaultValues(availableValues.dateRange)) R.drawable.filter_outline else R.drawable.filter

            setIcon(icon)
        }
    }

    private suspend fun refreshFilterValues() {
        if (loaded) {
            return
        }

        // Counts, for each label of the files relation type, how many files currently held by the
        // adapter carry that label id. A label present on no shown file maps to 0.
        availableValues.labelToFileCount = labelRepository.getAll(RelType.Files, keys.relType)
            .map { label ->
                Pair(label, adapter.getFiles().fold(0) { acc, file ->
                    if (file.labelIds.contains(label.labelId)) acc + 1 else acc
                })
            }.toMap()

        val files = fetchLocalMedia()

        uploaders = fetchUploaders(files)
        mimeTypeFilters = getAvailableMimeTypeFilters(this, files)

        availableValues.uploaderValues = uploaders
        availableValues.fileTypeValues = mimeTypeFilters

        // The range counts as default if it was never set, or if it still equals the previous
        // offered range. For example, a filter on the old offered range follows the new range,
        // while a range picked in the dialog is kept.
        val isDefaultRange = filter.range.start.isBlank() || filter.range == availableValues.dateRange

        // The local files come oldest first: start is taken from the first file and end from the
        // last. A recompute keeps any range chosen in the dialog.
        filter = when {
            files.isNotEmpty() -> {
                val start = files.first().timestamp.toISOFormat().takeUtcDatePart()
                val end = files.last().timestamp.toISOFormat().takeUtcDatePart()
                availableValues.dateRange = DateRange(start, end)

                filter.copy(range = if (isDefaultRange) DateRange(start, end) else filter.range)
            }
            else -> {
                // With no local files, the offered range and a default filter range both become
                // today's server day.
                val dateTime = DateTime.now()
                val day = dateTime.convert(DisplayOption.ServerDay)
                availableValues.dateRange = DateRange(day, day)

                filter.copy(range = if (isDefaultRange) DateRange(day, day) else filter.range)
            }
        }

        // The working order values are derived from the same local files as the uploaders and
        // types.
        availableValues.workingOrders = getAvailableWorkingOrderValues(files)

        // A set working order filter resets the date range and the working order date filter.
        if (filter.workingOrderFilter.isNotBlank()) {
            filter = filter.copy(
                range = availableValues.dateRange,
                workingOrderDateFilter = ""
            )
        }
    }
}
