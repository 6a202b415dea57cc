package de.velnenia.scaffolding.app.ui.resourceadministration

import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceListUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv()
        env.login("mmueller", "geheim1")
    }

    @After
    fun stop() = env.close()

    @Test
    fun theServersActiveResourcesAreListedInRows() {
        val screen = openState(ActivityState.ResourceListState)

        waitUntil { screen.texts().any { "HH-GB 102" in it } }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.any { "HH-GB 101" in it } && shown.any { "HH-GB 102" in it })
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recycler_view).childCount)
    }
}
