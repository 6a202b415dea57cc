package de.velnenia.scaffolding.app.ui.liveticker

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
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
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "liveTicker":[{"compoundKey":"files-1","origin":"files","action":"ADD","targetID":"1","employeeNo":7,"description":"Nordseite",
                 "timestamp":"$now","creationTime":"$now","relatedFile":1,"relatedProject":7001,"filepath":"nicht-da/f1.jpg","thumbpath":"nicht-da/f1.jpg"}]}"""
    private val now = DateTime.now().withZone(DateTimeZone.UTC).minusMinutes(5).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")

    @Test
    fun anImageEntryIsListedWithItsPreview() {
        val screen = openState(ActivityState.LiveTickerListState)
        fun previews() = screen.findViewById<View>(android.R.id.content).all().filter { it.id == R.id.previewContainer && it.isShown }

        waitUntil { previews().isNotEmpty() }

        assertEquals(1, previews().size)
        assertTrue(previews().single().findViewById<View>(R.id.preview).isShown)
    }
}
