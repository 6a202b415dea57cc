/*
 * Checks the contact event list and its detail screen, logged in as anna, against a server seeded
 * with two employees and one event, number 12, whose internal participants are employees 7 and 8.
 * start syncs the employees before each test. One test follows a row into the event's detail; the
 * other checks what a long press offers once the delete permission is set.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.view.View
import com.google.android.material.tabs.TabLayout
import android.widget.TextView
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.sync.syncEmployeesWithState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContactEventListUiTest : LoggedInTest("anna", "pw") {
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"},
                             {"employeeNo":8,"userName":"bernd","password":"pw","firstName":"Bernd","lastName":"Kurz","displayName":"Bernd Kurz"}],
               "contactEvents":[{"ContactEventID":12,"occasionDescription":"Baubesprechung","startDate":"$start","endDate":"$start",
                 "internalParticipants":"7,8","externalParticipants":"","createdBy":7}]}"""
    /**
     * Holds today's date in UTC at 09:00:00.000 as an ISO string; the seeded event starts and ends
     * at this instant.
     */
    private val start = DateTime.now().withZone(DateTimeZone.UTC).withTime(9, 0, 0, 0).toString()

    @Before
    fun start() {
        env.await { syncEmployeesWithState() }
    }

    @Test
    fun anEventIsListedWithItsParticipantCount() {
        val screen = openState(ActivityState.ContactEventListState())

        // Each row reads as the event id, a dash and its occasion.
        waitUntil { "12 - Baubesprechung" in screen.texts() }

        // The participants show as their last names, Berg and Kurz, joined by a comma.
        assertTrue(screen.texts().toString(), "Berg, Kurz" in screen.texts())
        val count = screen.findViewById<View>(android.R.id.content).findViewWithTag<TextView>("7")
        // The two ids in internalParticipants, 7 and 8, give the count 2.
        assertEquals("2", count.text.toString())

        // the event's detail: its app bar and tabs span the screen
        tapRow(screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text.toString() == "12 - Baubesprechung" })
        // The tap only records an intent; the detail activity is built from that intent here.
        val detail = Robolectric.buildActivity(MainActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Widths stay zero until layout has run, so the comparison waits for a positive app bar
        // width.
        waitUntil { detail.findViewById<View>(R.id.appbar)?.width ?: 0 > 0 }
        assertEquals(detail.findViewById<View>(android.R.id.content).width, detail.findViewById<View>(R.id.appbar).width)
        // its tabs are the event's details and its files
        val tabs = detail.findViewById<View>(android.R.id.content).all().filterIsInstance<TabLayout>().single()
        assertEquals(listOf(detail.getString(R.string.details), detail.getString(R.string.files)), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aLongPressOffersOneWhoMayDeleteToDeleteTheEvent() {
        setPermissions(listOf("adm_contact_event_delete"))
        val screen = openState(ActivityState.ContactEventListState())
        waitUntil { "12 - Baubesprechung" in screen.texts() }

        val row = screen.findViewById<View>(android.R.id.content).all().first { it is TextView && it.text.toString() == "12 - Baubesprechung" }
        // Walks up from the row's text to the first ancestor that accepts long clicks, and
        // long-presses that ancestor.
        generateSequence(row) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        val offered = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }

        // With only the delete permission, the dialog offers delete but not finish.
        assertTrue(offered.toString(), screen.getString(R.string.delete) in offered && screen.getString(R.string.finish) !in offered)
    }
}
