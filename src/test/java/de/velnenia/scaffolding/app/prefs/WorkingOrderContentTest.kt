/*
 * Checks containsPref on lists of working order content entries: a combined entry in the list
 * counts as containing each of its parts.
 */
package de.velnenia.scaffolding.app.prefs

import de.velnenia.scaffolding.app.prefs.WorkingOrderContent.*
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkingOrderContentTest {
    @Test
    fun combinedEntriesContainTheirParts() {
        val order = listOf(CustomerName, ProjectNameWithId, Address)
        assertTrue(order.containsPref(ProjectName))
        assertTrue(order.containsPref(ProjectId))
        // ProjectNameWithId covers name and id but not the external id; ProjectOnlyIds covers the
        // external id but not the name.
        assertFalse(order.containsPref(ProjectExternalId))
        assertTrue(listOf(ProjectOnlyIds).containsPref(ProjectExternalId))
        assertFalse(listOf(ProjectOnlyIds).containsPref(ProjectName))
    }
}
