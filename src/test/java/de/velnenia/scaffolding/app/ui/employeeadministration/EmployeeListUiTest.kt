package de.velnenia.scaffolding.app.ui.employeeadministration

import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmployeeListUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[
              {"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg","permissions":["adm_emp_view"]},
              {"employeeNo":8,"firstName":"Ben","lastName":"Kurz","displayName":"Ben Kurz","address":"Ufer 2","zipCode":"20457","city":"Hamburg"},
              {"employeeNo":9,"firstName":"Olaf","lastName":"Alt","displayName":"Olaf Alt","validTo":"2001-01-31"}]}"""
        )
        env.login("anna", "pw")
    }

    @After
    fun stop() = env.close()

    @Test
    fun theServersValidEmployeesAreListedWithTheirAddress() {
        val screen = openState(ActivityState.EmployeeListState)

        waitUntil { "8 - Ben Kurz" in screen.texts() }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("7 - Anna Berg", "8 - Ben Kurz", "Ufer 2", "20457 Hamburg")))
        // The list starts filtered to valid employees: the one whose contract ended is left out.
        assertFalse(shown.any { "Olaf" in it })
        assertEquals("2", screen.supportActionBar!!.subtitle)
    }
}
