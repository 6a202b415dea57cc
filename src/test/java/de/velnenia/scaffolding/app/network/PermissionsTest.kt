/*
 * Passes a list of right names to setPermissions and checks two things: only names that match a
 * Permission constant are kept in Prefs, and can, canAny and forbidden all answer from that stored
 * set.
 */
package de.velnenia.scaffolding.app.network

import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    @Test
    fun theServersRightsDecideEveryCheckAndUnknownNamesAreDropped() {
        // This class has no logged-in base class, so the context is assigned here before
        // setPermissions and Prefs are used.
        VeroApp.context = ApplicationProvider.getApplicationContext()
        // no_such_right has no matching constant, so it is dropped and the stored set holds two
        // entries.
        setPermissions(listOf("adm_emp_view", "hours_add_member", "no_such_right"))

        assertEquals(setOf(Permission.adm_emp_view, Permission.hours_add_member), Prefs.permissions)
        // can needs every listed right, while canAny needs just one of them; adm_res_edit was
        // never granted, so forbidden holds for it.
        assertTrue(can(Permission.adm_emp_view, Permission.hours_add_member))
        assertFalse(can(Permission.adm_emp_view, Permission.adm_res_edit))
        assertTrue(canAny(Permission.adm_res_edit, Permission.adm_emp_view))
        assertTrue(forbidden(Permission.adm_res_edit))
    }
}
