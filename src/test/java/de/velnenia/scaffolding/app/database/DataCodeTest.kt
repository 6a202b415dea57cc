/*
 * Checks the data-layer helpers against throwaway stores. Customer and employee rows go into named
 * in-memory Realms, stored working-order status changes go into an in-memory Room database, and
 * punch-clock events go into the default Realm. Each Realm test writes its rows in one transaction
 * and then reads them back through the app's fetch functions, so the assertions cover both the
 * JSON parsing and the query filters. setUp assigns VeroApp.context before each test, and the Room
 * tests build their database from it.
 */
package de.velnenia.scaffolding.app.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.workers.WorkingOrderStatusChange
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataCodeTest {

    @Before
    fun setUp() {
        // Assigned before every test, because the Room tests pass this context to the in-memory
        // database builder.
        VeroApp.context = ApplicationProvider.getApplicationContext()
    }

    /**
     * Each name gives a separate in-memory store, so rows written in one test never show up in
     * another. allowWritesOnUiThread lets executeTransaction run on the thread the test runs on.
     */
    private fun realm(name: String): Realm =
        Realm.getInstance(RealmConfiguration.Builder().name(name).inMemory().allowWritesOnUiThread(true).build())

    @Test
    fun customersFromJsonAreFetchedByTypeAndSortedBySearchName() {
        realm("customers").use { realm ->
            realm.executeTransaction {
                // A debitorNumber of 0 is read back as a null debNum, as asserted below. The 40 in
                // the next row is kept.
                it.insertOrUpdate(CustomerEntry.fromJson(JSONObject("""{"id":2,"name":"Zeta","searchName":"zeta","debitorNumber":0}"""), CustomerType.Customer))
                it.insertOrUpdate(CustomerEntry.fromJson(JSONObject("""{"id":1,"name":"Alpha","searchName":"alpha","debitorNumber":40}"""), CustomerType.Customer))
                // This row goes through the same parser with CustomerType.Supplier, so
                // fetchAllCustomers leaves it out and fetchAllSuppliers returns only it.
                it.insertOrUpdate(CustomerEntry.fromJson(JSONObject("""{"id":3,"name":"Beta","searchName":"beta"}"""), CustomerType.Supplier))
            }
            // sorted() puts Alpha (knr 1) before Zeta (knr 2), the reverse of the insert order.
            val customers = fetchAllCustomers(realm).sorted()
            assertEquals(listOf(1, 2), customers.map { it.knr })
            assertEquals(40, customers[0].debNum)
            assertNull(customers[1].debNum)
            assertEquals(listOf(3), fetchAllSuppliers(realm).map { it.knr })
        }
    }

    @Test
    fun onlyEmployeesStillValidAreActiveSortedByName() {
        realm("employees").use { realm ->
            realm.executeTransaction {
                // This row has no validTo, and it is still returned as active.
                it.insertOrUpdate(EmployeeEntry.fromJson(JSONObject("""{"employeeNo":1,"firstName":"Uta","lastName":"Zorn"}""")))
                // This validTo lies in the past, so fetchActiveEmployees drops employee 2.
                it.insertOrUpdate(EmployeeEntry.fromJson(JSONObject("""{"employeeNo":2,"firstName":"Max","lastName":"Alt","validTo":"2001-01-31"}""")))
                // This validTo lies far ahead and carries a time part. With a displayName set,
                // getName returns that name.
                it.insertOrUpdate(EmployeeEntry.fromJson(JSONObject("""{"employeeNo":3,"lastName":"Berg","displayName":"Bea Berg","validTo":"2999-12-31 00:00:00"}""")))
            }
            val active = EmployeeEntry.fetchActiveEmployees(realm, sortAlphabetically = true)
            // Employee 1 has no displayName, so getName shows "last, first". The two remaining
            // names come back in alphabetical order.
            assertEquals(listOf("Bea Berg", "Zorn, Uta"), active.map { it.getName() })
        }
    }

    @Test
    fun statusChangeDaoRemovesOneWorkingOrderFromAStoredChange() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(VeroApp.context, AppDatabase::class.java).build()
        val dao = db.woStatusDao()
        // insert returns the new row id, which addresses this change below.
        val id = dao.insert(WorkingOrderStatusChange("2024-03-05T10:00:00Z", "start", listOf("wo-1", "wo-2")))
        dao.insert(WorkingOrderStatusChange("2024-03-05T11:00:00Z", "stop", listOf("wo-3")))

        dao.removeWoId(id, "wo-1")
        // No change has id 999, so wo-3 stays in the second change.
        dao.removeWoId(999, "wo-3")

        assertEquals(listOf("wo-2"), dao.getById(id)!!.woIds)
        // One id is left in each stored change, and both rows still count.
        assertEquals(2, dao.getAmountOfPendingWork())
        db.close()
    }

    @Test
    fun statusChangeDaoCountsAStoredChangeWhosePendingFlagIsCleared() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(VeroApp.context, AppDatabase::class.java).build()
        val dao = db.woStatusDao()
        dao.insert(WorkingOrderStatusChange("2024-03-05T10:00:00Z", "start", listOf("wo-1", "wo-2"), isPending = false))

        assertEquals(1, dao.getAllPending().size)
        // The one row holds two ids. getAllPending still lists it although isPending is false, and
        // the pending work count is 2, the number of its working-order ids rather than its row
        // count.
        assertEquals(2, dao.getAmountOfPendingWork())
        db.close()
    }

    @Test
    fun anEmployeesLastEventIsHisOwnAndNotOneOfAnEmployeeWhosePnrHoldsHis() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // The default Realm is shared across tests, so old events are deleted first.
                it.delete(TimeTrackEvent::class.java)
                addTimeTrackEvent(it, 5, 1, "2024-03-05T10:00:00Z", listOf(1L), TimeTrackEventState.Work)
                // The later event lists employees 12 and 3. The lookup for employee 1 must not
                // take 12 as containing 1.
                addTimeTrackEvent(it, 6, 1, "2024-03-05T11:00:00Z", listOf(12L, 3L), TimeTrackEventState.Work)
            }
        }
        val employee = EmployeeEntry().apply { pnr = 1 }
        // The expected result is the earlier event, the only one that lists employee 1 itself.
        assertEquals("2024-03-05T10:00:00Z", TimeTrackEvent.fetchLastEventForEmployee(employee, 5)?.timestamp)
    }

    @Test
    fun aCopiedTimeTrackEventIsStoredForTheNewMembers() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.delete(TimeTrackEvent::class.java)
                addTimeTrackEvent(it, 5, 1, "2024-03-05T10:00:00Z", listOf(1L), TimeTrackEventState.Work)
                // The copy is made in the same transaction for members 2 and 3.
                copyTimeTrackEvent(it, listOf(2L, 3L), ProjectWo(5, 1), DateTime.parse("2024-03-05T12:00:00Z"), 2L)
            }
            val events = realm.where(TimeTrackEvent::class.java).findAll()
            // Employees are stored as one space-separated string: the first event keeps "1" and
            // the copy holds "2 3".
            assertEquals(listOf("1", "2 3"), events.map { it.employees })
        }
    }
}
