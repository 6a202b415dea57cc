/*
 * Tests that the form's RowData values survive being saved into a Bundle and parcelled. The first
 * test round-trips one of each kind of row and checks hasValue on each. The second test
 * round-trips a list row with an empty list on its own.
 */
package de.velnenia.scaffolding.app.ui.documentation.views

import android.os.Bundle
import android.os.Parcel
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RowDataTest {

    @Test
    fun enteredRowValuesSurviveTheFormsSavedStateAndEmptyRowsCountAsEmpty() {
        // The range is the first day after the epoch, from 0 to 86,400,000 ms.
        val range = DateTimeRange(DateTime(0L), DateTime(86_400_000L))
        val rows = arrayListOf<RowData>(
            RowData.StringWrapper(1, "scaffold ok"),
            RowData.StringList(2, mutableListOf("north", "west")),
            RowData.ListWrapper(3, listOf(range)),
            RowData.Nothing(4)
        )
        // The list is stored under a key in a Bundle, the way a saved state holds it.
        val bundle = Bundle().apply { putParcelableArrayList("SAVED_STATE", rows) }
        val parcel = Parcel.obtain()
        // Writing the whole Bundle forces each RowData through its Parcelable code instead of
        // leaving the objects in the Bundle's map.
        bundle.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The test's class loader lets the Bundle find the RowData classes when it reads them
        // back.
        val restored = parcel.readBundle(javaClass.classLoader)!!.getParcelableArrayList<RowData>("SAVED_STATE")!!

        assertEquals(listOf(1L, 2L, 3L, 4L), restored.map { it.childId })
        assertEquals("scaffold ok", (restored[0] as RowData.StringWrapper).value)
        assertEquals(listOf("north", "west"), (restored[1] as RowData.StringList).values)
        // The range is compared by its end instant rather than by DateTime equality.
        assertEquals(range.end.millis, ((restored[2] as RowData.ListWrapper<*>).value!!.single() as DateTimeRange).end.millis)
        // Only the Nothing row has no value.
        assertEquals(listOf(true, true, true, false), restored.map { it.hasValue })
        // A string row holding null has no value.
        assertFalse(RowData.StringWrapper(5, null).hasValue)
        // An empty list of strings still counts as having a value.
        assertTrue(RowData.StringList(6, mutableListOf()).hasValue)
    }

    @Test
    fun anEmptyListRowSurvivesTheFormsSavedState() {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(RowData.ListWrapper(7, emptyList<DateTimeRange>()), 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<RowData>(javaClass.classLoader) as RowData.ListWrapper<*>

        assertEquals(7L, restored.childId)
        // The empty list comes back as an empty list, not as null.
        assertEquals(emptyList<DateTimeRange>(), restored.value)
    }
}
