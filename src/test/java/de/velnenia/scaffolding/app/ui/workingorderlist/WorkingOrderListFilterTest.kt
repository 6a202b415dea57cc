/*
 * Plain JVM tests, with no Android runner, of WorkingOrderAdapterController's applyFilter and
 * sortWorkingOrders on three in-memory orders. The filter helper runs applyFilter under
 * runBlocking and reduces the result to ids, so each assertion compares id lists in input order.
 * Each BasicFilterWrapper pairs a name with rules of the form "${field} operator" and with the
 * values the rule is tested against.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist

import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderAdapterController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class WorkingOrderListFilterTest {

    /**
     * position defaults to null, so callers can leave an order unpositioned.
     */
    private fun wo(id: String, task: String, city: String, position: Int? = null) = WorkingOrderEntry().apply {
        this.id = id
        this.task = task
        this.constructionSiteCity = city
        this.position = position
    }

    /**
     * Positions 3, 1 and 2, and two cities containing "Hamburg", give both the filter cases and
     * the sort cases distinct results.
     */
    private val orders = listOf(
        wo("1-1", "Aufbau", "Hamburg", 3),
        wo("1-2", "Abbau", "Bremen", 1),
        wo("1-3", "Umbau", "Hamburg-Altona", 2),
    )

    private fun filter(vararg wrappers: BasicFilterWrapper) =
        runBlocking { WorkingOrderAdapterController.applyFilter(orders, wrappers.toList()) }.map { it.id }

    @Test
    fun aFilterKeepsTheOrdersWhoseFieldMatchesOneOfItsValues() {
        // "==" ignores case, so "aufbau" matches "Aufbau", giving 1-1 and 1-2. "!=" keeps orders
        // matching none of the values, giving 1-3. "contains" with "hamburg" matches both
        // "Hamburg" and "Hamburg-Altona".
        assertEquals(listOf("1-1", "1-2"), filter(BasicFilterWrapper("task", listOf("\${task} =="), listOf("aufbau", "Abbau"))))
        assertEquals(listOf("1-3"), filter(BasicFilterWrapper("task", listOf("\${task} !="), listOf("Aufbau", "Abbau"))))
        assertEquals(listOf("1-1", "1-3"), filter(BasicFilterWrapper("city", listOf("\${constructionSiteCity} contains"), listOf("hamburg"))))
    }

    @Test
    fun filtersNarrowEachOtherAndNoFilterKeepsAll() {
        val city = BasicFilterWrapper("city", listOf("\${constructionSiteCity} contains"), listOf("Hamburg"))
        val task = BasicFilterWrapper("task", listOf("\${task} =="), listOf("Umbau"))
        // City alone keeps 1-1 and 1-3, and task alone keeps 1-3; together only 1-3 remains, so
        // the wrappers combine as AND.
        assertEquals(listOf("1-3"), filter(city, task))
        // a rule in another form is dropped, so it filters nothing
        assertEquals(listOf("1-1", "1-2", "1-3"), filter(BasicFilterWrapper("x", listOf("task is Umbau"), listOf("Umbau"))))
        // A null filter list returns the input orders unchanged.
        assertEquals(orders, runBlocking { WorkingOrderAdapterController.applyFilter(orders, null) })
    }

    @Test
    fun positionSortsIgnoreTheListKind() {
        // Every call passes SortFutureOrdersAtTop, so only the sort type varies.
        fun sorted(type: SortTypeDialog.SortType) = runBlocking {
            WorkingOrderAdapterController.sortWorkingOrders(orders, SortWorkingOrders.SortFutureOrdersAtTop, type)
        }.map { it.id }
        // Ascending by positions 1, 2, 3 gives 1-2, 1-3, 1-1; descending gives the reverse.
        assertEquals(listOf("1-2", "1-3", "1-1"), sorted(SortTypeDialog.SortType.POSITION_ASCENDING))
        assertEquals(listOf("1-1", "1-3", "1-2"), sorted(SortTypeDialog.SortType.POSITION_DESCENDING))
    }
}
