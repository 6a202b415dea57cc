/*
 * Tests the gallery of a working order against a seeded server holding three files: one on working
 * order 7001-1, one on project 7001 and one on project 7002, uploaded on three successive days.
 * The first test checks that the gallery counts and stores the two files of the order and its
 * project. The second opens the filter dialog and checks its layout. It then picks an end date by
 * touching the picker's month view and checks that the gallery counts only the files up to that
 * day.
 */
package de.velnenia.scaffolding.app.ui.gallery

import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapToolbarItem
import de.velnenia.scaffolding.app.ui.tint
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.views.IconRowView
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.wdullaer.materialdatetimepicker.date.MonthView
import java.util.Calendar
import androidx.fragment.app.DialogFragment
import androidx.appcompat.widget.Toolbar
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import de.velnenia.scaffolding.app.ui.openState
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterableGalleryUiTest : LoggedInTest("anna", "pw") {
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "files":[${file(1, "ktr-aanr", "7001-1", "Nordseite")},${file(2, "ktr", "7001", "Zufahrt")},${file(3, "ktr", "7002", "Andere Baustelle")}]}"""

    /**
     * The upload day is fid + 4 with a leading zero, so fids 1, 2 and 3 upload on the 5th, 6th and
     * 7th, and fid must stay at 5 or below for the day to remain two digits.
     */
    private fun file(fid: Int, relType: String, relKey: String, desc: String) = """{"fid":$fid,"rel_type":"$relType","rel_key":"$relKey",
        "filename":"f$fid.jpg","filepath":"f$fid.jpg","thumb_path":"f$fid.jpg","mime_type":"image/jpeg","description":"$desc",
        "uploader":7,"upload_timeUTC":"2024-05-0${fid + 4}T09:00:00Z","visible":true}"""

    @Test
    fun theGalleryOfAWorkingOrderShowsTheServersMediaOfItsProjectOverTwoDays() {
        val screen = openState(ActivityState.FilterableGalleryState(RelKeys.forWorkingOrder(7001, 1), "Gerüst stellen"))
        // Formatted with 2 for the files of 7001-1 and 7001; the file of 7002 is left out.
        val expected = String.format(screen.getString(de.velnenia.scaffolding.R.string.mediaForWo), 2)
        waitUntil(150) { screen.title == expected }

        assertEquals(expected, screen.title)
        assertEquals("Gerüst stellen", screen.supportActionBar!!.subtitle)
        // Reads the descriptions from Realm to show that only the two matching files were stored.
        val stored = Realm.getDefaultInstance().use { r -> r.where(WorkingOrderFileEntry::class.java).findAll().map { it.desc }.toSet() }
        assertEquals(setOf("Nordseite", "Zufahrt"), stored)
    }

    @Test
    fun theFilterDialogNamesItsRowsWithTheStartBeforeTheEndAndAWhiteCloseAndItsEndTakesAnEarlierMediaDayThatTheGalleryApplies() {
        val screen = openState(ActivityState.FilterableGalleryState(RelKeys.forWorkingOrder(7001, 1), "Gerüst stellen"))
        waitUntil(150) { screen.title == String.format(screen.getString(de.velnenia.scaffolding.R.string.mediaForWo), 2) }
        // as a user, the test waits until the gallery's bottom spinner is gone: a page that loads while the filter
        // is applied sets the range back to the full span
        waitUntil(150, advance = true) { screen.findViewById<View>(de.velnenia.scaffolding.R.id.bottom)?.visibility == View.GONE }
        screen.tapToolbarItem(2)
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Waits until the end-date row is laid out and has text, since the rows' positions are
        // read next.
        waitUntil { dialog.findViewById<IconRowView>(de.velnenia.scaffolding.R.id.endDate)?.let { it.height > 0 && it.text != null } == true }

        val rows = dialog.findViewById<View>(android.R.id.content).all().filterIsInstance<IconRowView>()
            .sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }
        assertEquals(listOf("Arbeitsaufträge", "Dateityp", "Mitarbeiter", "Von", "Bis", "Labels"), rows.map { it.subject })
        val close = dialog.window.decorView.all().filterIsInstance<Toolbar>().first().navigationIcon!!
        assertEquals(Color.WHITE, close.tint())

        // The media lie on 5 and 6 May 2024: the user picks the 5th as the range's end (paging the picker back to May 2024).
        val end = dialog.findViewById<IconRowView>(de.velnenia.scaffolding.R.id.endDate)
        end.performClick()
        fun shownPicker() = (dialog.supportFragmentManager.findFragmentByTag("dpd") as? DialogFragment)?.dialog?.takeIf { it.isShowing }
        waitUntil { shownPicker() != null }
        val picker = shownPicker()!!.window!!.decorView
        fun may() = picker.all().filterIsInstance<MonthView>().firstOrNull { it.isShown && it.year == 2024 && it.month == Calendar.MAY }
        // Pages back at most 100 months, waiting after each step for a shown month view of May
        // 2024.
        for (i in 0 until 100) {
            waitUntil(10, advance = true) { may() != null }
            if (may() != null) break
            picker.findViewById<View>(de.velnenia.scaffolding.R.id.mdtp_previous_month_arrow).performClick()
        }
        val month = checkNotNull(may())
        // Scans the month view column by column, pixel by pixel, for the first point it maps to
        // day 5.
        val (x, y) = (0 until month.width).flatMap { x -> (0 until month.height).map { y -> x.toFloat() to y.toFloat() } }.first { (x, y) -> month.getDayFromLocation(x, y) == 5 }
        // A down and an up event at that point make a tap on the day.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) month.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        picker.findViewById<View>(de.velnenia.scaffolding.R.id.mdtp_ok).performClick()
        // The picked end date lands in the row's tag as yyyy-MM-dd.
        waitUntil { end.tag == "2024-05-05" }

        assertEquals("2024-05-05", end.tag)
        // "Filtern": the gallery keeps only the 5th's media
        dialog.tapToolbarItem(1)
        // With the end on the 5th only file 1 remains, so the title is formatted with 1.
        val one = String.format(screen.getString(de.velnenia.scaffolding.R.string.mediaForWo), 1)
        waitUntil { screen.title == one }
        assertEquals(one, screen.title)
    }
}
