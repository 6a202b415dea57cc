/*
 * Checks selection handling in two list adapters under Robolectric. One is a dropdown adapter that
 * reports the checked rows through a callback after each click. The other is a filterable adapter
 * whose selected and highlighted rows must survive changes to the search query. Each test builds
 * its adapter directly and drives it with clicks or with setQuery and setHighlighted calls. It
 * then asserts on the lists the callback recorded, or on the adapter's displayed items.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiSelectAdapterTest {
    @Test
    fun eachClickTogglesARowAndHandsBackTheWholeSelectionInListOrder() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val selections = mutableListOf<List<String>>()
        // The two "Anna" entries at positions 0 and 2 show whether selection is tracked per row
        // rather than per value. Each callback call appends one list to selections.
        val adapter = MultiSelectAdapter(activity, listOf("Anna", "Ben", "Anna"), selections::add)
        // Each position gets its own view from getDropDownView with no view to reuse, so the three
        // rows can be clicked independently.
        val rows = (0..2).map { adapter.getDropDownView(it, null, FrameLayout(activity)) }

        // Trace: clicking row 2 selects it, giving ["Anna"]. Row 0 then adds the first Anna,
        // giving ["Anna", "Anna"] in list order. Row 2 clicked again deselects it, giving ["Anna"]
        // and leaving only row 0 checked.
        rows[2].performClick()
        rows[0].performClick()
        rows[2].performClick()

        assertEquals(listOf(listOf("Anna"), listOf("Anna", "Anna"), listOf("Anna")), selections)
        assertTrue(rows[0].findViewById<CheckBox>(R.id.nameCheckBox).isChecked)
        assertFalse(rows[2].findViewById<CheckBox>(R.id.nameCheckBox).isChecked)
    }

    @Test
    fun aRowPickedInASearchableListStaysPickedWhenTheSearchChanges() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = FilterableTwoTextAdapter(listOf("Anna", "Ben").map { FilterableTextAdapter.Content(it, item = it) }, multiSelect = true) { }
        // Binding position 0 and clicking its item view selects "Anna" while the query is still
        // empty.
        adapter.onCreateViewHolder(FrameLayout(activity), 0).also { adapter.onBindViewHolder(it, 0) }.itemView.performClick()

        // Filtering to "Ben" hides Anna's row. Clearing the query shows it again, and the
        // assertion requires its selection to have been kept.
        adapter.setQuery("Ben")
        adapter.setQuery("")
        assertEquals(listOf("Anna"), adapter.displayed.filter { it.isSelected }.map { it.item })
    }

    @Test
    fun aHighlightedProjectMarksOnlyItsOwnRowWhileTheSearchFilters() {
        val adapter = FilterableTwoTextAdapter(listOf("Anna", "Ben", "Carl").map { FilterableTextAdapter.Content(it, item = it) })
        // Only Carl matches from here on, so highlighting Anna, whose row is filtered out, must
        // leave no displayed row selected.
        adapter.setQuery("Carl")

        adapter.setHighlighted("Anna")
        assertEquals(emptyList<String>(), adapter.displayed.filter { it.isSelected }.map { it.item })
        // The highlight set while the list is filtered must still mark only Carl once the query is
        // cleared and all three rows show.
        adapter.setHighlighted("Carl")
        adapter.setQuery("")
        assertEquals(listOf("Carl"), adapter.displayed.filter { it.isSelected }.map { it.item })
    }
}
