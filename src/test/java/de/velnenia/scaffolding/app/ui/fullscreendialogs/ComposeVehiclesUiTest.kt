/*
 * Picks a vehicle in the compose-vehicles fullscreen dialog and checks the data handed back to the
 * launching activity. Resources are synced before the test. The dialog is launched from a plain
 * host activity with vehicle 3001 already given, and it is built from the intent Robolectric
 * recorded. A callback captures what the dialog returns.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComposeVehiclesUiTest : LoggedInTest() {
    @Before
    fun start() {
        // Syncs the resource repository up front so the dialog has vehicles to list.
        env.await { get<ResourceRepository>(ResourceRepository::class.java).sync() }
    }

    @Test
    fun aPickedVehicleJoinsTheTeamsVehicles() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: FullscreenDialogData? = null
        host.launchFullscreenDialog(DialogState.ComposeVehicles(listOf(3001L))) { result = it }
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { "3002 - HH-GB 102" in dialog.texts() }

        val row = dialog.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text.toString() == "3002 - HH-GB 102" }
        // Clicks the row's root view, the direct child of the RecyclerView, rather than its text.
        generateSequence(row as View) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        // The menu item with id 2 must deliver the result during the click, since result is read
        // right after without waiting.
        shadowOf(dialog).clickMenuItem(2)

        // The first list keeps the vehicles passed in; the second adds the picked 3002 after 3001.
        assertEquals(ComposeTeamData(listOf(3001L), listOf(3001L, 3002L)), result)
    }
}
