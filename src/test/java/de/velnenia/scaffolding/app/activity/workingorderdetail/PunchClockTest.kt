/*
 * Exercises time tracking on a working order through Robolectric, logged in as the seeded employee
 * 7, with the server data given by seed(). Each test opens a screen (the working order's detail,
 * the full-size time tracking screen or the kiosk), triggers a booking and reads the resulting
 * TimeTrackEvent rows through stored(). Tests that go on to sync run the app's sync adapter with
 * sync() and compare what the server lists for today through serverEvents(). openDetail fetches
 * the working orders and tasks before it opens the detail screen, and every detail screen it opens
 * is recorded so stop() can destroy it.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.app.Notification
import android.content.DialogInterface
import android.content.Intent
import android.nfc.NfcAdapter
import android.graphics.Color
import android.graphics.Rect
import androidx.appcompat.widget.Toolbar
import de.velnenia.scaffolding.app.ui.tint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.github.skjolber.android.nfc.Tag
import com.github.skjolber.nfc.NfcTag
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.downloadAndPersistCodes
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.timetracking.FullSizeTimeTrackingActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import android.app.NotificationManager
import android.content.SyncResult
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.database.TeamResourceEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.syncTasks
import org.koin.core.context.GlobalContext
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.sync.SyncService
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import java.time.LocalDate
import org.json.JSONArray
import org.junit.After
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/**
 * The constructor's user name and password are those of the seeded employee 7, the number the
 * bookings below are checked against.
 */
@RunWith(RobolectricTestRunner::class)
class PunchClockTest : LoggedInTest("anna", "pw") {
    /**
     * The working order is planned for today, in project 7001 with task MONT and employee 7
     * preplanned; the nfcId code points a tag at employee 7, and vehicle 3001 has no end date. The
     * tests read these back, e.g. 7001-1 MONT in stored().
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade","customerNo":501,"appusage":1,"projectType":3,"projectStatus":2}],
               "workingOrders":[{"projectNo":7001,"workingOrderNo":1,"uniqueKey":"7001-1","status":3,"plannedDate":"${LocalDate.now()}",
                  "shortDescription":"Gerüst stellen","projectName":"Speicherstadt Fassade","taskName":"MONT","staffPreplanned":[7]}],
               "tasks":[{"task":"MONT","title":"Montage","description":"Gerüst aufbauen","wageType":"MONT","sort":1}],
               "codes":[{"codeType":"nfcId","codeValue":"04a1b2","targetType":"employees","targetValue":7}],
               "vehicles":[{"rnr":3001,"id":3001,"gruppe":"VEHICLE","kurzname":"HH-GB 101","langtext":"Pritschenwagen","vondat":"2020-01-01","bisdat":""}]}"""

    @Before
    fun start() {
        // The login counts as verified, and the user may use the punch clock, book without a task
        // and see every working order; single tests widen this list.
        Prefs.loginVerified = true
        setPermissions(listOf("hours_punchclock", "wo_book_without_task", "wo_show_all"))
        // Robolectric reports the data directory with 2^20 blocks, 2^19 of them free and
        // available, so storage queries see space left.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    /** The detail screens this test opened: closed at its end, so that they no longer follow the store's changes. */
    private val details = mutableListOf<ActivityController<DetailActivity>>()

    @After
    fun stop() {
        details.forEach { it.pause().stop().destroy() }
    }

    /** Runs the app's sync adapter as the sync framework does for a requested sync of [type]. */
    private fun sync(type: SyncAdapter.SyncType) {
        // Creating the service comes first, since sSyncAdapter is read as non-null right after.
        Robolectric.buildService(SyncService::class.java).create()
        // The sync type travels in the extras as its ordinal.
        val extras = Bundle().apply { putInt("4", type.ordinal) }
        val client = VeroApp.context.contentResolver.acquireContentProviderClient("de.beta.veltanex.provider")!!
        // onPerformSync is called directly with the app's sync account and the same provider
        // authority that the client was acquired for.
        env.await { SyncService.sSyncAdapter!!.onPerformSync(AccountCreator.getSyncAccount(VeroApp.context)!!, extras, "de.beta.veltanex.provider", client, SyncResult()) }
    }

    private fun serverEvents() = JSONArray(env.serverGet("v2/hours?date=${LocalDate.now()}"))

    /**
     * Each event becomes one string of state, project-order, task and synced flag; an unsent work
     * start on task MONT of order 1 in project 7001 reads Work 7001-1 MONT false.
     */
    private fun stored() = Realm.getDefaultInstance().use { r -> r.where(TimeTrackEvent::class.java).findAll().map { "${it.stateEnum} ${it.project}-${it.wo} ${it.task} ${it.synced}" } }

    /** Opens the working order's detail from the synced list data, as a tap in the list does. */
    private fun openDetail(): DetailFragment {
        // The list's working orders and the tasks, as the first sync after the login fetches them.
        Robolectric.buildService(SyncService::class.java).create()
        // Fetches the working orders and tasks that the detail screen shows, as the first sync
        // after the login does.
        env.await { GlobalContext.get().get<WorkingOrderRepository>().sync(); syncTasks(SyncService.sSyncAdapter!!) }
        val intent = android.content.Intent(VeroApp.context, DetailActivity::class.java)
            .putExtra(DetailActivity.FRAGMENT_TYPE, DetailFragmentType.WorkingOrder)
            .putExtra(DetailActivity.REL_KEYS, RelKeys.forWorkingOrder(7001, 1))
        // The controller goes into details so that stop() can take the screen down.
        val screen = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().also { details += it }.get()
        // Idling lets work posted during setup finish before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.supportFragmentManager.findFragmentByTag("detail_fragment") as DetailFragment
    }

    /** Starts work on the working order with the punch clock and returns its detail screen. */
    private fun startWork(): DetailFragment = openDetail().also { detail ->
        detail.detailViews.punchClock.workLayout.performClick()
        // The click stores asynchronously; the helper returns once the first event exists.
        waitUntil(250) { stored().isNotEmpty() }
    }

    /** Taps the positive button of the dialog shown last. */
    private fun confirm() {
        // Both dialog kinds occur, and MaterialDialog and AlertDialog expose their positive button
        // differently.
        waitUntil(250) { ShadowDialog.getLatestDialog()?.isShowing == true }
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is MaterialDialog -> dialog.getActionButton(DialogAction.POSITIVE).performClick()
            else -> (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    /** The shown texts and images outside the scrolled detail rows (the punch clock sheet, the state bar), with their rects in the window. */
    private fun laidOut(detail: DetailFragment) = detail.requireActivity().window.decorView.all()
        .filter { it.isShown && (it is TextView && it.text.isNotBlank() || it is ImageView && it.drawable != null) }
        .filter { v -> generateSequence(v.parent) { it.parent }.none { it === detail.detailViews.scrollView } }
        .associateWith { v -> Rect().also { v.getGlobalVisibleRect(it) } }

    @Test
    fun startingWorkOnAWorkingOrderIsStoredAndPostedByTheSync() {
        val detail = startWork()
        // Each label of the punch clock and the state bar can be read: no two overlap, an icon in a label's place lies beneath it.
        val shown = laidOut(detail)
        val texts = shown.keys.filterIsInstance<TextView>()
        // Every pair of distinct labels must have disjoint rects in the window.
        for (a in texts) for (b in texts) assertTrue("${a.text} / ${b.text}", a === b || !Rect.intersects(shown[a]!!, shown[b]!!))
        // An icon may overlap a label only as an earlier sibling in the same parent, so it is
        // drawn first and lies beneath.
        for (icon in shown.keys.filterIsInstance<ImageView>()) for (label in texts.filter { Rect.intersects(shown[icon]!!, shown[it]!!) })
            assertTrue("${label.text}", label.parent === icon.parent && (icon.parent as ViewGroup).run { indexOfChild(icon) < indexOfChild(label) })
        // Starting work stores one unsent Work event for order 1 of project 7001 with task MONT.
        assertEquals(listOf("Work 7001-1 MONT false"), stored())
        // The user is told that the booking runs.
        val booked = shadowOf(VeroApp.context.getSystemService(NotificationManager::class.java)).getNotification(2)
        assertEquals("Speicherstadt Fassade", booked.extras.getString(Notification.EXTRA_TEXT))

        // After the time-entry sync the same event is marked synced, and the server's booking
        // holds state, project, order and task under status, ktr, aanr and wageType: work, 7001,
        // 1, MONT.
        sync(SyncAdapter.SyncType.TimeEntries)
        assertEquals(listOf("Work 7001-1 MONT true"), stored())
        val booking = serverEvents().getJSONObject(0)
        assertEquals(listOf("work", "7001", "1", "MONT"), listOf("status", "ktr", "aanr", "wageType").map { booking.getString(it) })
    }

    @Test
    fun aBreakIsStoredAfterItsQuestion() {
        val detail = startWork()
        // A break asks first; after confirm() the Break event follows the work event and has no
        // task.
        detail.detailViews.punchClock.breakLayout.performClick()
        confirm()
        waitUntil(250) { stored().size > 1 }
        assertEquals(listOf("Work 7001-1 MONT false", "Break 7001-1 null false"), stored())
    }

    @Test
    fun theEndOfTheDayIsStored() {
        val detail = startWork()
        // Ending the day also asks first, and the End event likewise has no task.
        detail.detailViews.punchClock.endLayout.performClick()
        confirm()
        waitUntil(250) { stored().size > 1 }
        assertEquals(listOf("Work 7001-1 MONT false", "End 7001-1 null false"), stored())
    }

    @Test
    fun travelToAWorkingOrderIsStored() {
        // Travel needs hours_add_drive_time on top of the base permissions.
        setPermissions(listOf("hours_punchclock", "wo_book_without_task", "wo_show_all", "hours_add_drive_time"))
        // No work is started first, so the travel event is the only one, and it has no task.
        openDetail().detailViews.punchClock.driveLayout.performClick()
        waitUntil(250) { stored().isNotEmpty() }
        assertEquals(listOf("Travel 7001-1 null false"), stored())
    }

    @Test
    fun theFullSizeScreenBooksWorkWithTheChosenTask() {
        // With advanced mode and hours_add_member, the work button starts
        // FullSizeTimeTrackingActivity instead of booking at once; that intent is then built into
        // a real activity.
        Prefs.advancedTimeTrackingMode = true
        setPermissions(listOf("hours_punchclock", "wo_book_without_task", "wo_show_all", "hours_add_member"))
        val detail = openDetail()
        detail.detailViews.punchClock.workLayout.performClick()
        waitUntil(250) { shadowOf(detail.requireActivity()).peekNextStartedActivity() != null }
        val intent = shadowOf(detail.requireActivity()).nextStartedActivity
        val screen = Robolectric.buildActivity(FullSizeTimeTrackingActivity::class.java, intent).setup().get()
        // each item of the blue bar (search, QR code, done) shows white
        val items = screen.findViewById<Toolbar>(R.id.toolbar).menu.let { menu -> (0 until menu.size()).map { menu.getItem(it) } }
        // Comparing title-and-colour strings lets a failing item show its title next to its wrong
        // tint.
        assertEquals(items.map { "${it.title} ${Color.WHITE}" }, items.map { "${it.title} ${it.icon?.tint()}" })
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        // Page 1 lists the tasks; page 2 is the overview that names the project.
        pager.currentItem = 1
        waitUntil(250) { screen.texts().any { it.contains("Montage") } }
        // Only a Montage text inside a RecyclerView is a task row, and its nearest ancestor with a
        // click listener takes the tap.
        val task = pager.all().filterIsInstance<TextView>().first { it.text.contains("Montage") && generateSequence(it.parent) { p -> p.parent }.any { p -> p is RecyclerView } }
        generateSequence(task as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        pager.currentItem = 2
        waitUntil(250) { screen.texts().any { it.contains("Speicherstadt Fassade") } }

        shadowOf(screen).clickMenuItem(R.id.done)
        waitUntil(250) { stored().isNotEmpty() }
        assertEquals(listOf("Work 7001-1 MONT false"), stored())
        // The team lead books alone: her own number once, and no other member stored for her team.
        Realm.getDefaultInstance().use { r ->
            assertEquals(listOf(7L), r.where(TimeTrackEvent::class.java).findAll().single().employeesList)
            assertEquals(emptyList<Long>(), r.where(TeamEntry::class.java).findAll().single().getMembers())
        }
    }

    @Test
    fun theVehicleOfTheLastTravelIsChosenAgainForTheNextTravel() {
        Prefs.advancedTimeTrackingMode = true
        setPermissions(listOf("hours_punchclock", "wo_book_without_task", "wo_show_all", "hours_add_member", "hours_add_drive_time"))
        // Vehicles are fetched so that 3001 can be listed.
        env.await { GlobalContext.get().get<ResourceRepository>().sync() }
        // The team as the last travel stored it: its vehicle, driven by the user.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.copyToRealmOrUpdate(TeamEntry(7).apply { resources.add(TeamResourceEntry(3001, 7)) }) } }
        val detail = openDetail()
        detail.detailViews.punchClock.driveLayout.performClick()
        waitUntil(250) { shadowOf(detail.requireActivity()).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(FullSizeTimeTrackingActivity::class.java, shadowOf(detail.requireActivity()).nextStartedActivity).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 1
        // A vehicle row's text joins its number and short name from the seed.
        waitUntil(250) { "3001 - HH-GB 101" in screen.texts() }
        // The row is looked up again on each call, since a tap may rebind the list and leave an
        // older view detached.
        val vehicle = { generateSequence(pager.all().filterIsInstance<TextView>().first { it.text.toString() == "3001 - HH-GB 101" } as View) { it.parent as? View }.first { it.hasOnClickListeners() } }
        // The vehicle comes chosen with its driver: a tap takes it off, the next opens its dialog with that driver.
        vehicle().performClick()
        vehicle().performClick()
        confirm()
        pager.currentItem = 2
        waitUntil(250) { screen.texts().any { it.contains("Speicherstadt Fassade") } }
        // the overview names its vehicles above their row, and the team follows below it
        val (label, row, team) = listOf(R.id.vehiclesText, R.id.vehicles, R.id.team).map { screen.findViewById<View>(it) }
        assertTrue("${label.top}-${label.bottom} ${row.top}-${row.bottom} ${team.top}", row.height > 0 && label.bottom <= row.top && row.bottom <= team.top)

        shadowOf(screen).clickMenuItem(R.id.done)
        waitUntil(250) { stored().isNotEmpty() }
        // The travel's drivers are just 7, the driver kept from the stored team.
        assertEquals(listOf(7), Realm.getDefaultInstance().use { r -> r.where(TimeTrackEvent::class.java).findAll().single().drivers!!.toList() })
    }

    @Test
    fun aTagTappedAtTheKioskBooksWorkAndIsSent() {
        // The service is created for its sync adapter; employees, projects and codes are fetched
        // so that the kiosk can resolve a tag to an employee.
        Robolectric.buildService(SyncService::class.java).create()
        env.await { GlobalContext.get().get<EmployeeRepository>().sync(); GlobalContext.get().get<ProjectRepository>().sync(); downloadAndPersistCodes() }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // startAs starts the kiosk state for project 7001 as an activity, and MainActivity is
        // built from that started intent.
        host.startAs(ActivityState.KioskState(7001))
        val kiosk = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The tag's id bytes are those of the seeded nfcId code 04a1b2, so the downloaded codes
        // lead to employee 7.
        kiosk.newIntent(Intent(NfcTag.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Tag(byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte()))))
        waitUntil(250) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Among the dialog's buttons, the one labelled with the workStatus string books the start.
        dialog.window!!.decorView.all().filterIsInstance<Button>().first { it.text == kiosk.get().getString(R.string.workStatus) }.performClick()
        waitUntil(250) { stored().isNotEmpty() }
        // The kiosk books on the project alone, with order 0 and no task: Work 7001-0 null false.
        assertEquals(listOf("Work 7001-0 null false"), stored())

        sync(SyncAdapter.SyncType.TimeEntries)
        assertEquals(listOf("Work 7001-0 null true"), stored())
        assertEquals("work", serverEvents().getJSONObject(0).getString("status"))
    }

    @Test
    fun aDayStartResetOrTakenByABookingIsNoLongerTheStartOfWork() {
        // A day start whose time is then reset no longer counts.
        Prefs.setDayStarted()
        Prefs.resetDayStartedTime()
        assertNull(Prefs.getDayStarted())

        // Storing a day-start time, as a booking does, also makes getDayStarted return null.
        Prefs.setDayStarted()
        Prefs.setDayStartedTime(DateTime.now())
        assertNull(Prefs.getDayStarted())
    }

    @Test
    fun aPlannedMemberOtherThanTheFirstMayFinishTheKiosk() {
        env.await { GlobalContext.get().get<EmployeeRepository>().sync(); GlobalContext.get().get<ProjectRepository>().sync(); downloadAndPersistCodes() }
        // The project's preplanned staff becomes 5 then 7, so the user is second in the list.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(ProjectEntry::class.java).equalTo("id", 7001L).findFirst()!!.setPreplannedStaff(listOf(5L, 7L)) } }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.KioskState(7001))
        val kiosk = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        kiosk.newIntent(Intent(NfcTag.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Tag(byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte()))))
        waitUntil(250) { ShadowDialog.getLatestDialog()?.isShowing == true }

        val texts = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        // The finish text must be among the dialog's shown texts, and the whole list is printed if
        // it is not.
        assertTrue(texts.toString(), kiosk.get().getString(R.string.kioskFinish) in texts)
    }
}
