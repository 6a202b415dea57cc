/*
 * Builds the two pages of a ViewPager for one contact event: page 0 is a scrollable detail view
 * and page 1 is a file gallery that can also upload photos. The detail page loads the entry by
 * ui.id and builds its rows with Anko, several of them hidden. It keeps the rows that depend on
 * related data in Views, then updateUi resolves the wrapped event on a background thread and
 * reveals those rows on the UI thread. The files page builds a progress bar, an empty-state text
 * and a MediaAdapter list, then fills it first from persisted media and then from a download.
 * uploadPhotoAndUpdateUi later adds single uploaded files to the same adapter, so page 1 must have
 * been instantiated before it is called.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.downloadFilesForContactEvent
import de.velnenia.scaffolding.app.network.downloadSingleFile
import de.velnenia.scaffolding.app.network.uploadContactEventFiles
import de.velnenia.scaffolding.app.ui.addressadministration.list.ContactPersonAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.ui.workingorderdetail.TeamAdapter
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.fromUtc
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.startGeoIntent
import de.velnenia.scaffolding.app.utilities.toHumanReadableTimeStamp
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionButton
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.hideRowDividers
import de.velnenia.scaffolding.app.utilities.view.robotoMedium
import de.velnenia.scaffolding.app.utilities.view.textTitle
import de.velnenia.scaffolding.app.utilities.views.NoVerticalScrollLayoutManager
import de.velnenia.scaffolding.app.views.rowIconText
import timber.log.Timber
import kotlinx.coroutines.runBlocking
import io.realm.Realm
import kotlin.properties.Delegates
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout

//----------------------------------------------------------------------------------------------------------------------
// COMPONENTS
//----------------------------------------------------------------------------------------------------------------------

@Suppress("DuplicatedCode")
class ContactEventPager(val ui: ContactEventDetailUi) : PagerAdapter() {

    /**
     * Groups the detail widgets that updateUi fills after its async load; createDetailView builds
     * it once, after every row and list field has been assigned.
     */
    data class Views(
            val customerRow: RowIconText,
            val projectRow: RowIconText,
            val requestRow: RowIconText,
            val internalHeader: TextView,
            val externalHeader: TextView,
            val internalList: RecyclerView,
            val externalList: RecyclerView
    )

    lateinit var photo: String
    /**
     * Assigned on the background thread in updateUi and read only inside that method's later
     * uiThread block.
     */
    private lateinit var wrappedEvent: ContactEventWrapper
    /**
     * Set at the start of createDetailView; the headline, address, description and agreement
     * builders read it through the pager, so it must be set before the layout is built.
     */
    lateinit var contactEvent: ContactEventEntry
    private lateinit var containerView: View
    /**
     * These notNull delegates throw IllegalStateException if read before createDetailView has
     * assigned them.
     */
    var customerRow by Delegates.notNull<RowIconText>()
    var projectRow by Delegates.notNull<RowIconText>()
    var requestRow by Delegates.notNull<RowIconText>()
    var internalHeader by Delegates.notNull<TextView>()
    var externalHeader by Delegates.notNull<TextView>()
    var internalList by Delegates.notNull<RecyclerView>()
    var externalList by Delegates.notNull<RecyclerView>()

    /**
     * Assigned in setUpFilesList and setUpLoadingIndicators when page 1 is created;
     * addFilesToAdapter and the upload path use them afterwards.
     */
    lateinit var filesAdapter: MediaAdapter
    lateinit var filesRecyclerView: RecyclerView
    lateinit var filesEmptyText: TextView

    /**
     * Splits the work between threads: the Realm lookup of related data runs in asyn, and every
     * view change runs in uiThread afterwards.
     */
    private fun updateUi() {
        val preload = ui.preload
        asyn {
            // The Realm instance is closed by use when the block ends, and toWrappedEvent receives
            // it so the related data is resolved while it is still open.
            wrappedEvent = Realm.getDefaultInstance().use { contactEvent.toWrappedEvent(it) }
            uiThread {
                // preload was captured before the thread switch and is hidden here only once the
                // data is ready, as the container is shown.
                preload.hide()
                containerView.show()
                with(detailViews) {
                    // Customer, project and request rows stay hidden from their create functions
                    // unless the wrapped event has that relation; setTextShowAndEnableClick shows
                    // the row and attaches the navigation target.
                    wrappedEvent.customer?.let { customer ->
                        customerRow.setTextShowAndEnableClick(customer.searchName) {
                            ui.act.startAs(ActivityState.CustomerDetailState(customer.knr, customer.searchName))
                        }
                    }
                    wrappedEvent.project?.let {
                        projectRow.setTextShowAndEnableClick(it.name) {
                            ui.act.startProjectDetail(it.id)
                        }
                    }
                    wrappedEvent.quotationRequest?.let {
                        requestRow.setTextShowAndEnableClick(it.objectDescription) {
                            ui.act.startDetailActivity(RelKeys.forRequest(it.id), DetailFragmentType.QuotationRequest)
                        }
                    }
                    // Participant headers and lists are created hidden and shown only for
                    // non-empty groups; TeamAdapter gets two parallel lists of pnr and first name
                    // in the same order.
                    if (wrappedEvent.internalParticipants.isNotEmpty()) {
                        val participants = wrappedEvent.internalParticipants
                        internalList.adapter = TeamAdapter(participants.map { it.pnr }, participants.map { it.firstName }, ui.act)
                        internalList.show()
                        internalHeader.show()
                    }
                    if (wrappedEvent.externalParticipants.isNotEmpty()) {
                        val participants = wrappedEvent.externalParticipants
                        externalList.adapter = ContactPersonAdapter(participants, ui.act)
                        externalList.show()
                        externalHeader.show()
                    }
                }
            }
        }
    }

    lateinit var detailViews: Views

    /**
     * Positions 0 and 1 match getCount; the returned view also serves as the page key that
     * isViewFromObject compares.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = when (position) {
        0 -> createDetailView(container)
        1 -> createFileView(container)
        else -> Timber.tag(ViewGroup::class.java.simpleName).e("Not supported pager position")
    }

    /**
     * LAYOUT
     ********************************************************************************************************************
     */

    private fun createDetailView(container: ViewGroup): View {
        // Collects every row built below that is passed this list.
        val rows = mutableListOf<RowIconText>()
        // The !! makes this throw NullPointerException when no entry exists for ui.id.
        contactEvent = ContactEventEntry.fetchById(ui.id)!!
        hideRowDividers(rows)

        // The scroll view starts hidden so the preload indicator stays visible until updateUi has
        // filled the rows and calls show.
        containerView = container.scrollView {
            hide()
            verticalLayout {
                createHeadline(this@ContactEventPager)
                customerRow = createCustomerRow(rows)
                projectRow = createProjectRow(rows)
                requestRow = createRequestRow(rows)
                createDateRow(rows, contactEvent.startDate, contactEvent.endDate)
                createAddressRow(this@ContactEventPager, rows)
                createDescriptionRow(this@ContactEventPager, rows)
                createAgreementRow(this@ContactEventPager, rows)
                // createInternalList returns (header, list); the let stores the list in the pager
                // field and yields the header for internalHeader.
                internalHeader = createInternalList().let {
                    this@ContactEventPager.internalList = it.second
                    it.first
                }
                externalHeader = createExternalList().let {
                    this@ContactEventPager.externalList = it.second
                    it.first
                }
            }
            // Built after verticalLayout has run, when all notNull fields are set; building it
            // earlier would throw.
            detailViews = Views(customerRow, projectRow, requestRow, internalHeader, externalHeader, internalList, externalList)
            // updateUi uses containerView and detailViews only inside its uiThread block, not
            // during this call.
            updateUi()
        }
        return containerView
    }

    /**
     * Passes the event id and occasionDescription to joinStringParts with " - " as separator for
     * the title text.
     */
    private fun _LinearLayout.createHeadline(pager: ContactEventPager): TextView =
            textTitle { setText(joinStringParts(listOf(pager.contactEvent.id.toString(), pager.contactEvent.occasionDescription), " - ")) }
                    .lparams(wrapContent, wrapContent) {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        topMargin = dip(8)
                    }

    /**
     * The relation rows are created hidden and returned so updateUi can fill and show them later;
     * project and request rows also tint their icons.
     */
    private fun _LinearLayout.createCustomerRow(rows: MutableList<RowIconText>): RowIconText = rowIconText(R.drawable.account, subjectRes = R.string.customer)
            .also { rows.add(it) }
            .apply { hide() }

    private fun _LinearLayout.createProjectRow(rows: MutableList<RowIconText>): RowIconText =
            rowIconText(R.drawable.format_list_bulleted, subjectRes = R.string.project, imagesTintList = listOf(R.color.secondaryText))
                    .also { rows.add(it) }
                    .apply { hide() }

    private fun _LinearLayout.createRequestRow(rows: MutableList<RowIconText>): RowIconText =
            rowIconText(R.drawable.book, subjectRes = R.string.quotationRequest, imagesTintList = listOf(R.color.secondaryText))
                    .also { rows.add(it) }
                    .apply { hide() }

    /**
     * The date row appears when at least one date is non-blank; with a start date and a blank end
     * date, the body is the formatted start followed by "\n" and an empty second line.
     */
    private fun _LinearLayout.createDateRow(rows: MutableList<RowIconText>, startDate: String, endDate: String) {
        if (startDate.isNotBlank() || endDate.isNotBlank()) {
            // Only non-blank strings are parsed with fromUtc, so a blank date becomes an empty
            // line instead of being parsed.
            fun String.format(): String = if (isBlank()) "" else this.fromUtc().toHumanReadableTimeStamp()
            rowIconText(subjectRes = R.string.date, body = listOf(startDate.format(), endDate.format()).joinToString("\n"), showDivider = false)
                    .let { rows.add(it) }
        }
    }

    /**
     * A blank address returns early and adds no row; otherwise clicking the row starts a geo
     * intent with the address text.
     */
    private fun _LinearLayout.createAddressRow(pager: ContactEventPager, rows: MutableList<RowIconText>) {
        with(pager.contactEvent.address) {
            if (isBlank()) return
            rowIconText(R.drawable.all_google_maps, subjectRes = R.string.address, imagesTintList = listOf(R.color.black)).apply {
                setTextShowAndEnableClick(this@with) { pager.ui.act.startGeoIntent(this@with) }
            }.let { rows.add(it) }
        }
    }

    /**
     * Same skip-on-blank pattern as the address, but as plain text without a click action or
     * divider.
     */
    private fun _LinearLayout.createDescriptionRow(pager: ContactEventPager, rows: MutableList<RowIconText>) {
        with(pager.contactEvent.detailDescription) {
            if (isBlank()) return
            rowIconText(subjectRes = R.string.description, body = this, showDivider = false).let { rows.add(it) }
        }
    }

    /**
     * Same skip-on-blank pattern for the agreement text.
     */
    private fun _LinearLayout.createAgreementRow(pager: ContactEventPager, rows: MutableList<RowIconText>) {
        with(pager.contactEvent.agreementDescription) {
            if (isBlank()) return
            rowIconText(subjectRes = R.string.agreement, body = this, showDivider = false).let { rows.add(it) }
        }
    }

    /**
     * The Anko builder lambda runs at once, so header and rv are assigned before the Pair is
     * returned.
     */
    private fun _LinearLayout.createInternalList(): Pair<TextView, RecyclerView> {
        var header by Delegates.notNull<TextView>()
        var rv by Delegates.notNull<RecyclerView>()
        verticalLayout {
            bodyRegular(Color.Accent) {
                header = this
                robotoMedium()
                leftPadding = context.dip(16)
                textResource = R.string.internalParticipants
                hide()
            }
            rv = createRecyclerView()
        }.lparams(wrapContent, wrapContent) { topMargin = dip(8) }
        return Pair(header, rv)
    }

    private fun _LinearLayout.createExternalList(): Pair<TextView, RecyclerView> {
        var header by Delegates.notNull<TextView>()
        var rv by Delegates.notNull<RecyclerView>()
        verticalLayout {
            bodyRegular(Color.Accent) {
                leftPadding = context.dip(16)
                header = this
                robotoMedium()
                textResource = R.string.externalParticipants
                hide()
            }
            rv = createRecyclerView()
        }.lparams(wrapContent, wrapContent) { topMargin = dip(8) }
        return Pair(header, rv)
    }

    /**
     * Each participant list starts hidden and uses NoVerticalScrollLayoutManager as it sits inside
     * the page's ScrollView.
     */
    private fun _LinearLayout.createRecyclerView(): RecyclerView = recyclerView {
        hide()
        layoutManager = NoVerticalScrollLayoutManager(context)
    }.lparams(matchParent, wrapContent)

    /**
     * LAYOUT: Files
     */

    private fun createFileView(container: ViewGroup) = container.relativeLayout {
        setUpLoadingIndicators(this@ContactEventPager)
        setUpFilesList(this@ContactEventPager)
        loadContactEventPhotos()
        setUpTakePictureFab(this@ContactEventPager)
    }

    lateinit var filesProgressBar: ProgressBar
    lateinit var filesProgressDialog: MaterialDialog

    private fun _RelativeLayout.setUpLoadingIndicators(pager: ContactEventPager) {
        filesProgressBar = horizontalProgressBar {
            isIndeterminate = true
        }.lparams(matchParent, wrapContent)
        // The dialog is created here but shown only while an upload runs.
        pager.filesProgressDialog = createProgressDialog(R.string.uploadingImage.s(), pager.ui.act, true)

        filesEmptyText = bodyRegular {
            text = R.string.noFilesAvailable.s()
            hide()
        }.lparams { addRule(RelativeLayout.CENTER_IN_PARENT) }
    }

    /**
     * Called from background work, so it posts to the main thread; this is the pager passed to
     * addFilesToAdapter.
     */
    private fun updateFiles(files: List<FilterableGalleryItem>, forceSingle: Boolean) =
            ui.act.runOnUiThread { addFilesToAdapter(this, files, forceSingle) }

    /**
     * Shows persisted media first, then passes any downloaded list to the adapter as a second
     * update; a null download result skips that update, and the bar is hidden after both steps.
     */
    private fun loadContactEventPhotos() {
        filesProgressBar.show()
        asyn {
            WorkingOrderFileEntry.fetchPersistedContactEventMedia(ui.id).let {
                updateFiles(it.map { FilterableGalleryItem(it) }, false)
            }
            downloadFilesForContactEvent(ui.id)?.let {
                updateFiles(it.map { FilterableGalleryItem(it) }, false)
            }
            uiThread { filesProgressBar.hide() }
        }
    }

    /**
     * The empty text shows only when both the adapter and the incoming list are empty, e.g. no
     * persisted media on first load; a later non-empty download hides it again.
     */
    private fun addFilesToAdapter(pager: ContactEventPager, files: List<FilterableGalleryItem>, single: Boolean) {
        if (pager.filesAdapter.files.isEmpty() && files.isEmpty()) {
            pager.filesEmptyText.show()
        } else {
            pager.filesEmptyText.hide()
            // In single mode only the first incoming item is appended with addFile; otherwise the
            // whole list goes to the adapter's updateFiles.
            pager.filesAdapter.apply { if (single) addFile(files.first()) else updateFiles(files) }
        }
    }

    private fun RelativeLayout.setUpFilesList(pager: ContactEventPager) {
        // The adapter starts with an empty list and is filled later by addFilesToAdapter; the
        // layout manager comes from MediaAdapter for this adapter.
        pager.filesAdapter = MediaAdapter(listOf(), ui.act)
        pager.filesRecyclerView = RecyclerView(context).apply {
            layoutManager = MediaAdapter.getLayoutManager(ui.act.applicationContext, pager.filesAdapter)
            adapter = pager.filesAdapter
        }.also { addView(it) }
    }

    /**
     * The FAB only starts the camera intent with RequestCodes.TakePicture; the result goes to the
     * activity.
     */
    private fun RelativeLayout.setUpTakePictureFab(pager: ContactEventPager) = createFloatingActionButton {
        pager.ui.act.dispatchTakePictureIntent(RequestCodes.TakePicture)
    }

    /**
     * runBlocking runs the suspending upload on the asyn worker thread; the callback runs on the
     * UI thread with the first returned id, or null if none came back.
     */
    private fun ContactEventPager.uploadFile(uri: Uri, callback: (Long?) -> Unit) {
        asyn {
            runBlocking {
                val ids = uploadContactEventFiles(listOf(uri), ui.id, ui.act.baseContext, ui.filesRepo)
                uiThread { callback(if (ids.isEmpty()) null else ids.first()) }
            }
        }
    }

    /**
     * Shows the dialog and uploads; a returned id triggers a download of that file, which is
     * appended alone (forceSingle), while a null id shows a network error snackbar.
     */
    fun uploadPhotoAndUpdateUi(uri: Uri) {
        filesProgressDialog.show()
        uploadFile(uri) { id ->
            filesProgressDialog.hide()
            if (id != null)
                asyn {
                    downloadSingleFile(id)?.let {
                        updateFiles(listOf(FilterableGalleryItem(it)), true)
                    }
                }
            else ui.act.showSnackbar(R.string.networkError)
        }
    }

    /**
     * Titles follow the same two positions; any other position is logged and gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> R.string.details.s()
        1 -> R.string.files.s()
        else -> {
            Timber.tag(ContactEventPager::class.java.simpleName).e("Not supported pager position: $position")
            ""
        }
    }

    /**
     * instantiateItem returns the page view itself, so matching a view to its page is an equality
     * check.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
    /**
     * Fixed at two pages: details and files.
     */
    override fun getCount(): Int = 2
}
