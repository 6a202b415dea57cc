/*
 * Drives the standalone travel screen on a test device, using a seed with one employee and one
 * drive project numbered 9000. Before each test, start sets the login prefs, grants the travel
 * permissions and registers storage figures. openTravel then syncs the internal drive tracking,
 * opens the working order list and taps the drawer's travel item. It builds the travel activity
 * from the intent that the list started. The tests find the screen's single DetailFragment, tap
 * its punch clock views, and read the resulting TimeTrackEvent and VehicleStateEntry rows from a
 * freshly opened default Realm.
 */
package de.velnenia.scaffolding.app.ui.standalonetravel

import android.os.Environment
import android.os.Looper
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.Realm
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class StandaloneTravelTest : LoggedInTest("anna", "pw") {
    /**
     * The employee's userName and password match the credentials passed to LoggedInTest. The
     * project's projectNo 9000 is the value the tests expect as the opened bookable's ktr.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":9000,"id":9000,"fiscalYearKey":2024,"projectName":"Fahrten","appusage":4,"projectType":1,"projectStatus":2}]}"""

    @Before
    fun start() {
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("hours_punchclock", "wo_show_all", "hours_add_drive_time", "adm_standalone_travel"))
        // The data directory reports 1 shl 20 = 1,048,576 blocks, of which 1 shl 19 = 524,288 are
        // free and available, so storage checks see half the device as free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    /** Opens the drawer's travel on the drive project, as the user does from the list. */
    private fun openTravel(): StandaloneTravelActivity {
        // The drive tracking sync finishes inside env.await before the list is built, so the list
        // starts after it.
        env.await { GlobalContext.get().get<ProjectRepository>().syncInternalDriveTracking() }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        // Fires the drawer item's action as a tap would, without opening the drawer first.
        list.navigationView.menu.performIdentifierAction(R.id.standaloneTravel, 0)
        // Advances the main looper by 300 ms so that work posted by the tap runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Builds the travel screen from the list's own started intent so its extras arrive.
        // nextStartedActivity removes that intent from the shadow's queue.
        val travel = Robolectric.buildActivity(StandaloneTravelActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return travel
    }

    /**
     * single() throws unless exactly one DetailFragment is attached, so a missing or duplicated
     * fragment fails the test here.
     */
    private fun detail(travel: StandaloneTravelActivity) = travel.supportFragmentManager.fragments.filterIsInstance<DetailFragment>().single()

    /**
     * Opens and closes a Realm on each call, so every poll sees the latest commit. Each event
     * becomes "state project-wo", for example "Travel 9000-0" for a travel on project 9000 with
     * working order 0.
     */
    private fun stored() = Realm.getDefaultInstance().use { r -> r.where(TimeTrackEvent::class.java).findAll().map { "${it.stateEnum} ${it.project}-${it.wo}" } }

    @Test
    fun theDrawersTravelOpensTheDriveProjectWithItsTravelControls() {
        val travel = openTravel()
        val fragment = detail(travel)
        // The bookable must be set, or !! throws. Its ktr must equal the seed's projectNo.
        assertEquals(9000L, fragment.bookable!!.ktr)
        // The visible texts must include the seed's project name together with the fuel and
        // end-travel labels.
        assertTrue(travel.texts().containsAll(listOf("Fahrten", travel.getString(R.string.fuel), travel.getString(R.string.endTravel))))
    }

    @Test
    fun tappingTravelStoresATravelOnTheDriveProject() {
        // Storing happens after the click returns, which is why the next line polls for it.
        detail(openTravel()).detailViews.punchClock.driveLayout.performClick()
        waitUntil { stored().isNotEmpty() }
        // Exactly one event is expected, so the single tap must not store a second one.
        assertEquals(listOf("Travel 9000-0"), stored())
    }

    @Test
    fun theFuelOfATravelIsStoredForTheDriveProject() {
        // The vehicle chosen for an earlier travel on the drive project, as the full-size screen stores it.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.copyToRealm(VehicleStateEntry().apply { uid = 1; project = 9000; workingOrder = 0; isParentState = true
            vehicles.add(VehicleInfoEntry().apply { employeeNo = 7; resourceId = 3001 }) }) } }
        val travel = openTravel()
        val fragment = detail(travel)
        fragment.detailViews.punchClock.driveLayout.performClick()
        // The second tap waits until the travel is stored and the work view is enabled.
        waitUntil { stored().isNotEmpty() && fragment.detailViews.punchClock.workLayout.isEnabled }
        fragment.detailViews.punchClock.workLayout.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // inputEditText!! requires the shown dialog to be an input dialog; 40 is the fuel amount
        // checked below.
        dialog.inputEditText!!.setText("40")
        assertEquals(travel.getString(R.string.save), dialog.getActionButton(DialogAction.POSITIVE).text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Re-queries on each call and keeps only states whose fuel is 40, each as
        // "project-workingOrder", which is expected to be "9000-0".
        val fuel = { Realm.getDefaultInstance().use { r -> r.where(VehicleStateEntry::class.java).findAll().filter { it.fuel == 40L }.map { "${it.project}-${it.workingOrder}" } } }
        waitUntil { fuel().isNotEmpty() }
        assertEquals(listOf("9000-0"), fuel())
        // the sync after it posts both states, each answered with its trips' ids
        val unsynced = { Realm.getDefaultInstance().use { r -> r.where(VehicleStateEntry::class.java).equalTo("synced", false).count() } }
        // Polls until no VehicleStateEntry has synced set to false.
        waitUntil { unsynced() == 0L }
        assertEquals(0L, unsynced())
        // what the sync posted: the amount beside the vehicle of the fuel entry's trip
        val posted = Realm.getDefaultInstance().use { r -> r.where(VehicleStateEntry::class.java).findAll().map { it.toJson().toString() } }
        // Passing the posted JSON list as the message prints every state if no state carries
        // "fuel":40.
        assertTrue(posted.toString(), posted.any { it.contains("\"fuel\":40") })
    }
}
