/*
 * Supplies a ViewPager with the pages of a form for creating a contact event: a details form, a
 * list of internal participants and a list of external participants (each only when it has
 * entries), and a photo page. instantiateItem builds each page's views on demand. The widgets and
 * adapters those views create are kept in non-private fields for other code to read, such as the
 * inputs checked by hasRequiredFields. The customer, project and quotation request rows share the
 * selected entries, so a chosen customer narrows the projects and requests offered. Selection
 * counts from the participant lists are written back into the toolbar tab titles.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.textfield.TextInputLayout

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.toEmployees
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.ui.adapters.list.TeamComposeAdapter
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineTextDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.invoices.FileTabPhotoAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.plus
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView
import de.velnenia.scaffolding.app.utilities.view.createFileView
import de.velnenia.scaffolding.app.utilities.view.modularClickableRow
import de.velnenia.scaffolding.app.utilities.view.modularDateTimeRow
import de.velnenia.scaffolding.app.utilities.view.modularTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTextRow

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

import de.velnenia.scaffolding.R

/**
 * act supplies the fragment manager and the context for dialogs and views, appBar's tabLayout
 * receives the participant counts, and entries holds the lists that the pages and pickers draw
 * from.
 */
class CreateContactEventPager(val act: FullscreenDialogActivity, val appBar: AppToolbarTabs,
                              val entries: DbEntries) : PagerAdapter() {

    /**
     * Both adapters stay null until their page is instantiated, so callers such as onSearched must
     * tolerate null.
     */
    internal var internalsAdapter: TeamComposeAdapter? = null
    internal var externalsAdapter: SelectableContactPersonAdapter? = null
    /**
     * Set by createInternalsView and createExternalsView before the matching setup method assigns
     * an adapter to them.
     */
    private lateinit var internalParticipants: RecyclerView
    private lateinit var externalParticipants: RecyclerView


    /**
     * Current picks from the pickers; a non-null selectedCustomer narrows the project and request
     * lists.
     */
    internal var selectedCustomer: CustomerEntry? = null
    internal var selectedProject: ProjectEntry? = null
    internal var selectedRequest: QuotationRequestEntry? = null

    /**
     * Assigned while the details page is built; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var occasionDesc: TextInputLayout
    internal lateinit var startDate: TextInputLayout
    internal lateinit var startTime: TextInputLayout
    internal lateinit var endDate: TextInputLayout
    internal lateinit var endTime: TextInputLayout

    internal lateinit var address: TextInputLayout
    internal lateinit var customer: TextInputLayout
    internal lateinit var project: TextInputLayout
    internal lateinit var request: TextInputLayout
    internal lateinit var detailDesc: TextInputLayout
    internal lateinit var agreementDesc: TextInputLayout

    /**
     * Unlike the start and end rows, the reminder titles carry no "*" and are not part of
     * hasRequiredFields.
     */
    internal lateinit var reminderDate: TextInputLayout
    internal lateinit var reminderTime: TextInputLayout

    /**
     * Taken from the file view when the photo page is instantiated; unset until then.
     */
    lateinit var imagePreview: PhotoView
    lateinit var placeholderText: TextView
    lateinit var photoAdapter: FileTabPhotoAdapter
    lateinit var photoRecyclerView: RecyclerView

    /** The pages shown: details, each participant list that has entries, and photos. */
    private val pages = listOfNotNull(0, 1.takeIf { entries.internals.isNotEmpty() }, 2.takeIf { entries.externals.isNotEmpty() }, 3)

    /**
     * The position is translated through pages first, so with no internals position 1 is titled as
     * external participants.
     */
    override fun getPageTitle(position: Int): CharSequence {
        when (pages[position]) {
            0 -> return getAppString(R.string.details)
            1 -> return getAppString(R.string.internalParticipants)
            2 -> return getAppString(R.string.externalParticipants)
            3 -> return getAppString(R.string.photo)
            else -> throw RuntimeException("$position not supported!")
        }
    }

    /**
     * Each create method builds its view inside container through the Anko builders, which add it
     * to the container, so no separate addView is needed here.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = when (pages[position]) {
        0 -> createDetailView(container)
        1 -> createInternalsView(container)
        2 -> createExternalsView(container)
        3 -> createPhotoView(container)
        else -> throw RuntimeException("$position not supported!")
    }

    /**
     * Forwards the query to each list adapter whose page already exists.
     */
    fun onSearched(query: String) {
        internalsAdapter?.filterItems(query)
        externalsAdapter?.onSearched(query)
    }

    private fun setupExternalsAdapter() {
        // The callback's count becomes the number shown in the external participants tab.
        externalsAdapter = SelectableContactPersonAdapter(entries.externals) { i ->
            updateTabTitle(i)
        }
        externalParticipants.adapter = externalsAdapter
    }

    private fun setupInternalsAdapter() {
        // Only the number of selected ids is used, shown in the internal participants tab.
        internalsAdapter = TeamComposeAdapter(team = Team(available = entries.internals.toEmployees()),
                onSelectionChanged = { ids -> updateTabTitle(ids.size, true) })
        internalParticipants.adapter = internalsAdapter
    }

    /**
     * The tab index is the position of page 1 or 2 in pages, as used in getPageTitle. For example, 3 selected
     * gives "<title> (3)", while 0 leaves only the title followed by a trailing space.
     */
    private fun updateTabTitle(i: Int, internal: Boolean = false) {
        val extra = if (i == 0) "" else "($i)"

        val tabs = appBar.tabLayout
        if (internal) {
            // pages.indexOf finds the tab that shows page 1 even when earlier pages are missing;
            // the title callbacks exist only once that list's page has been built.
            tabs.getTabAt(pages.indexOf(1))?.setText("${getAppString(R.string.internalParticipants)} $extra")
        } else {
            tabs.getTabAt(pages.indexOf(2))?.setText("${getAppString(R.string.externalParticipants)} $extra")
        }
    }

    private fun createDetailView(container: ViewGroup): View {
        // The fragment manager is the receiver so that each modularDateTimeRow can be given it as
        // manager via this@run.
        return act.supportFragmentManager.run {
            container.scrollView {
                // A 128 dp width for the date part of each date and time row.
                val splitText128 = dip(128)
                catchFocusAwayFromDefault()
                backgroundResource = R.color.white
                lparams(matchParent, matchParent)
                verticalLayout {
                    // Rows titled with "*" are exactly the ones that hasRequiredFields checks.
                    occasionDesc = modularTextIconRow(R.drawable.event_note, "${getAppString(R.string.occasion)} *", R.color.secondaryText, true)

                    // The row returns a pair of date input and time input, which is split into the
                    // two fields.
                    modularDateTimeRow(dateWidth = splitText128, dateTitle = "${getAppString(R.string.contactEventStartDate)} *",
                            timeTitle = "${getAppString(R.string.time)} *", manager = this@run).let {
                        startDate = it.first
                        startTime = it.second
                    }

                    modularDateTimeRow(dateWidth = splitText128, dateTitle = "${getAppString(R.string.contactEventEndDate)} *",
                            timeTitle = "${getAppString(R.string.time)} *", manager = this@run).let {
                        endDate = it.first
                        endTime = it.second
                    }

                    // Added in dependency order: the project and request pickers filter by the
                    // customer chosen above them.
                    addCustomerRow()
                    addProjectRow()
                    addRequestRow()

                    address = modularTextRow(getAppString(R.string.address))
                    detailDesc = modularTextRow(getAppString(R.string.description))
                    agreementDesc = modularTextRow(getAppString(R.string.agreement))

                    modularDateTimeRow(dateWidth = splitText128, dateTitle = getAppString(R.string.reminderDate),
                            timeTitle = getAppString(R.string.time), manager = this@run).let {
                        reminderDate = it.first
                        reminderTime = it.second
                    }
                }
            }
        }
    }

    /**
     * Clearing the customer also clears project and request, since those were chosen from lists
     * filtered by that customer.
     */
    private fun resetAllSelections() {
        selectedRequest = null
        selectedProject = null
        selectedCustomer = null

        customer.setText("")
        project.setText("")
        request.setText("")
    }

    private fun _LinearLayout.addCustomerRow() {

        linearLayout {
            // The row is nested in its own linearLayout; both extra callbacks reset every
            // selection.
            customer = modularClickableRow(getAppString(R.string.customer), { row ->
                val customerItems = entries.customers.map { it -> SearchableItem(it, if (!it.searchName.isNullOrBlank()) it.searchName else it.name) }

                // Items are labelled with searchName, falling back to name when it is null or
                // blank; the chosen customer is labelled the same way.
                SearchableTextDialog(act, R.string.customer, selected = selectedCustomer, items = customerItems) { selected ->
                    row.setText(if (!selected.searchName.isNullOrBlank()) selected.searchName else selected.name)
                    selectedCustomer = selected
                }
            }, { resetAllSelections() }, { resetAllSelections() })
        }
    }


    private fun _LinearLayout.addProjectRow() {

        // Both extra callbacks clear project and request but keep the customer.
        this@CreateContactEventPager.project = modularClickableRow(getAppString(R.string.project), { row ->
            with(entries.projects.filterProjectsByCustomer()) {
                SearchableTwoLineTextDialog(act, R.string.project, items = toProjectItems(), selected = selectedProject) {
                    // A null or blank name leaves the row text unchanged, though selectedProject
                    // still takes the new selection.
                    row.setTextIfNotNullOrBlank(it.selection?.name)
                    selectedProject = it.selection
                }
            }
        }, { resetProjectAndRequest() }, { resetProjectAndRequest() })
    }

    /**
     * Leaves selectedCustomer and the customer text untouched.
     */
    private fun resetProjectAndRequest() {
        selectedRequest = null
        selectedProject = null
        project.setText("")
        request.setText("")
    }

    // With a customer selected, only that customer's projects are offered.
    private fun List<ProjectEntry>.filterProjectsByCustomer(): List<ProjectEntry> {
        // The filter runs over entries.projects rather than the receiver; the two are the same
        // list at the only call site.
        return when (selectedCustomer) {
            null -> this
            else -> entries.projects.filter { it.knr == selectedCustomer!!.knr }
        }
    }

    // With a customer selected, only that customer's quotation requests are offered.
    private fun List<QuotationRequestEntry>.filterRequestsByCustomer(): List<QuotationRequestEntry> {
        // knr is widened to Long to match customerNo; for example knr 42 keeps requests whose
        // customerNo is 42L.
        return when (selectedCustomer) {
            null -> this
            else -> entries.requests.filter { it.customerNo == selectedCustomer!!.knr.toLong() }
        }
    }

    /**
     * The second line shows the project's customer by search name, empty when none is found.
     */
    private fun List<ProjectEntry>.toProjectItems(): List<SearchableTwoLineItem<ProjectEntry>> {
        return this@toProjectItems.map { it ->
            SearchableTwoLineItem(item = it, firstLine = it.name, secondLine = findCustomerSearchName(it.knr))
        }
    }

    /**
     * objectDescription is the main line and matchCode the secondary line.
     */
    private fun List<QuotationRequestEntry>.toRequestItems(): List<SearchableTwoLineItem<QuotationRequestEntry>> {
        return this@toRequestItems.map { it -> SearchableTwoLineItem(item = it, firstLine = it.objectDescription, secondLine = it.matchCode) }
    }

    /**
     * Both extra callbacks clear only the request, as nothing depends on it.
     */
    private fun _LinearLayout.addRequestRow() {
        this@CreateContactEventPager.request = modularClickableRow(getAppString(R.string.quotationRequest), { row ->
            val requests = entries.requests.filterRequestsByCustomer().toRequestItems()

            // As with projects, a null or blank objectDescription keeps the old row text while the
            // selection is still stored.
            SearchableTwoLineTextDialog(act, R.string.quotationRequest, items = requests, selected = selectedRequest) {
                row.setTextIfNotNullOrBlank(it.selection?.objectDescription)
                selectedRequest = it.selection
            }
        }, { resetRequest() }, { resetRequest() })
    }

    /**
     * Clears only the request selection and its text.
     */
    private fun resetRequest() {
        selectedRequest = null
        request.setText("")
    }

    /**
     * Returns "" when customerNo is null, when no customer has that knr, or when the match has no
     * searchName.
     */
    private fun findCustomerSearchName(customerNo: Int?): String {
        return entries.customers.firstOrNull { customerNo != null && it.knr == customerNo }?.searchName.orEmpty()
    }

    /**
     * The recycler view has to be assigned before setupExternalsAdapter, which sets its adapter.
     */
    private fun createExternalsView(viewGroup: ViewGroup): View {
        return viewGroup.verticalLayout {
            backgroundResource = R.color.white
            lparams(matchParent, matchParent)

            externalParticipants = createScrollbarRecyclerView(act)

            setupExternalsAdapter()
        }
    }

    private fun createPhotoView(viewGroup: ViewGroup): View {
        // Copies the file view's placeholder, preview, list and adapter into the photo fields.
        return viewGroup.verticalLayout { createFileView(act).run { placeholderText = placeholder; imagePreview = imgPreview; photoRecyclerView = recyclerView; photoAdapter = adapter } }
    }

    private fun createInternalsView(viewGroup: ViewGroup): View {
        return viewGroup.verticalLayout {
            backgroundResource = R.color.white
            lparams(matchParent, matchParent)

            // Must come before setupInternalsAdapter, which attaches the adapter to this view.
            internalParticipants = createScrollbarRecyclerView(act)

            setupInternalsAdapter()
        }
    }

    // True when none of the mandatory fields is blank.
    fun hasRequiredFields(): Boolean {
        // Needs the details page to have been instantiated, because these fields are lateinit.
        val requiredFields = arrayOf(occasionDesc, startDate, endDate, startTime, endTime)
        // Once a blank field turns the result false it stays false; for example a blank startTime
        // with all others filled gives false.
        return requiredFields.fold(true) { result, field ->
            if (result && field.text().isBlank()) false else result
        }
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity of view and key is the
     * match.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    // Details and photo pages always, plus one page per non-empty participant list.
    override fun getCount(): Int {
        // Relies on the imported plus for Booleans to count the non-empty lists; the result has to
        // equal pages.size, because positions are looked up in pages.
        return 2 + (!entries.internals.isEmpty() + !entries.externals.isEmpty())
    }

    /**
     * The key is the page view returned by instantiateItem, so it can be removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


}
