package de.velnenia.scaffolding.app.ui.resourceadministration

import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceListUiTest : LoggedInTest() {
    @Test
    fun theServersActiveResourcesAreListedInRows() {
        val screen = openState(ActivityState.ResourceListState)

        waitUntil { screen.texts().any { "HH-GB 102" in it } }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.any { "HH-GB 101" in it } && shown.any { "HH-GB 102" in it })
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recycler_view).childCount)
        // the search item has its own placeholder, not the filter's
        val search = screen.getMenu()!!.findItem(R.id.search).icon!!
        assertTrue(shadowOf(search).createdFromResId !in listOf(R.drawable.filter, R.drawable.filter_outline))
    }
}
