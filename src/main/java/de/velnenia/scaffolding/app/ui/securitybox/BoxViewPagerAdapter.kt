/*
 * Backs a two-page pager for one security box, where page 0 shows the box details and page 1 its
 * state log. On the details page the user can link the box to a project or scaffold: tapping the
 * pencil icon opens a filterable selection dialog, then a confirmation dialog, then a background
 * request. A long press on the row sends an unmatch request instead. instantiateItem starts a
 * background job on every call that loads the box's stored match and fills two index-aligned lists
 * (matches and dialog rows), which the selection dialog reads later. Views created while a page is
 * built are kept in lateinit fields such as matchingView, progressBar, recyclerView and
 * noLogsText, so the async callbacks that read them depend on the matching page having been built.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.getLogsForBox
import de.velnenia.scaffolding.app.network.sendMatching
import de.velnenia.scaffolding.app.network.sendUnmatching
import de.velnenia.scaffolding.app.network.syncLogsForBox
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableNestedListAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.NestedItem
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.getCreatorName
import de.velnenia.scaffolding.app.utilities.getDisplayText
import de.velnenia.scaffolding.app.utilities.getLightResource
import de.velnenia.scaffolding.app.utilities.getTrafficLightColor
import de.velnenia.scaffolding.app.utilities.humanReadableDate
import de.velnenia.scaffolding.app.utilities.extensions.addAllNotNull
import de.velnenia.scaffolding.app.utilities.extensions.b
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.textSubheading
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView

import io.realm.Realm

import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

@Suppress("TooManyFunctions")
class BoxViewPagerAdapter(
        val act: AppCompatActivity,
        val box: SecurityBoxEntry,
        private val projectRepo: ProjectRepository,
) : PagerAdapter() {
    /**
     * The match currently chosen for the box. It starts from the stored match loaded in
     * instantiateItem, is replaced by the dialog's highlighted row, and is null when nothing is
     * highlighted. It decides whether the dialog's select button is enabled and what
     * sendBoxMatching sends.
     */
    private var selectedMatch: BoxMatch? = null
    /**
     * Created in createLogView and visible until loading ends; showLogs and showNoLogs hide it.
     */
    lateinit var progressBar: ProgressBar

    /**
     * Body text of the matching row. It is set after the stored match loads and after each
     * successful match or unmatch.
     */
    private lateinit var matchingView: TextView
    private val logAdapter = BoxLogAdapter()
    private lateinit var noLogsText: TextView
    lateinit var recyclerView: RecyclerView
    /**
     * Replaced each time setupViews runs, so highlight state does not carry over between dialog
     * openings.
     */
    private lateinit var dialogAdapter: FilterableNestedListAdapter

    @Suppress("LongMethod")
    private fun createDetailView(
            container: ViewGroup,
            adapter: BoxViewPagerAdapter,
            boxMatching: List<BoxMatch>,
            projectCategorization: List<NestedItem>,
    ): ScrollView {
        // Built top to bottom: traffic-light icon with name, description, matching row, display
        // text, creation date and creator.
        val view = container.scrollView {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)

                linearLayout {
                    // The icon resource comes from the box's traffic-light colour, so the 56dp
                    // indicator reflects the box state.
                    val trafficLightImageIndicatorResource = adapter.box.getTrafficLightColor().getLightResource()
                    imageView {
                        id = R.id.statusIcon
                        scaleType = ImageView.ScaleType.FIT_XY
                        setImageResource(trafficLightImageIndicatorResource)
                        layoutParams = LinearLayout.LayoutParams(dip(56), dip(56)).apply {
                            topMargin = dip(8)
                            leftMargin = dip(8)
                        }
                    }

                    rowView(body = adapter.box.name, subjectRes = R.string.name, showDivider = false)
                }

                rowView(body = adapter.box.description, subjectRes = R.string.description)
                rowIconText(
                        R.drawable.pencil,
                        subjectRes = R.string.boxMatching,
                        imagesTintList = listOf(R.color.greyIcon)) {
                    // The row's lambda opens the detail screen of whatever is currently matched;
                    // with no match it does nothing.
                    when (val match = adapter.selectedMatch) {
                        is BoxMatch.ProjectMatch -> adapter.openProject(match)
                        is BoxMatch.ScaffoldMatch -> adapter.openScaffold(match)
                        null -> {
                            // no-op
                            Unit
                        }
                    }.exhaustive
                }.also { row ->
                    row.imageContainer.getChildAt(0).makeClickableWithRipple {
                        // The two lists are filled asynchronously by instantiateItem, so they are
                        // empty until that job's UI callback has run.
                        displaySelectionDialog(adapter, projectCategorization, boxMatching)
                    }
                    row.layout.setOnLongClickListener {
                        displayUnmatchDialog(adapter)
                        true
                    }
                    adapter.matchingView = row.body
                }
                rowView(body = adapter.box.getDisplayText(), subjectRes = R.string.boxDisplay)
                rowView(body = adapter.box.humanReadableDate(adapter.act), subjectRes = R.string.boxCreationDate)
                rowView(body = adapter.box.getCreatorName(), subjectRes = R.string.boxCreator)
            }
        }
        return view
    }

    private fun displaySelectionDialog(
            adapter: BoxViewPagerAdapter,
            projectCategorization: List<NestedItem>,
            boxMatching: List<BoxMatch>,
    ) {
        // autoDismiss(false) keeps this dialog open after "select" is pressed. It is closed only
        // when the user confirms in the follow-up dialog or cancels.
        val builder = MaterialDialog.Builder(adapter.act)
                .title(R.string.chooseProjectOrScaffold)
                .customView(R.layout.dialog_filter_recyclerview, false)
                .negativeText(android.R.string.cancel)

        val dialog = builder.onNegative_ {
            it.dismiss()
        }
                .onPositive_(R.string.select) { materialDialog ->
                    displayConfirmationDialog(adapter, materialDialog)
                }
                .autoDismiss(false)
                .build()

        // setupViews wires the list and filter into the built dialog and then shows it.
        setupViews(dialog, adapter, boxMatching, projectCategorization)
    }

    private fun displayConfirmationDialog(adapter: BoxViewPagerAdapter, dialog: MaterialDialog) {
        // Falls back to an empty name when nothing is selected, although the select button is only
        // enabled with a selection.
        val buildingName = adapter.selectedMatch?.getName() ?: ""
        // The title joins id and description, e.g. id 12 and description "Gate" give "12-Gate".
        val boxTitle = "${adapter.box.id}-${adapter.box.description}"
        val builder = MaterialDialog.Builder(adapter.act)
                .title(R.string.chooseProject)
                .content(R.string.securityBoxMatchConfirmation.b(boxTitle, buildingName))
                .negativeText(android.R.string.cancel)

        val confirmDialog = builder.onNegative_ {
            it.dismiss()
        }
                .onPositive_(R.string.confirm) {
            // The request runs in the background while the selection dialog closes at once. The
            // confirmation dialog stays open until the request succeeds.
            sendBoxMatching(adapter, it)
            dialog.dismiss()
        }
                .autoDismiss(false)
                .build()

        confirmDialog.show()
    }

    private fun sendBoxMatching(adapter: BoxViewPagerAdapter, confirmDialog: MaterialDialog) {
        val progress = createProgressDialog(R.string.boxMatchingProgress.s(), adapter.act)

        adapter.asyn {
            // sending data
            val success = sendMatching(adapter.box.id, adapter.selectedMatch!!)
            // Any non-null result counts as success. On failure only the progress dialog closes,
            // leaving the confirmation dialog open to retry or cancel.
            if (success != null) {
                uiThread {
                    adapter.matchingView.text = adapter.selectedMatch?.getName()
                    progress.dismiss()
                    confirmDialog.dismiss()
                    Toast.makeText(adapter.act, R.string.securityBoxMatchingSuccess, Toast.LENGTH_SHORT).show()
                }
            } else {
                uiThread {
                    progress.dismiss()
                    Toast.makeText(adapter.act, R.string.networkError, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setupViews(
            dialog: MaterialDialog,
            adapter: BoxViewPagerAdapter,
            boxMatching: List<BoxMatch>,
            projectCategorization: List<NestedItem>,
    ) {
        dialog.view.let {
            val recycler = it.findViewById<RecyclerView>(R.id.recyclerView)
            with(recycler) {
                layoutManager = LinearLayoutManager(adapter.act)
                // A row click toggles its highlight, and selectedMatch becomes the match at the
                // same index when that row is now highlighted, otherwise null. Row index and match
                // index must line up: highlighting row 2 selects boxMatching[2]. getOrNull yields
                // null for an index past the end of the list.
                dialogAdapter = FilterableNestedListAdapter(
                        projectCategorization,
                        context) { _, position ->
                    // selected in this case means the highlighted item
                    adapter.dialogAdapter.toggleHighlighted(position)
                    adapter.selectedMatch = if (position == adapter.dialogAdapter.highlightedId) {
                        boxMatching.getOrNull(position)
                    } else {
                        null
                    }
                    updatePositiveButton(dialog, adapter)
                }
            }

            recycler.adapter = adapter.dialogAdapter

            val editText = it.findViewById<EditText>(R.id.editText_filter)
            // Each text change narrows the visible rows through the adapter's query.
            editText.onTextChanged { text ->
                // filtering list
                (recycler.adapter as FilterableNestedListAdapter).setQuery(text)
            }
        }

        // The initial button state follows the existing selectedMatch, so a box with a stored
        // match starts with "select" enabled.
        updatePositiveButton(dialog, adapter)
        dialog.show()
    }

    private fun displayUnmatchDialog(adapter: BoxViewPagerAdapter) {
        val boxTitle = "${adapter.box.id}-${adapter.box.description}"
        // Uses the same "id-description" title as the match confirmation.
        val builder = MaterialDialog.Builder(adapter.act)
                .title(R.string.confirmDecision)
                .content(R.string.securityBoxUnmatchConfirmation.b(boxTitle))
                .negativeText(android.R.string.cancel)

        val confirmDialog = builder.onNegative_ {
            it.dismiss()
        }
                .onPositive_(R.string.confirmDecision) {
            // The dialog stays open until the unmatch request succeeds; cancel closes it.
            sendBoxUnmatch(adapter, it)
        }
                .autoDismiss(false)
                .autoDismiss(false)
                .build()

        confirmDialog.show()
    }

    private fun sendBoxUnmatch(adapter: BoxViewPagerAdapter, confirmDialog: MaterialDialog) {
        val progress = createProgressDialog(R.string.boxUnmatchingProgress.s(), adapter.act)

        adapter.asyn {
            // sending data
            sendUnmatching(adapter.box.id)?.let {
                uiThread {
                    adapter.matchingView.text = R.string.boxNoMatch.s()
                    progress.dismiss()
                    confirmDialog.dismiss()
                    Toast.makeText(adapter.act, R.string.securityBoxUnmatchingSuccess, Toast.LENGTH_SHORT).show()
                }
            } ?: uiThread {
                progress.dismiss()
                Toast.makeText(adapter.act, R.string.networkError, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updatePositiveButton(dialog: MaterialDialog, adapter: BoxViewPagerAdapter) {
        // The positive button is enabled exactly when some match is selected.
        dialog.getPositiveButton().isEnabled = adapter.selectedMatch != null
    }

    /**
     * Builds the log page: a hidden list, a centred progress bar shown while loading, and a
     * centred hidden "no logs" text. Loading starts as soon as the list exists.
     */
    private fun createLogView(container: ViewGroup, adapter: BoxViewPagerAdapter): RelativeLayout {
        val view = container.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

            // The inflated list is stored in the adapter's recyclerView field, which showLogs
            // later fills and reveals.
            recyclerView = LayoutInflater.from(context).inflate(
                    R.layout.recyclerview_with_scrollbars, this, false) as RecyclerView
            adapter.recyclerView = recyclerView

            with(recyclerView) {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(adapter.act)
                hide()
            }
            adapter.loadLogs(recyclerView.context)

            addView(adapter.recyclerView)

            adapter.progressBar = progressBar {
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }

            textSubheading(Color.Secondary) {
                adapter.noLogsText = this
                text = R.string.boxNoLogs.s(adapter.act)
                hide()
            }.apply {
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
        }

        return view
    }

    /**
     * Fetching and employee lookups run off the UI thread. The UI callback then shows either the
     * list or the empty-state text, and both branches hide the progress bar.
     */
    private fun loadLogs(context: Context) {
        asyn {
            val logs = context.fetchLogs(this@BoxViewPagerAdapter)
            val employeeCache = fetchEmployees(logs)
            uiThread {
                if (logs.isNotEmpty()) {
                    showLogs(this@BoxViewPagerAdapter, logs, employeeCache)
                } else {
                    showNoLogs(this@BoxViewPagerAdapter)
                }
            }
        }
    }

    /**
     * When a network is available the logs are synced from the remote side; otherwise they are
     * read from the local database.
     */
    private fun Context.fetchLogs(adapter: BoxViewPagerAdapter) = if (isNetworkAvailable()) {
        // load from remote
        syncLogsForBox(adapter.box.id)
    } else {
        // we are offline, so load from database
        getLogsForBox(adapter.box.id)
    }

    // employees of the logs, keyed by log id
    private fun fetchEmployees(logs: List<SecurityBoxStateEntry>): Map<Int, EmployeeEntry?> {
        // Opens the default Realm and closes it through use once all lookups finish. Each log's
        // employee number is converted to Long for the lookup. If two logs share an id,
        // associateBy keeps the last one.
        val realm = Realm.getDefaultInstance()
        return realm.use {
            logs.associateBy({ log -> log.id }, { log -> EmployeeEntry.fetchByPnr(log.employeePnr.toLong(), it) })
        }
    }

    private fun showNoLogs(adapter: BoxViewPagerAdapter) {
        adapter.progressBar.hide()
        adapter.noLogsText.show()
    }

    private fun showLogs(
            adapter: BoxViewPagerAdapter,
            logs: List<SecurityBoxStateEntry>,
            employeeCache: Map<Int, EmployeeEntry?>,
    ) {
        adapter.progressBar.hide()

        val recycler = adapter.recyclerView
        // Each log is paired with its employee, which is null when the map has no entry for that
        // log id.
        val logItems = logs.map { log ->
            BoxLogItem(log, employeeCache[log.id])
        }

        with(adapter.logAdapter) {
            updateItems(logItems)
            // A vertical divider is added each time this runs, before the adapter is attached to
            // the list.
            recycler.addItemDecoration(DividerItemDecoration(recycler.context, DividerItemDecoration.VERTICAL))
            recycler.adapter = this
        }
        recycler.show()
    }

    private fun openProject(match: BoxMatch.ProjectMatch) {
        // Opens the project detail only when both the project and its id are non-null.
        match.project?.id?.let { projectId ->
            act.startDetailActivity(RelKeys.forProject(projectId),
                    DetailFragmentType.Project)
        }
    }

    private fun openScaffold(match: BoxMatch.ScaffoldMatch) {
        // Opens the scaffold detail only when the scaffold exists and has a non-null ktr, passing
        // its relKeys and id.
        match.scaffold?.ktr?.let {
            val params = ActivityState.ScaffoldDetailParams(match.scaffold.relKeys, match.scaffold.id)
            act.startAs(ActivityState.ViewScaffoldDetailState(params))
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        // Resumes the activity's postponed enter transition once the pager has finished an update,
        // so the transition starts after the pages exist.
        act.supportStartPostponedEnterTransition()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles exist only for the two pages; any other position throws.
        return when (position) {
            0 -> R.string.boxDetail.s(act)
            1 -> R.string.boxLogs.s(act)
            else -> throw IllegalArgumentException("$position not handled")
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // instantiateItem returns the page view itself, so the removal here and the equality check
        // in isViewFromObject work on that same view.
        container.removeView(view as View)
    }

    override fun getCount() = 2

    @Suppress("MagicNumber")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // runBlocking holds the calling thread until all external projects are fetched, and this
        // happens for every page instantiated.
        val projects = runBlocking { projectRepo.fetchAllExternalBlocking() }

        // mapping list view item position to box matches (and inverse)
        val boxMatching = mutableListOf<BoxMatch>()
        val projectCategorization = mutableListOf<NestedItem>()

        // In the background, the stored match for this box is looked up from the map that
        // BoxControl.toEntities returns, keyed by box id, and shown on the UI thread. The dialog
        // lists are built after that.
        asyn {
            selectedMatch = BoxControl.toEntities(listOf(box)).get(box.id)
            uiThread {
                matchingView.text = selectedMatch?.getName() ?: R.string.boxNoMatch.s()
            }

            val matches = mutableListOf<BoxMatch>()
            val rows = mutableListOf<NestedItem>()
            // Each project adds one match and one top-level row. For example, frame-contract
            // project A with scaffolds s1 and s2, followed by project B, gives rows [A, s1, s2, B]
            // at levels [0, 1, 1, 0] and matches [A, s1, s2, B]. A's children become [1, 2].
            projects.forEach { project ->
                matches += BoxMatch.ProjectMatch(project.ktr, project)
                val nestedItem = NestedItem(0, emptyList(), project.name)
                if (project.isFrameContract) {
                    rows += nestedItem
                    // Computed right after A's row is appended, so it is the index where A's
                    // scaffold rows will start.
                    val scaffoldStartIndex = rows.lastIndex + 1
                    val scaffolds = ScaffoldEntry.fetchAllForProject(project.id)
                            .map { BoxMatch.ScaffoldMatch(it.id, it) }
                    matches.addAllNotNull(scaffolds)
                    rows.addAllNotNull(scaffolds.map { NestedItem(1, emptyList(), it.getName()) })
                    // A frame contract with no scaffolds keeps an empty children list instead of
                    // an empty index range.
                    nestedItem.children = if (scaffolds.isEmpty()) {
                        emptyList()
                    } else {
                        scaffoldStartIndex.rangeTo(rows.lastIndex).toList()
                    }
                } else {
                    rows += NestedItem(0, emptyList(), project.name)
                }
            }
            // The shared lists are filled only on the UI thread, which is where the selection
            // dialog reads them.
            uiThread {
                boxMatching.addAll(matches)
                projectCategorization.addAll(rows)
            }
        }

        // Page 0 is the detail view and page 1 the log view; any other position throws.
        return when (position) {
            0 -> createDetailView(container, this, boxMatching, projectCategorization)
            1 -> createLogView(container, this)
            else -> throw IllegalStateException("$position not handled")
        }
    }

    override fun isViewFromObject(view: View, o: Any) = view == o
}
