/*
 * Robolectric tests of the documentation screens, their view models and the upload workers. They
 * run while logged in against a test backend whose default seed gets three extra documents spliced
 * in. start() grants documentation permissions and syncs working orders before each test. Screens
 * are opened with openState, and each screen they start is followed with next(). After driving the
 * views, a test checks the server through env.get or checks the local Realm. Workers are built
 * with TestListenableWorkerBuilder and their doWork is called directly. For the enqueued chain,
 * each worker's input is read from WorkManager's own database.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.os.Looper
import android.view.View
import java.time.Duration
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.CoroutineWorker
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestListenableWorkerBuilder
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.availableActions.AvailableActionsRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.permissions.PermissionGroupRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.UploadMatrixMeasurementWorker
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.UploadPhotosWorker
import de.velnenia.scaffolding.app.network.downloadDocumentationForAwait
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.contrast
import de.velnenia.scaffolding.app.ui.drawnColours
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.Origin
import de.velnenia.scaffolding.app.ui.documentation.workers.UploadGraphicalMeasurementWorker
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.ui.measurements.UploadOversizesWorker
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import androidx.work.ListenableWorker
import androidx.work.workDataOf
import io.realm.RealmList
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapToolbarItem
import de.velnenia.scaffolding.app.ui.overlappingTexts
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class DocumentationTest : LoggedInTest() {
    /**
     * The seed is changed only if the default seed contains exactly the text "documents": []. If
     * that text differs, the replace changes nothing and none of the three documents exist.
     */
    override fun seed() = File(BackendServer.DEFAULT_SEED).readText().replace(""""documents": []""", """"documents": [$storedDocument, $subProjectDocuments, $photoDocument]""")
    /**
     * The stored document is seeded under the same rel type and keys (ktr-aanr, 7001, 1) that the
     * server queries below use.
     */
    private val wo = RelKeys.forWorkingOrder(7001, 1)

    /**
     * The document has a ticked required checkbox and an optional remark, which gives the list its
     * count of 2 filled-in values. Because containsAllSignatures is false, the required-signatures
     * filter hides it. Its SEND and COPY actions are expected on the uploaded document too.
     */
    private val storedDocument = """{"documentId":"501","localId":1,"documentSchemaId":11,"title":"Gerüstprüfprotokoll",
        "documentRelType":"ktr-aanr","documentRelKey1":"7001","documentRelKey2":"1","documentCreatedOn":"2024-05-06T09:00:00Z",
        "author":1001,"availableActions":["SEND","COPY"],"containsAllSignatures":false,"children":[
        {"id":1,"title":"Gerüst geprüft","type":"checkbox","required":true,"reportedValues":["1"]},
        {"id":2,"title":"Bemerkung","type":"string","required":false,"reportedValues":["Anker nachgezogen"]}]}"""

    /** Two versions of a document of the sub-project 7003, neither labelled. */
    private val subProjectDocuments = """{"documentId":"502","documentSchemaId":11,"title":"Erstprüfung","documentRelType":"ktr","documentRelKey1":"7003",
        "documentCreatedOn":"2024-05-07T09:00:00Z","author":1001,"children":[]},
        {"documentId":"503","originDocumentId":"502","documentSchemaId":11,"title":"Erstprüfung","documentRelType":"ktr","documentRelKey1":"7003",
        "documentCreatedOn":"2024-05-08T09:00:00Z","author":1001,"children":[]}"""

    /** A document of project 7002 whose photo row holds a media id, downloaded when the document is shown. */
    private val photoDocument = """{"documentId":"601","documentSchemaId":11,"title":"Fotodokumentation","documentRelType":"ktr","documentRelKey1":"7002",
        "documentCreatedOn":"2024-05-09T09:00:00Z","author":1001,"children":[
        {"id":1,"title":"Foto Nordseite","type":"photo","required":false,"reportedValues":["1"]}]}"""

    @Before
    fun start() {
        // These permissions cover seeing all working orders and viewing, editing and adding
        // checkbox and text rows in documentation.
        setPermissions(listOf("wo_show_all", "documentation_view_edit", "documentation_add_checkboxes", "documentation_add_text"))
        // Syncing makes working order 7001 and its position 1 available locally before any screen
        // opens.
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
    }

    /** The next screen the given one started, opened as the app opens it. */
    private fun next(from: MainActivity): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Picks the first visible RecyclerView that has items, skipping hidden or still empty lists.
     */
    private fun MainActivity.list(): RecyclerView =
        window.decorView.all().filterIsInstance<RecyclerView>().first { it.isShown && (it.adapter?.itemCount ?: 0) > 0 }

    /** Taps the toolbar item [id] (the screen's menu items are numbered from 1 in their order) once the toolbar has its menu. */
    private fun MainActivity.clickMenu(id: Int) {
        // Idles the main looper in 50 ms steps, up to 50 times, until the options menu exists. If
        // it never appears, the click below is still attempted.
        for (i in 0 until 50) {
            if (shadowOf(this).optionsMenu != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        shadowOf(this).clickMenuItem(id)
    }

    /** The form for schema 11, as the schema list opens it, with the required check ticked. */
    private fun openFilledForm(screen: MainActivity, remark: String): MainActivity {
        // Waits until the form has rendered its checkbox row. The first stateButton is the
        // required "Gerüst geprüft" check.
        waitUntil { screen.window.decorView.all().any { it is CheckBox && it.id == R.id.stateButton && it.isShown } }
        screen.window.decorView.all().filterIsInstance<CheckBox>().first { it.id == R.id.stateButton }.performClick()
        // typeIntoRow is given the row's title view, found by its text "Bemerkung".
        typeIntoRow(screen.window.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == "Bemerkung" }, remark)
        return screen
    }

    /**
     * The form finishes its activity once it has saved.
     */
    private fun waitFinished(screen: MainActivity) = waitUntil { screen.isFinishing }

    @Test
    fun aSchemaPickedFromTheWorkingOrdersDocumentsIsFilledInAndUploadedByTheWorkChain() {
        // Opens the document list of the working order, reached the way the working-order detail
        // opens it.
        val documents = openState(ActivityState.ViewDocumentationListState(DocumentListFragment.Companion.Params.ForProjectWoDetail(wo, null, "Speicherstadt")))
        waitUntil { documents.findViewById<View>(R.id.fab)?.isShown == true }
        documents.findViewById<View>(R.id.fab).performClick()
        // The tap on the FAB started the schema list; next() builds that screen from the started
        // intent.
        val schemas = next(documents)
        waitUntil { "Gerüstprüfprotokoll" in schemas.texts() }
        // Schema 11 is the first row, and tapping it starts the form that next() opens below.
        schemas.list().getChildAt(0).performClick()
        val form = openFilledForm(next(schemas), "Nordseite frei")

        // Menu item 3 is the action after which the form finishes and the upload chain checked
        // below is enqueued.
        form.clickMenu(3)
        waitFinished(form)

        // WorkManager runs the chain the form enqueued, step by step.
        val specs = WorkManagerImpl.getInstance(VeroApp.context).workDatabase.workSpecDao()
        // The five workers are listed in the order the chain runs them. Each is run here by hand
        // and must succeed before the next one runs.
        for (step in listOf(UploadPhotosWorker::class.java, UploadOversizesWorker::class.java, UploadGraphicalMeasurementWorker::class.java,
            UploadMatrixMeasurementWorker::class.java, UploadDocumentWorker::class.java)) {
            // Work is tagged with the worker's class name; last() takes the most recently enqueued
            // entry.
            val work = VeroApp.workManager.getWorkInfosByTag(step.name).get().last()
            // Reads the stored input Data so that the worker gets exactly what the form enqueued.
            val input = env.await { specs.getWorkSpec(work.id.toString())!!.input }
            // setId gives the worker the enqueued work's id, and KoinWorkerFactory supplies its
            // injected dependencies.
            val worker = TestListenableWorkerBuilder.from(VeroApp.context, step).setId(work.id).setInputData(input).setWorkerFactory(KoinWorkerFactory()).build()
            // doWork is suspending, so it is run inside env.await; the step's simple name labels
            // the assertion if it fails.
            assertTrue(step.simpleName, env.await { (worker as CoroutineWorker).doWork() } is androidx.work.ListenableWorker.Result.Success)
        }

        val listed = env.get("documentation/ktr-aanr/7001?rel_key2=1").asJsonArray.map { it.asJsonObject }
        // the stored document stays listed beside the uploaded one
        assertTrue(listed.any { it["documentId"].asString == "501" })
        // single() requires exactly one document besides 501, so an upload posted twice would fail
        // here.
        val stored = listed.single { it["documentId"].asString != "501" }
        val rows = stored["children"].asJsonArray.map { it.asJsonObject }
        assertEquals("Nordseite frei", rows.single { it["title"].asString == "Bemerkung" }["reportedValues"].asJsonArray[0].asString)
        assertTrue(rows.single { it["title"].asString == "Gerüst geprüft" }.has("reportedValues"))
        // The uploaded document carries the same actions the server gave the seeded one.
        assertEquals(listOf("SEND", "COPY"), stored["availableActions"].asJsonArray.map { it.asString })
    }

    @Test
    fun oversizesThatWentUpAreNeitherPostedAgainNorDroppedWhenAnotherKeepsFailing() {
        // the second head has no rel keys, so the server refuses it on every attempt
        val heads = listOf(OversizesHeadEntry("hA", positions = RealmList(OversizesPositionEntry.titleSum("Summe"))).apply { relKeys = wo }, OversizesHeadEntry("hB"))
        // Builds document d1 with one measurement row per head, ids 901 and 902. Each row's
        // reportedValues holds its head's local id, hA and hB.
        val doc = DocumentEntry().apply { id = "d1"; children = heads.mapIndexed { i, h -> DynamicDocumentationEntry().apply { id = 901L + i; rawType = "measurement"; reportedValues = RealmList(h.id) } }.asRealmList() }
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.insertOrUpdate(heads); it.insertOrUpdate(doc) } }
        // setRunAttemptCount lets the test simulate first and later attempts of the same worker.
        fun run(attempt: Int) = env.await { TestListenableWorkerBuilder.from(VeroApp.context, UploadOversizesWorker::class.java).setInputData(workDataOf("docToFetchId" to "d1")).setRunAttemptCount(attempt).build().doWork() }
        // Returns each row's reportedValues in row order, read back from Realm.
        fun values() = Realm.getDefaultInstance().use { r -> r.where(DocumentEntry::class.java).equalTo("id", "d1").findFirst()!!.children.map { it.reportedValues!!.toList() } }

        // The first attempt retries because head hB fails.
        assertTrue(run(0) is ListenableWorker.Result.Retry)
        val uploaded = values()[0]
        // The first row no longer holds the local id hA; what it holds now stands for the head
        // that went up.
        assertTrue(uploaded.toString(), uploaded.isNotEmpty() && uploaded != listOf("hA"))
        // the last attempt drops only the measurement that never went up; a later run finds nothing left to post
        assertTrue(run(3) is ListenableWorker.Result.Success)
        // Only the failed row is gone; the uploaded row's value is unchanged.
        assertEquals(listOf(uploaded), values())
        assertTrue(run(1) is ListenableWorker.Result.Success)
    }

    @Test
    fun aDraftFromTheMeasuringToolIsKeptLocallyAndHandedBack() {
        var handedBack: String? = null
        // The callback captures the id the form hands back once the draft is created.
        CreateDocumentationUI.onCreated = { _, id -> handedBack = id }
        // The form is opened with the MeasureLib origin, as the measuring tool opens it, for
        // schema 11 on the working order.
        val form = openFilledForm(openState(ActivityState.CreateDocumentationState(
            CreateDocumentationUI.Companion.CreateDocumentationParams(wo, 11, "Speicherstadt", Origin.MeasureLib))), "Entwurf")

        form.clickMenu(3)
        waitFinished(form)

        // copyFromRealm detaches the entry so it can still be read after the Realm is closed.
        val draft = Realm.getDefaultInstance().use { r -> r.where(DocumentEntry::class.java).equalTo("id", handedBack).findFirst()!!.let { r.copyFromRealm(it) } }
        // The draft is marked pending, that is, kept locally.
        assertTrue(draft.isPending)
        assertEquals("Entwurf", draft.children.single { it.title == "Bemerkung" }.reportedValues!!.single())
    }

    @Test
    fun aTickedCheckStaysTickedWhenTheFormIsRecreated() {
        // A bare host activity launches the form's state as an intent, as another screen would.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.CreateDocumentationState(CreateDocumentationUI.Companion.CreateDocumentationParams(wo, 11, "Speicherstadt")))
        // The controller is kept, rather than only the activity, so that recreate() can be called
        // on it.
        val form = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        openFilledForm(form.get(), "Nordseite frei")

        // recreate() destroys the activity and builds a new one from its saved state.
        form.recreate()

        // Waits for the remark to reappear in the rebuilt form before checking the check.
        waitUntil { form.get().texts().any { "Nordseite frei" in it } }
        assertTrue(form.get().window.decorView.all().filterIsInstance<CheckBox>().first { it.id == R.id.stateButton }.isChecked)
    }

    /**
     * Opens the working order's list and taps its first row. The only seeded document for these
     * rel keys is 501. The method returns once the detail shows the remark.
     */
    private fun openStoredDocument(): MainActivity {
        val documents = openState(ActivityState.ViewDocumentationListState(DocumentListFragment.Companion.Params.ForProjectWoDetail(wo, null, "Speicherstadt")))
        waitUntil { "Gerüstprüfprotokoll" in documents.texts() }
        documents.list().getChildAt(0).performClick()
        val detail = next(documents)
        waitUntil { detail.texts().any { "Anker nachgezogen" in it } }
        return detail
    }

    @Test
    fun aWorkingOrdersDocumentIsListedAndOpensWithItsValues() {
        val detail = openStoredDocument()

        // The joined texts serve as the failure message if the remark is missing.
        assertTrue(detail.texts().joinToString("|"), detail.texts().any { "Anker nachgezogen" in it })
        assertTrue(detail.texts().any { "Gerüst geprüft" in it })
        // the checkbox row holds its title and value like a text row: no blank lines, no text drawn over another
        val rows = detail.list().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        // The checkbox row may be no taller than the text row.
        assertTrue(rows[0].height <= rows[1].height)
        // overlappingTexts must find no pair of texts drawn over each other.
        assertEquals(listOf<Pair<String, String>>(), detail.overlappingTexts())
    }

    @Test
    fun theDetailsSendItemApprovesTheDocumentOnTheServer() {
        // the sync after login stores the actions the server offers for documents
        env.await { get<AvailableActionsRepository>(AvailableActionsRepository::class.java).sync() }
        val detail = openStoredDocument()

        // the toolbar's item 4 is the send action, shown once the document's actions are known
        waitUntil { detail.getMenu()?.findItem(4)?.isVisible == true }
        // The send action is shown to the user as "Freigeben".
        assertEquals("Freigeben", detail.getMenu()!!.findItem(4).title.toString())
        detail.tapToolbarItem(4)
        // True only if the server's copy of document 501 has an approved field and that field is
        // true.
        fun approved() = env.get("documentation/ktr-aanr/7001?rel_key2=1").asJsonArray.map { it.asJsonObject }
            .single { it["documentId"].asString == "501" }.let { it.has("approved") && it["approved"].asBoolean }
        waitUntil { approved() }

        assertTrue(approved())
    }

    /**
     * Native graphics mode renders real pixels, which the contrast checks below read. The fixed
     * size and density keep the layout the same on every run.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theListCountsTheFilledInValuesAndTheFilterNamesEachOfItsSwitches() {
        val documents = openState(ActivityState.ViewDocumentationListState(DocumentListFragment.Companion.Params.ForProjectWoDetail(wo, null, "Speicherstadt")))
        waitUntil { "Gerüstprüfprotokoll" in documents.texts() }
        // the row's count is of the document's filled-in values (the ticked check and the remark)
        assertTrue(documents.texts().toString(), "Ausgefüllte Werte: 2" in documents.texts())

        // The filter item appears only once the menu has been built.
        waitUntil { documents.getMenu()?.findItem(R.id.filter) != null }
        documents.tapToolbarItem(R.id.filter)
        // Builds the filter dialog from the intent the tap started.
        val filter = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(documents).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the sub-project switch and the four checkboxes each say what they keep
        val toggles = filter.window.decorView.all().filterIsInstance<CompoundButton>().filter { it.isShown }.map { it.text.toString() }
        // The toggles must carry five distinct, non-blank labels, so no two switches share a text.
        assertEquals(toggles.toString(), 5, toggles.filter { it.isNotBlank() }.distinct().size)
        // reset is dim while no filter is set, and white on the blue bar once one is
        val reset = filter.window.decorView.all().filterIsInstance<ActionMenuItemView>().single { it.itemData.title == filter.getString(R.string.reset) }
        // A contrast below 3.0 between the bar and the icon counts as dim.
        assertTrue(reset.drawnColours().let { (bar, icon) -> contrast(bar, icon) } < 3.0)
        // Ticking the required-signatures checkbox sets a filter.
        filter.findViewById<CheckBox>(R.id.containsAllRequiredSignatures).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reset.drawnColours().let { (bar, icon) -> contrast(bar, icon) } >= 3.0)
        // the document lacks a required signature (its optional ones are complete): "Alle Pflichtunterschriften" leaves it out
        filter.window.decorView.all().filterIsInstance<ActionMenuItemView>().single { it.itemData.title == filter.getString(R.string.done) }.performClick()
        // Done hands the filter back to the list, which must drop the document.
        waitUntil { documents.texts().none { "Gerüstprüfprotokoll" in it } }
        assertTrue(documents.texts().toString(), documents.texts().none { "Gerüstprüfprotokoll" in it })
    }

    @Test
    fun includedSubProjectDocumentsPassTheVersionAndLabelFilters() {
        // Syncing projects makes project 7001 exist locally so that a child can be added to it.
        env.await { get<ProjectRepository>(ProjectRepository::class.java).sync() }
        // Adds 7003 as a child of 7001, which is what includes its documents when sub-projects are
        // included.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r ->
            r.where(ProjectEntry::class.java).equalTo("id", 7001L).findFirst()!!.children.add(r.copyToRealmOrUpdate(ProjectEntry().apply { id = 7003; parentId = 7001 }))
        } }
        // The view model is built directly with its repositories from Koin, with no screen.
        val vm = DocumentListViewModel(DocumentListFragment.Companion.Params.ForProjectWoDetail(wo, null, "Speicherstadt"),
            get(DocumentRepository::class.java), get(CustomerRepository::class.java), get(EmployeeRepository::class.java), get(PermissionGroupRepo::class.java))
        // A permanent observer keeps the LiveData active so that it computes its list.
        vm.getDocuments().observeForever { }
        fun shown() = vm.getDocuments().value?.map { it.id }?.sorted()
        val included = DocumentListFilterData.emptyFilterData().copy(includeSubProjectDocuments = true)
        // the sub-project's documents are there once the view model has loaded them; each filter change lists them anew
        waitUntil { vm.getFilterData().value = included; "503" in shown().orEmpty() }

        // the older version is hidden as the project's own ones are
        assertEquals(listOf("501", "503"), shown())
        // Label 1 is on none of the documents, so the list becomes empty.
        vm.getFilterData().value = included.copy(selectedLabelIds = listOf(1L))
        waitUntil { shown() == listOf<String>() }
        assertEquals(listOf<String>(), shown())
    }

    @Test
    fun theSchemasFinishingAutomationIsFoundToRunWhenTheDocumentIsFinished() {
        // Stores an automation whose trigger text is "onFinish" and which finishes the related
        // working order.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(WorkflowAutomation("auto-1", "onFinish", finishRelatedWo = true)) } }
        // The query for the ON_FINISH trigger must match that stored text and return the
        // automation.
        assertEquals(listOf("auto-1"), env.await { WorkflowAutomation.queryFor(listOf("auto-1"), WorkflowAutomation.Trigger.ON_FINISH) }.map { it.id })
    }

    @Test
    fun theSchemaFilterNamesOnlyTheChosenSchema() {
        // Both schemas apply to the ktr-aanr rel type that the working order uses.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r ->
            listOf(11L to "Gerüstprüfprotokoll", 12L to "Aufmaß").forEach { (id, name) -> r.insertOrUpdate(DynamicDocumentationSchemaEntry(id, name, applicableFor = "|ktr-aanr|")) }
        } }
        val chosen = DocumentListFilterData.emptyFilterData().copy(selectedSchemaIds = listOf(12L))
        // The dialog state carries the chosen filter, as the list hands it to the filter dialog.
        val vm = DocumentFilterViewModel(DialogState.DocumentListFilter(DocumentListFilterUI.Companion.FilterDocumentationParams(wo, chosen)),
            get(ProjectRepository::class.java), get(LabelRepository::class.java), get(EmployeeRepository::class.java), get(DocumentRepository::class.java))
        var names: List<String>? = null
        // Keeps the names only when the schema filter state is emitted.
        vm.selectedFilter.observeForever { if (it is FilterUiState.SchemaFilter) names = it.schemaNames }

        waitUntil { names != null }
        // The names are compared without their surrounding whitespace, and only the chosen schema
        // may be named.
        assertEquals(listOf("Aufmaß"), names?.map { it.trim() })
    }

    @Test
    fun aPhotoRowStopsLoadingOnceItsDownloadHasEnded() {
        // Downloads project 7002's documents first, so that document 601 is stored locally.
        env.await { downloadDocumentationForAwait(RelKeys.forProject(7002), false) }
        val detail = openState(ActivityState.DocumentationDetailState(DocumentDetailParams.getParams("601", "Wohnanlage Lindenweg")))
        waitUntil { detail.texts().any { "Foto Nordseite" in it } }
        // Collects the progress bars inside the list that are still shown.
        fun loading() = detail.list().all().filter { it.id == R.id.progressBar && it.isShown }

        waitUntil { loading().isEmpty() }
        assertEquals(listOf<View>(), loading())
    }
}
