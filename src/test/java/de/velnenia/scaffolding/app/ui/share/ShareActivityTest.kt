/*
 * Tests ShareActivity, which receives files shared through ACTION_SEND or ACTION_SEND_MULTIPLE
 * intents, against a backend seeded with project 7001. Before each test it marks the login as
 * verified and grants only media_add. shareToProject builds the screen from a share intent, picks
 * the project entry and then the first listed project, and returns the upload dialog. The tests
 * confirm that dialog and poll "files/ktr/7001" until the files arrive. Other tests check that a
 * program file is refused and that a working order with no date is listed.
 */
package de.velnenia.scaffolding.app.ui.share

import de.velnenia.scaffolding.app.ui.all
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.share.view.ShareActivity
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import io.realm.Realm
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest : LoggedInTest("anna", "pw") {
    /**
     * Only one project is seeded, so the first row that shareToProject picks is project 7001.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade",
                 "projectType":3,"projectStatus":2,"appusage":1}]}"""

    @Before
    fun start() {
        Prefs.loginVerified = true // as the login screen marks a finished login
        // Replaces the permission set with media_add alone.
        Prefs.permissions = setOf(Permission.media_add)
    }

    /**
     * Fetches the project's stored files from the backend and parses them as a JSON array.
     */
    private fun projectFiles() = JSONArray(env.serverGet("files/ktr/7001"))

    /** Opens the share screen for [share] and picks the project; returns the upload dialog. */
    private fun shareToProject(share: Intent): AlertDialog {
        // Builds the share screen from the intent, clicks the project entry and then the first
        // project, and returns the AlertDialog that this opens.
        val screen = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get()
        val root = screen.findViewById<View>(android.R.id.content)

        // The label itself is not the click target, so its parent row is clicked.
        root.all().filterIsInstance<TextView>().first { it.text.toString() == screen.getString(R.string.project) }.let { it.parent as View }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val entities = root.all().filterIsInstance<RecyclerView>().first { it.id == R.id.entityRv }
        // Both conditions are needed: the adapter must have items and a child must be laid out, or
        // getChildAt(0) would be null.
        waitUntil { (entities.adapter?.itemCount ?: 0) > 0 && entities.childCount > 0 }
        entities.getChildAt(0).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun aSharedImageIsUploadedToTheChosenProject() {
        // Writes a few bytes into the cache directory as the shared file. Its name, "Fassade.jpg",
        // is what the server must store as the filename.
        val image = File(VeroApp.context.cacheDir, "Fassade.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }
        shareToProject(Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)))
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { projectFiles().length() > 0 }

        assertEquals("Fassade.jpg", projectFiles().getJSONObject(0).getString("filename"))
    }

    @Test
    fun aSharedProgramIsRefused() {
        val program = File(VeroApp.context.cacheDir, "setup.exe").apply { writeBytes(byteArrayOf(77, 90)) }
        val share = Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(program))
        val screen = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The refusal shows as a toast with executableUploadNotAllowed, read after the looper has
        // run.
        assertEquals(screen.getString(R.string.executableUploadNotAllowed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun twoSharedImagesArePagedThroughAndBothUploaded() {
        val images = listOf("Nord.jpg", "Sued.jpg").map { name ->
            Uri.fromFile(File(VeroApp.context.cacheDir, name).apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) })
        }
        val dialog = shareToProject(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(images)))
        val confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // With two files, the positive button reads "next" until the last page is reached.
        assertEquals(VeroApp.context.getString(R.string.next), confirm.text.toString())

        confirm.performClick()
        // Idles the looper 100 ms per check so the paging can finish, until the button reads
        // uploadFile.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); confirm.text.toString() == VeroApp.context.getString(R.string.uploadFile) }
        confirm.performClick()
        // The second click uploads both files at once.
        waitUntil { projectFiles().length() == 2 }

        // The filenames are compared as a set, because the server's order is not asserted.
        assertEquals(setOf("Nord.jpg", "Sued.jpg"), (0 until 2).map { projectFiles().getJSONObject(it).getString("filename") }.toSet())
    }

    @Test
    fun aWorkingOrderWithoutDateIsListedToShareTo() {
        // Stores working order "7001-1" locally in Realm with only a customer name, so it has no
        // date.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.insertOrUpdate(WorkingOrderEntry().apply { id = "7001-1"; customerName = "Bauhaus Nord AG" }) } }
        val image = File(VeroApp.context.cacheDir, "Fassade.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }
        val screen = Robolectric.buildActivity(ShareActivity::class.java, Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))).setup().get()
        // Clicks the parent row of the allWorkingOrder label and waits for the stored order's
        // customer name to appear.
        screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text.toString() == screen.getString(R.string.allWorkingOrder) }.let { it.parent as View }.performClick()

        waitUntil { "Bauhaus Nord AG" in screen.texts() }
        assertTrue(screen.texts().toString(), "Bauhaus Nord AG" in screen.texts())
    }
}
