/*
 * Checks the update notes screen that opens inside FullscreenDialogActivity. openNotes launches
 * the UpdateNotes dialog state from a bare host activity and builds the fullscreen activity from
 * the intent the host started. It returns once the tab layout holds two tabs. The first test fills
 * the notes through the sync adapter's checkUpdateNotes, and the second inserts a head with two
 * children straight into the repository. Both then check the toolbar title and the tab names in
 * order. The second test also closes the screen with back and unticks the dialog's prompt
 * checkbox, which clears Prefs.displayUpdateNotes.
 */
package de.velnenia.scaffolding.app.ui.updatenotes

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendTest
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesRepository
import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesChildMapper
import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesHeadMapper
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.SyncService
import de.velnenia.scaffolding.app.sync.checkUpdateNotes
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateNotesUiTest : BackendTest() {
    private fun openNotes(): Pair<FullscreenDialogActivity, TabLayout> {
        // A plain AppCompatActivity is enough here, because only the intent it starts is used.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.launchFullscreenDialog(DialogState.UpdateNotes)
        val screen = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // Tabs appear only after the notes load, so this waits for both tabs before returning;
        // returning earlier could yield zero tabs.
        waitUntil(150) { tabs.tabCount == 2 }
        return screen to tabs
    }

    /** The sync asks the vendor's service (its host pointed at the stand-in by the run) for this version's notes. */
    @Test
    fun theSyncFetchesThisVersionsNotesWhichThenShow() {
        // The principal is set before the service and the sync run.
        Prefs.principal = "demo"
        // Creating the service is expected to set SyncService.sSyncAdapter; the !! on the next
        // line fails if it does not.
        Robolectric.buildService(SyncService::class.java).create()
        env.await { SyncService.sSyncAdapter!!.checkUpdateNotes() }

        // The fetch is expected to leave displayUpdateNotes set to true.
        assertTrue(Prefs.displayUpdateNotes)
        val (screen, tabs) = openNotes()
        assertEquals("Neu in 4.14", screen.findViewById<Toolbar>(R.id.toolbar).title)
        // Tab texts come from the notes' children in their stored order.
        assertEquals(listOf("Stempeluhr", "Fotos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun theStoredNotesShowAsTabsAndClosingCanStopShowingThemAgain() {
        val repo = get<UpdateNotesRepository>(UpdateNotesRepository::class.java)
        env.await {
            // Clearing first keeps notes left by other tests from adding tabs, because openNotes
            // waits for exactly two.
            repo.deleteAll()
            // The head's title becomes the toolbar title, and each child's second argument becomes
            // a tab text, in the given order.
            repo.insertOrUpdate(UpdateNotesHeadMapper("4.14", 0, "Neu in 4.14", listOf(
                UpdateNotesChildMapper("1", "Stempeluhr", null, "Pausen *direkt* buchen", null),
                UpdateNotesChildMapper("2", "Fotos", null, "Fotos mit Kommentar", null))))
        }
        // Starting from true shows that the close flow below is what sets it to false.
        Prefs.displayUpdateNotes = true
        val (screen, tabs) = openNotes()

        assertEquals("Neu in 4.14", screen.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Stempeluhr", "Fotos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Back does not finish the screen directly; it first shows a confirmation MaterialDialog.
        screen.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        // The prompt checkbox starts ticked. Unticking it and pressing the positive button leaves
        // displayUpdateNotes false and finishes the screen.
        assertTrue(confirm.isPromptCheckBoxChecked)
        confirm.setPromptCheckBoxChecked(false)
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(Prefs.displayUpdateNotes)
        assertTrue(screen.isFinishing)
    }
}
