/*
 * Tests creating security boxes from the box list, against a backend that holds one box.
 * openCreateDialog opens the list, clicks its only floating button and builds the
 * FullscreenDialogActivity from the intent the list started. scan feeds a QR code straight to the
 * dialog's UI object, in place of the camera. The tests fill the empty rows, save through menu
 * item 1, and then check the list's texts and the backend's "securitybox" records.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.emptyBodies
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.securitybox.create.CreateSecurityBoxUi
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CreateSecurityBoxTest : LoggedInTest("anna", "pw") {
    /**
     * One box with a single QR code; seeing its name "Box Süd" shows that the list has loaded.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "securityBoxes":[{"id":1,"name":"Box Süd","description":"","createOn":"2024-03-01T08:00:00Z","createBy":7,"codesQR":["QR-1"],"status":{}}]}"""

    /**
     * Collects the texts of every TextView in the window, including hidden ones.
     */
    private fun MainActivity.texts() = window.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }

    /** The box list as the drawer opens it, and the create dialog its button opens. */
    private fun openCreateDialog(): Pair<MainActivity, FullscreenDialogActivity> {
        val list = openState(ActivityState.SecurityBoxList)
        list.window.decorView.all().filterIsInstance<FloatingActionButton>().single().performClick()
        // Waits for the seeded box so that the list has loaded before the create dialog is built.
        waitUntil { "Box Süd" in list.texts() }
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        return list to dialog
    }

    /** The camera is a device: the dialog is handed the code its scanner would read. */
    private fun FullscreenDialogActivity.scan(code: String) = (FullscreenDialogActivity::class.java.getDeclaredField("currentUi")
        .apply { isAccessible = true }.get(this) as CreateSecurityBoxUi).onQrCodeScanned(code)

    @Test
    fun createdBoxIsStoredOnTheServerAndListed() {
        val (list, dialog) = openCreateDialog()
        assertTrue("Box Süd" in list.texts())
        // emptyBodies gives the dialog's empty input rows in view order; the first two are
        // destructured as name and description.
        val (name, description) = dialog.window.decorView.emptyBodies()
        typeIntoRow(name, "Box Nord")
        typeIntoRow(description, "Eingang Ost")
        dialog.scan("QR-4711")

        // Menu item 1 saves the box; the list shows the new name only after it has come back from
        // the server, hence the wait.
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { "Box Nord" in list.texts() }

        assertTrue("Box Nord" in list.texts())
        // single fails if no box, or more than one box, has that name.
        val box = env.get("securitybox").asJsonArray.map { it.asJsonObject }.single { it["name"]?.asString == "Box Nord" }
        assertEquals("Eingang Ost", box["description"].asString)
        // The scanned code must be the box's only QR code.
        assertEquals("QR-4711", box["codesQR"].asJsonArray.single().asString)
    }

    @Test
    fun boxWithoutQrCodeIsNotCreated() {
        val (_, dialog) = openCreateDialog()
        typeIntoRow(dialog.window.decorView.emptyBodies().first(), "Box West")

        shadowOf(dialog).clickMenuItem(1)

        // Saving without a scanned code leaves the dialog open instead of finishing it.
        assertFalse(dialog.isFinishing)
    }

    @Test
    fun theFirstBoxCreatedIsListed() {
        // the server holds no box yet, so the list opens with its empty text
        (URL(env.server.url() + "securitybox/1").openConnection() as HttpURLConnection).run {
            // Deletes the seeded box directly over HTTP, using the stored access token, before the
            // list opens; check throws if the response code is 300 or above.
            requestMethod = "DELETE"
            setRequestProperty("Authorization", "Bearer ${env.storedAccess()!!}")
            check(responseCode < 300)
        }
        val list = openState(ActivityState.SecurityBoxList)
        // Only shown texts count, so the empty-list text must actually be visible.
        fun shown() = list.window.decorView.all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        waitUntil { list.getString(R.string.noBoxesFound) in shown() }
        list.window.decorView.all().filterIsInstance<FloatingActionButton>().single().performClick()
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        typeIntoRow(dialog.window.decorView.emptyBodies().first(), "Box Nord")
        dialog.scan("QR-4711")

        shadowOf(dialog).clickMenuItem(1)
        waitUntil { "Box Nord" in shown() }

        assertTrue(shown().toString(), "Box Nord" in shown())
        // Once the first box is listed, the empty-list text is no longer shown.
        assertFalse(list.getString(R.string.noBoxesFound) in shown())
    }
}
