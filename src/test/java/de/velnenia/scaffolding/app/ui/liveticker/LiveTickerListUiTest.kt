/*
 * A Robolectric test that the live ticker list shows a file entry with its image preview next to a
 * comment and a time-tracking entry. The three entries share the same targetID and differ only in
 * origin. seed() stamps them a few minutes before the test runs, and the test counts the cards and
 * previews that are shown.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.waitUntil
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveTickerListUiTest : LoggedInTest("anna", "pw") {
    /**
     * Only the files entry has filepath and thumbpath; the comments and timeTrackEvent entries
     * reuse targetID 1 and must still appear as entries of their own.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "liveTicker":[{"compoundKey":"files-1","origin":"files","action":"ADD","targetID":"1","employeeNo":7,"description":"Nordseite",
                 "timestamp":"$now","creationTime":"$now","relatedFile":1,"relatedProject":7001,"filepath":"nicht-da/f1.jpg","thumbpath":"nicht-da/f1.jpg"},
                 {"compoundKey":"comments-1","origin":"comments","action":"COMMENT","targetID":"1","employeeNo":7,"description":"Gerüst steht",
                 "timestamp":"$later","creationTime":"$later","relatedComment":1,"relatedProject":7001},
                 {"compoundKey":"timeTrackEvent-1","origin":"timeTrackEvent","action":"WORK","targetID":"1","employeeNo":7,"description":"Arbeitsbeginn",
                 "timestamp":"$later","creationTime":"$later","relatedProject":7001}]}"""
    /**
     * Five minutes ago in UTC, formatted with a literal Z, like the other seeded timestamps.
     */
    private val now = DateTime.now().withZone(DateTimeZone.UTC).minusMinutes(5).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
    // newer than the file, so that the file's larger card comes last on the screen
    private val later = DateTime.now().withZone(DateTimeZone.UTC).minusMinutes(4).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")

    @Test
    fun anImageEntryIsListedWithItsPreviewBesideACommentAndABookingOfTheSameNumber() {
        // Set before the screen opens, so the list loads with this permission.
        setPermissions(listOf("project_chat_read"))
        val screen = openState(ActivityState.LiveTickerListState)
        // Only views with the id that are actually shown are counted, not views that are merely
        // inflated.
        fun shown(id: Int) = screen.findViewById<View>(android.R.id.content).all().filter { it.id == id && it.isShown }
        fun previews() = shown(R.id.previewContainer)

        waitUntil { previews().isNotEmpty() }

        // One preview: only the files entry has one.
        assertEquals(1, previews().size)
        assertTrue(previews().single().findViewById<View>(R.id.preview).isShown)
        // the file, the comment and the booking numbered 1 are three entries
        assertEquals(3, shown(R.id.card).size)
    }
}
