/*
 * Robolectric UI tests for quotation requests, run against a seeded backend. seed() puts one
 * request on the server, and start() grants the request tab and customer admin before each test.
 * Each test first pulls data into Realm (customer download, repository sync or the download
 * worker) and only then builds activities. Robolectric only records started activities, so a form
 * is opened by launching a fullscreen dialog from a bare host and building the activity from the
 * host's next started intent. The checks compare what the screens show with the server's request
 * endpoint and the local Realm.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import de.velnenia.scaffolding.app.ui.all
import android.app.Activity
import de.velnenia.scaffolding.app.ui.saveWithoutNetwork
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import server.BackendServer
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.network.createProjectFromQuotationRequest
import de.velnenia.scaffolding.app.workers.QuotationRequestDownloadWorker
import de.velnenia.scaffolding.app.workers.QuotationRequestWorker
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.syncEmployeesWithState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapRow
import org.koin.java.KoinJavaComponent.get
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.DialogAction
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class QuotationRequestUiTest : LoggedInTest() {
    /**
     * Reads the default seed file and replaces its quotationRequests key with an array holding
     * only request 9001, since JSONObject.put overwrites any value already under that key. Request
     * 9001 refers to customer 502, contact 1002 and employee 1003. Later tests expect these to
     * resolve to the customer's name and to the site-manager and responsible-employee rows.
     */
    override fun seed(): String {
        // The default seed with one request of a customer.
        val seed = JSONObject(File(BackendServer.DEFAULT_SEED).readText()).put("quotationRequests", JSONArray().put(JSONObject(
            """{"QuotationRequestID":9001,"objectDescription":"Schule Nord, Fassadengerüst","matchCode":"WOHNBAU SUED","date":"2024-06-03T00:00:00Z",
               "statusValue":1,"customerNo":502,"technicalContactKey":1002,"responsibleEmployeeNo":1003,"addressStreet":"Schulweg 2","addressPostalCode":"80333","addressCity":"München"}""")))
        return seed.toString()
    }

    @Before
    fun start() {
        // This is the baseline for every test. Tests that need other tabs or sort options call
        // setPermissions again with their own list.
        setPermissions(listOf("tab_quotation_requests", "adm_cust"))
    }

    /** The server's stored requests. */
    private fun serverRequests() = JSONArray(env.serverGet("v1/quotationrequest"))

    /**
     * Finds a form field by its label. It walks every view under the content root and takes the
     * first TextInputLayout whose hint starts with the resource string, so a hint with more text
     * after the label still matches. It throws NoSuchElementException if no layout matches.
     */
    private fun Activity.field(res: Int) = findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>().first { it.hint.toString().startsWith(getString(res)) }

    /** Opens the new-request form and fills it: a stored customer picked, the object described; date and state keep their defaults. */
    private fun filledNewRequestForm(onDone: (FullscreenDialogData) -> Unit): FullscreenDialogActivity {
        // Customers are loaded into Realm first, because the picker below looks for a customer row
        // by its name.
        env.await { downloadPersistCustomersByChanged(CustomerType.Customer, true) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.launchFullscreenDialog(DialogState.CreateQuotationRequest(), onDone)
        // The intent from launchFullscreenDialog carries the dialog state, so the form is built
        // from it rather than from a plain intent.
        val form = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The form fills in after setup; the check given to waitUntil is that the customer field
        // is shown.
        waitUntil(200, advance = true) { form.field(R.string.customer).isShown }
        // Clicking the customer edit text opens the picker, which is then taken as the latest
        // dialog.
        form.field(R.string.customer).editText!!.performClick()
        val picker = ShadowDialog.getLatestDialog()
        waitUntil(200, advance = true) { picker.window!!.decorView.all().any { it is TextView && it.text.contains("Bauhaus Nord") } }
        val row = picker.window!!.decorView.all().first { it is TextView && it.text.contains("Bauhaus Nord") }
        // The matching TextView need not be clickable itself. This walks up its parents to the
        // first one with a click listener, the row, and clicks it.
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        form.field(R.string.quotationRequestObjectDesc).editText!!.setText("Kirche St. Georg, Turmgerüst")
        return form
    }

    @Test
    fun aRequestFilledInTheFormIsStoredOnTheServerAndLocally() {
        var result: FullscreenDialogData? = null
        val form = filledNewRequestForm { result = it }
        // Menu item 1 is the item these tests use to save. The callback stores the dialog's
        // result, which the check below waits for.
        shadowOf(form).clickMenuItem(1)
        waitUntil(200, advance = true) { result != null }

        // serverRequests() performs a fresh GET on each call. The new request is the one whose ID
        // is not the seeded 9001, and single() fails if the save created none or more than one.
        val stored = (0 until serverRequests().length()).map { serverRequests().getJSONObject(it) }.single { it.getInt("QuotationRequestID") != 9001 }
        assertEquals("Kirche St. Georg, Turmgerüst", stored.getString("objectDescription"))
        // 501 is the customer picked by name in the form, not the seeded request's 502.
        assertEquals(501, stored.getInt("customerNo"))
        // editBy is expected to carry the logged-in test user's name.
        assertEquals("Max Müller", stored.getString("editBy"))
        // single() requires exactly one local entry. The save must add one, and nothing earlier in
        // this test stored the seeded request locally.
        val local = Realm.getDefaultInstance().use { r -> r.where(QuotationRequestEntry::class.java).findAll().single() }
        assertEquals(stored.getInt("QuotationRequestID"), local.id)
        // A successful save closes the form.
        assertTrue(form.isFinishing)
    }

    @Test
    fun aFailedNewRequestUploadKeepsTheFormOpen() {
        val form = filledNewRequestForm { }
        // After a save without network, the form must stay open and keep the typed description, so
        // the input is not lost.
        form.saveWithoutNetwork()
        assertFalse(form.isFinishing)
        assertEquals("Kirche St. Georg, Turmgerüst", form.field(R.string.quotationRequestObjectDesc).editText!!.text.toString())
    }

    /**
     * A getter, so the repository is fetched from Koin on each access instead of being held in a
     * field.
     */
    private val repo get() = get<QuotationRequestRepository>(QuotationRequestRepository::class.java)

    @Test
    fun theEditFormShowsTheRequestsSiteManagerAndResponsibleEmployeeInTheirRows() {
        // Both employees and requests must be local. The form opens request 9001 by its ID and
        // shows names for its contact key and employee number.
        env.await { syncEmployeesWithState(); repo.sync() }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.launchFullscreenDialog(DialogState.EditQuotationRequest(9001)) { }
        val form = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // A local helper that returns the field's current text rather than the layout, so the
        // check and the asserts compare strings.
        fun field(res: Int) = form.findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>()
            .first { it.hint.toString().startsWith(form.getString(res)) }.editText!!.text.toString()
        // An empty site-manager text means the form has not finished loading the request yet.
        waitUntil(200, advance = true) { field(R.string.siteManager).isNotEmpty() }

        // Contact key 1002 and employee number 1003 of the seeded request are expected as these
        // two names.
        assertEquals("Anna Schmidt", field(R.string.siteManager))
        assertEquals("Tom Weber", field(R.string.responsibleEmployee))
    }

    @Test
    fun aFailedEditUploadKeepsTheFormOpenWithTheEdits() {
        // Customers and requests are loaded so that the edit form can show request 9001 together
        // with its customer.
        env.await { downloadPersistCustomersByChanged(CustomerType.Customer, true); repo.sync() }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.launchFullscreenDialog(DialogState.EditQuotationRequest(9001)) { }
        val form = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        fun field(res: Int) = form.findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>()
            .first { it.hint.toString().startsWith(form.getString(res)) }.editText!!
        // A filled customer field marks the loaded form. Editing the description earlier could be
        // overwritten by the load.
        waitUntil(200, advance = true) { field(R.string.customer).text.isNotEmpty() }
        field(R.string.quotationRequestObjectDesc).setText("Schule Nord, Dachgerüst")
        form.saveWithoutNetwork()
        assertFalse(form.isFinishing)
        // The form keeps the edited text, not the stored value, after the failed upload.
        assertEquals("Schule Nord, Dachgerüst", field(R.string.quotationRequestObjectDesc).text.toString())
    }

    @Test
    fun theDownloadedRequestsAreListedSearchedAndOpenTheirDetail() {
        // Builds the download worker directly and runs doWork(), so the requests arrive without
        // WorkManager scheduling; the run must return success.
        val download = TestListenableWorkerBuilder<QuotationRequestDownloadWorker>(VeroApp.context).build()
        assertEquals(ListenableWorker.Result.success(), env.await { download.doWork() })
        val list = openState(ActivityState.FilterableQuotationRequestState)
        val root = list.findViewById<View>(android.R.id.content)
        fun row() = root.all().filterIsInstance<TextView>().firstOrNull { it.text.contains("Schule Nord") }
        waitUntil(200, advance = true) { row() != null }
        // The subtitle holds the count of listed requests: one, for the single seeded request.
        assertEquals("1", list.supportActionBar!!.subtitle)

        // Clicks the row's clickable ancestor. The list then starts DetailActivity with RelKeys
        // for request 9001 in the rel_keys extra.
        generateSequence(row() as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals(RelKeys.forRequest(9001), detail.getParcelableExtra<RelKeys>("rel_keys"))

        // The detail screen shows the request.
        val screen = Robolectric.buildActivity(DetailActivity::class.java, detail).setup().get()
        waitUntil(200, advance = true) { screen.texts().any { "Schule Nord" in it } }
        // On failure the message lists all texts joined by "|". The detail must also not have
        // finished itself.
        assertTrue(screen.texts().joinToString("|"), screen.texts().any { "Schule Nord" in it } && !screen.isFinishing)
    }

    @Test
    fun theHomeListsRequestTabFindsARequestBySearch() {
        env.await { repo.sync() }
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        // The home list is built only after the requests are synced and the login prefs are set.
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        // Only TextViews that are shown count, so rows hidden by the pager or by the search do
        // not.
        fun found() = list.findViewById<View>(R.id.pager).all().any { it is TextView && it.isShown && "Schule Nord" in it.text }

        waitUntil(200, advance = true) { found() }
        // A city that the seeded request does not have must filter it out. With submit set to
        // false, setQuery changes the text without submitting, so the list reacts to the text
        // change alone.
        list.searchView!!.setQuery("Hamburg", false)
        waitUntil(200, advance = true) { !found() }
        assertFalse(found())
        // The request's own city brings it back, so the search also matches the address city and
        // not only the description.
        list.searchView!!.setQuery("München", false)
        waitUntil(200, advance = true) { found() }
        assertTrue(found())
    }

    @Test
    fun theHomeListsRequestTabOffersTheRequestSortsAndSortsByTheChosenOne() {
        // The office adds an older request.
        (URL(env.server.url() + "v1/quotationrequest").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer ${env.storedAccess()!!}")
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"objectDescription":"Rathaus Süd, Dachgerüst","date":"2024-05-10T00:00:00Z","statusValue":1,"customerNo":502}""".toByteArray()) }
            check(responseCode == 200) { responseCode }
        }
        env.await { repo.sync() }
        // The sort menu is opened below with these permissions in place.
        setPermissions(listOf("tab_quotation_requests", "wo_filter", "wo_sort_position"))
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        // Orders the shown TextViews by their on-screen y coordinate and keeps only the two
        // description names. The result lists the requests from top to bottom; newest first gives
        // the seeded request, then the posted one.
        fun shown() = list.findViewById<View>(R.id.pager).all().filterIsInstance<TextView>().filter { it.isShown }
            .sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }.map { it.text.toString() }.mapNotNull { t -> listOf("Schule Nord", "Rathaus Süd").firstOrNull { it in t } }
        waitUntil(200, advance = true) { shown().size == 2 }
        // The sortType item opens a popup. Its sort entry is clicked through the shadow's
        // listener, which shows the MaterialDialog of sort choices.
        shadowOf(list).clickMenuItem(R.id.sortType)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.sort))

        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val offered = dialog.items!!.map { it.toString() }
        // Exactly these four request sorts are offered, in this order: by date, then by ID, each
        // ascending and then descending.
        assertEquals(listOf(R.string.sortTypeQuotationDateAsc, R.string.sortTypeQuotationDateDesc, R.string.sortTypeQuotationIdAsc,
            R.string.sortTypeQuotationIdDesc).map { list.getString(it) }, offered)
        // newest first, until the user picks the oldest first
        assertEquals(listOf("Schule Nord", "Rathaus Süd"), shown())
        // Selects the ascending date entry by its index and confirms with the positive button.
        dialog.selectedIndex = offered.indexOf(list.getString(R.string.sortTypeQuotationDateAsc))
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil(200, advance = true) { shown().firstOrNull() == "Rathaus Süd" }
        assertEquals(listOf("Rathaus Süd", "Schule Nord"), shown())
    }

    @Test
    fun aRequestTurnedIntoAProjectIsLinkedToTheNewProject() {
        env.await { repo.sync() }
        // The request must be local before a project is made from it. The non-null assertion fails
        // if createProjectFromQuotationRequest returns null.
        val project = env.await { createProjectFromQuotationRequest(9001) }!!

        // The project takes its name from the request's object description.
        assertEquals("Schule Nord, Fassadengerüst", project.name)
        Realm.getDefaultInstance().use { r ->
            assertEquals(project.id, r.where(QuotationRequestEntry::class.java).equalTo("id", 9001).findFirst()!!.projectNo)
            assertEquals(1, r.where(ProjectEntry::class.java).equalTo("id", project.id).count())
        }
        // Index 0 is request 9001, since the server holds only the seeded request here.
        assertEquals(project.id, serverRequests().getJSONObject(0).getLong("projectNo"))

        // The request's detail shows the project in its linked-project row.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startDetailActivity(RelKeys.forRequest(9001), DetailFragmentType.QuotationRequest)
        val screen = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The linked-project row is expected as a label text plus a value made of the project ID
        // and name joined by a space.
        val linked = listOf(screen.getString(R.string.linkedProject), "${project.id} ${project.name}")
        waitUntil(200, advance = true) { screen.texts().containsAll(linked) }
        assertTrue(screen.texts().joinToString("|"), screen.texts().containsAll(linked))

        // The project is listed under "Projekte"; its detail names the request's customer.
        setPermissions(listOf("tab_projects"))
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        fun row() = list.findViewById<View>(R.id.pager).all().filterIsInstance<TextView>().firstOrNull { it.isShown && project.name in it.text }
        waitUntil(200, advance = true) { row() != null }
        tapRow(row()!!)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The project's detail shows the name of customer 502, taken over from the request.
        waitUntil(200, advance = true) { detail.texts().any { "Wohnbau Süd GmbH" in it } }
        assertTrue(detail.texts().joinToString("|"), detail.texts().any { "Wohnbau Süd GmbH" in it })
    }

    @Test
    fun aProjectMadeFromARequestOpensTheRequestFromItsLinkedRequestRow() {
        env.await { repo.sync() }
        val project = env.await { createProjectFromQuotationRequest(9001) }!!
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Opens the project's detail directly, with RelKeys for the project and the Project
        // fragment type.
        host.startDetailActivity(RelKeys.forProject(project.id), DetailFragmentType.Project)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        fun row() = detail.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>()
            .firstOrNull { it.isShown && it.text == detail.getString(R.string.linkedQuotationRequest) }
        waitUntil(200, advance = true) { row() != null }

        tapRow(row()!!)
        val opened = shadowOf(detail).nextStartedActivity
        // Tapping the row starts another detail, keyed to request 9001.
        assertEquals(RelKeys.forRequest(9001), opened.getParcelableExtra<RelKeys>("rel_keys"))
        val request = Robolectric.buildActivity(DetailActivity::class.java, opened).setup().get()
        waitUntil(200, advance = true) { request.texts().any { "Schule Nord" in it } }
        assertTrue(request.texts().joinToString("|"), request.texts().any { "Schule Nord" in it })
    }

    @Test
    fun aDeletedRequestIsHiddenAtOnceAndRemovedByTheWorker() {
        env.await { repo.sync() }
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        fun listed() = list.findViewById<View>(R.id.pager).all().any { it is TextView && it.isShown && "Schule Nord" in it.text }
        // The request must be listed first, so that its later disappearance shows the effect of
        // the delete.
        waitUntil(200, advance = true) { listed() }
        assertTrue(listed())
        val entry = env.await { repo.getById(9001) }!!
        // Marks the entry as deleted. The local entry's persistState becomes HIDE, which the list
        // reacts to before any call reaches the server.
        env.await { QuotationRequestWorker.markQuotationRequestAsDeleted(arrayOf(entry)) }
        assertEquals(PERSIST_STATE.HIDE.constant, env.await { repo.getById(9001) }!!.persistState)
        // The tab's row goes at once, before the server confirms.
        waitUntil(200, advance = true) { !listed() }
        assertFalse(listed())

        // WorkManager runs the enqueued work with its input.
        val work = VeroApp.workManager.getWorkInfosByTag("uploadRequestWorker").get().single()
        assertEquals(ListenableWorker.Result.success(), env.runWork<QuotationRequestWorker>(work))

        // After the worker has run, the server holds no requests and getById finds no local entry.
        assertEquals(0, serverRequests().length())
        assertNull(env.await { repo.getById(9001) })
    }
}
