/*
 * Drives the employee list and an employee's detail screen through Robolectric against a seeded
 * server holding three employees, plus two comments and two files that all belong to employee 8.
 * Each test opens a screen with openState and waits with waitUntil until the server's data shows.
 * It then checks the view tree or what the server stored. The two detail tests share
 * openBensDetail, which taps the list row and builds the detail activity from the intent the tap
 * recorded, so the list must have loaded before the tap.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarTripleLineCommentVH
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmployeeListUiTest : LoggedInTest("anna", "pw") {
    /**
     * Employee 7 is the login and holds adm_emp_view; employee 8 has an address and is the target
     * of every comment and file; employee 9 has a validTo in the past, so the list's start filter
     * leaves that employee out.
     */
    override fun seed() = """{"employees":[
              {"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg","permissions":["adm_emp_view"]},
              {"employeeNo":8,"firstName":"Ben","lastName":"Kurz","displayName":"Ben Kurz","address":"Ufer 2","zipCode":"20457","city":"Hamburg"},
              {"employeeNo":9,"firstName":"Olaf","lastName":"Alt","displayName":"Olaf Alt","validTo":"2001-01-31"}],
             "comments":[
              {"ID":1,"targetType":"v3/employees","targetId":"8","commentText":"Hat den Kran-Schein","createdBy":7,"createdOn":"2026-12-01T08:00:00Z"},
              {"ID":2,"targetType":"v3/employees","targetId":"8","commentText":"Ab Januar in Kiel","createdBy":7,"createdOn":"2026-12-02T08:00:00Z"}],
             "files":[${file(1, "Ausweis")},${file(2, "Kranschein")}]}"""

    /**
     * Builds one image file bound to employee 8; its upload day is "0" followed by fid, so fid
     * must stay a single digit, and fids 1 and 2 land on two different days.
     */
    private fun file(fid: Int, desc: String) = """{"fid":$fid,"rel_type":"pnr","rel_key":"8","filename":"f$fid.jpg","filepath":"f$fid.jpg",
        "thumb_path":"f$fid.jpg","mime_type":"image/jpeg","description":"$desc","uploader":7,"upload_timeUTC":"2026-12-0${fid}T09:00:00Z","visible":true}"""

    @Test
    fun theServersValidEmployeesAreListedWithTheirAddress() {
        val screen = openState(ActivityState.EmployeeListState)

        // The list arrives asynchronously, so the assertions wait for employee 8's row first.
        waitUntil { "8 - Ben Kurz" in screen.texts() }

        val shown = screen.texts()
        // The address shows as its own text, while zip code and city are joined by a space into
        // one text.
        assertTrue(shown.toString(), shown.containsAll(listOf("7 - Anna Berg", "8 - Ben Kurz", "Ufer 2", "20457 Hamburg")))
        // The list starts filtered to valid employees: the one whose contract ended is left out.
        assertFalse(shown.any { "Olaf" in it })
        // The subtitle counts the listed employees: three seeded minus the expired one gives 2.
        assertEquals("2", screen.supportActionBar!!.subtitle)
    }

    /** Ben Kurz's detail, opened from the list by a tap on his row, once its tabs are there. */
    private fun openBensDetail(): MainActivity {
        val list = openState(ActivityState.EmployeeListState)
        waitUntil { "8 - Ben Kurz" in list.texts() }
        tapRow(list.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text.toString() == "8 - Ben Kurz" })
        // Robolectric only records the intent the tap started, so the detail activity is built
        // from that intent by hand.
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Waits for a TabLayout with more than two tabs, because the tests then select tab index 1
        // or 2.
        waitUntil { screen.findViewById<View>(android.R.id.content).all().any { it is TabLayout && it.tabCount > 2 } }
        return screen
    }

    @Test
    fun anEmployeesCommentsAreListedRowBelowRow() {
        val screen = openBensDetail()
        // The third tab holds the comments.
        screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TabLayout>().first().getTabAt(2)!!.select()

        waitUntil { "Ab Januar in Kiel" in screen.texts() }

        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("Hat den Kran-Schein", "Ab Januar in Kiel")))
        // The comment rows' texts (author, body, info) each take their own place: none is drawn over another.
        val comments = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<RecyclerView>()
            .first { rv -> rv.all().any { (it as? TextView)?.text == "Ab Januar in Kiel" } }
        val shown = comments.all().filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }
        // Each shown text's bounds in screen coordinates, from getLocationOnScreen plus the view's
        // size, so texts in different parents can be compared.
        val rects = shown.map { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        // Compares every pair once: with n texts that is n(n-1)/2 checks, and any overlap fails
        // with both texts named.
        for (i in rects.indices) for (j in i + 1 until rects.size)
            assertFalse("${shown[i].text} over ${shown[j].text}", Rect.intersects(rects[i], rects[j]))

        // below them the input says what it takes, with the send arrow at its end on the same line
        val input = (comments.parent as View).findViewById<EditText>(R.id.input)
        val send = (comments.parent as View).findViewById<View>(R.id.send)
        assertEquals(screen.getString(R.string.comment), input.hint?.toString())
        val (field, arrow) = listOf(input, send).map { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        // The arrow must start at or right of the field's right edge and overlap it vertically,
        // which holds only when both sit on one line.
        assertTrue("$field $arrow", arrow.left >= field.right && arrow.top < field.bottom && arrow.bottom > field.top)

        // a comment sent from the tab reaches the server, and its row drops the clock once synced
        input.setText("Kran-Schein erneuert")
        send.performClick()
        // Position 2 is the third row, after the two seeded comments, where the new comment is
        // expected; the row counts as synced once its state icon has no drawable.
        fun synced() = (comments.findViewHolderForAdapterPosition(2) as? AvatarTripleLineCommentVH)?.let { it.state.drawable == null } == true
        // Waits for both the server copy and the synced row, since the upload and the row's update
        // happen asynchronously.
        waitUntil { "Kran-Schein erneuert" in env.serverGet("v3/employees/8/comments") && synced() }
        assertTrue("Kran-Schein erneuert" in env.serverGet("v3/employees/8/comments"))
        assertTrue(screen.texts().toString(), "Kran-Schein erneuert" in screen.texts() && synced())
    }

    @Test
    fun anEmployeesFilesShowOnTheFilesTabAtFirstOpen() {
        val screen = openBensDetail()
        val root = screen.findViewById<View>(android.R.id.content)
        root.all().filterIsInstance<TabLayout>().first { it.tabCount > 2 }.getTabAt(1)!!.select()
        // Two days, each a header and its file.
        fun files() = root.all().filterIsInstance<RecyclerView>().firstOrNull { it.adapter is MediaAdapter && it.isShown }
        // The two files lie on two upload days, which gives two headers plus two file rows, so the
        // adapter reports 4 items; isShown picks the list on the selected tab.
        waitUntil { files()?.adapter?.itemCount == 4 }

        assertEquals(4, files()?.adapter?.itemCount)
        // The empty-state text must not appear once the files have loaded.
        assertFalse("Keine Dateien vorhanden" in screen.texts())
    }
}
