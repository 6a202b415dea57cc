/*
 * Checks the scaffold list filter and the JSON conversion of scaffold entries, using three
 * in-memory entries and no server. The filter tests run the `filter` extension over one fixed list
 * and compare the offline ids that remain, in order. The last test converts one entry with
 * `toJson` and reads its three date fields back from the JSON.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntryFilter
import de.velnenia.scaffolding.app.database.scaffolds.SortOrder
import de.velnenia.scaffolding.app.database.scaffolds.filter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScaffoldEntryFilterTest {
    /**
     * Builds a synced entry with the third number held at 0 and offlineId set to "no-part", so
     * results can be compared by id; for example scaffold(1, 1, ...) gets "1-1".
     */
    private fun scaffold(no: Int, part: Int, date: String, mounted: Boolean = false) = ScaffoldEntry().apply {
        synced = true
        rvaufnr = no
        rvteilaufnr = part
        rvuaufnr = 0
        this.date = date
        isMounted = mounted
        offlineId = "$no-$part"
    }

    /**
     * Scaffold 1 has two parts and scaffold 2 has one. By date, oldest first, they run 1-0, 2-0,
     * 1-1, and only 1-0 and 2-0 are mounted.
     */
    private val list = listOf(
        scaffold(1, 0, "2024-03-01", mounted = true),
        scaffold(1, 1, "2024-03-05"),
        scaffold(2, 0, "2024-03-03", mounted = true)
    )

    @Test
    fun setFlagsKeepOnlyTheEntriesWithThatPropertyNewestFirst() {
        // With isMontage set, only the two mounted entries remain. "2-0" (dated 03-03) comes
        // before "1-0" (dated 03-01) because the newest comes first.
        assertEquals(listOf("2-0", "1-0"), list.filter(ScaffoldEntryFilter(isMontage = true)).map { it.offlineId })
    }

    @Test
    fun aggregatedListShowsTheLatestPartOfEachScaffold() {
        val filter = ScaffoldEntryFilter(showAggregatedList = true, sortingOrder = SortOrder.PositionAscending)
        // Aggregation keeps only "1-1" for scaffold 1, dropping "1-0", and PositionAscending then
        // puts scaffold 1 before scaffold 2.
        assertEquals(listOf("1-1", "2-0"), list.filter(filter).map { it.offlineId })
    }

    @Test
    fun aScaffoldsDatesGoToTheServerAsStored() {
        val scaffold = scaffold(1, 0, "2024-03-01").apply {
            endDateOfRentalFree = "2024-04-01"
            endDateOfRent = "2024-06-30"
        }
        val json = scaffold.toJson()
        // The JSON keys differ from the property names: endDateOfRentalFree is sent as
        // "preEndRent" and endDateOfRent as "endRent". All three strings must arrive unchanged.
        assertEquals(listOf("2024-03-01", "2024-04-01", "2024-06-30"),
            listOf("date", "preEndRent", "endRent").map { json.get(it).asString })
    }
}
