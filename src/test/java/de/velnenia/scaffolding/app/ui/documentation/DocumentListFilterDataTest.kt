/*
 * Tests two things about DocumentListFilterData: which filters count as empty, and that a filter
 * survives the Parcel round trip the filter dialog uses. The second test writes a filter through
 * writeToParcel, rewinds the parcel and reads it back with CREATOR.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.os.Parcel
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentListFilterDataTest {

    private val empty = DocumentListFilterData.emptyFilterData()

    @Test
    fun onlyTheDefaultFilterCountsAsEmpty() {
        // A missing filter counts as empty.
        assertTrue(DocumentListFilterData.isEmptyFilterData(null))
        assertTrue(DocumentListFilterData.isEmptyFilterData(empty))
        // showing every version instead of the most recent one is a filter of its own
        assertFalse(DocumentListFilterData.isEmptyFilterData(empty.copy(showMostRecentOnly = false)))
        // an empty selection is still a selection
        assertFalse(DocumentListFilterData.isEmptyFilterData(empty.copy(selectedLabelIds = emptyList())))
    }

    @Test
    fun filterSurvivesTheDialogRoundTripWithNullsAndEmptyListsApart() {
        val range = DateTimeRange(DateTime(2024, 3, 1, 0, 0, DateTimeZone.UTC), DateTime(2024, 3, 31, 0, 0, DateTimeZone.UTC))
        // The authors list is non-empty and the schema list is empty while the other lists keep
        // their defaults, so the round trip must keep an empty list apart from an unset one.
        val filter = empty.copy(selectedAuthorsIds = listOf(7L, 9L), selectedSchemaIds = emptyList(),
            dateTimeRange = range, containsAllRequiredSignatures = true, includeAssociatedWos = true)
        val parcel = Parcel.obtain()
        filter.writeToParcel(parcel, 0)
        // Rewinds the parcel; otherwise reading would start at the end of the written data.
        parcel.setDataPosition(0)
        val read = DocumentListFilterData.CREATOR.createFromParcel(parcel)
        // Every field except the range must match exactly. The range is checked below by its
        // instants, because equality of Joda DateTime objects also compares their chronology and
        // time zone.
        assertEquals(filter.copy(dateTimeRange = null), read.copy(dateTimeRange = null))
        assertEquals(range.start.millis, read.dateTimeRange!!.start.millis)
        assertEquals(range.end.millis, read.dateTimeRange!!.end.millis)
    }
}
