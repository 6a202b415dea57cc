/*
 * Tests the photo preview screen for one working-order photo. It covers comments and the comment
 * sheet, description and uploader, rotation through a background worker, the overlay naming the
 * working order, the annotate editor and the gallery's result launch. The seed adds one file of
 * order 7001-1 and one comment on it to the default backend seed. Setup then downloads project
 * 7001's media into Realm before each test. `openPreview` opens the screen with the order's keys
 * and a file id, and most checks read the same record back from the server after acting on the
 * screen.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.postModifiedPhotoDescription
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.ui.texts
import io.realm.Realm
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.github.kittinunf.fuel.Fuel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.yalantis.ucrop.UCropActivity
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.sync.syncEmployeesWithState
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.workers.WorkingOrderFileRotationWorker
import org.koin.java.KoinJavaComponent.get
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class PhotoPreviewActivityTest : LoggedInTest() {
    /**
     * Inserts into the default seed by exact string replacement; if the empty arrays are not
     * written exactly so, `replace` leaves the seed unchanged and no photo or comment exists.
     */
    override fun seed(): String {
        val file = """{"fid":1,"rel_type":"ktr-aanr","rel_key":"7001-1","filename":"f1.jpg","filepath":"f1.jpg","thumb_path":"f1.jpg",
            "mime_type":"image/jpeg","description":"Nordseite","uploader":1002,"upload_timeUTC":"2024-05-06T09:01:00Z","visible":true}"""
        // targetId "1" matches the file's fid, so this comment belongs to the seeded photo.
        val comment = """{"ID":3,"targetType":"v1/files/single","targetId":"1","commentText":"Anker fehlt","createdBy":1001,"createdOn":"2024-05-06T10:00:00Z"}"""
        return File(BackendServer.DEFAULT_SEED).readText().replace(""""files": []""", """"files": [$file]""")
            .replace(""""comments": []""", """"comments": [$comment]""")
    }

    @Before
    fun start() {
        // The project's media includes the file related to order 7001-1, which the preview opens.
        env.await { downloadAndPersistMediaFor(RelKeys.forProject(7001)) }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aPhotosCommentsAreListedAndASentOneReachesTheServer() {
        val preview = openPreview()
        waitUntil(200, advance = true) { "Anker fehlt" in preview.texts() }
        assertTrue(preview.texts().toString(), "Anker fehlt" in preview.texts())
        // the uploaded line says its date and time once; the comment sheet, closed or open, covers none of the photo's lines
        assertTrue(preview.binding.date.text.toString(), preview.binding.date.text.matches(Regex("Hochgeladen am [^H]+ um \\d\\d:\\d\\d")))
        // An empty list means none of the photo's info lines is drawn under the collapsed sheet.
        assertEquals(emptyList<String>(), preview.linesUnderTheCommentSheet())
        // Tapping the peek area must expand the sheet, which is waited for by its state.
        preview.findViewById<View>(R.id.peekLayout).performClick()
        waitUntil(200, advance = true) { BottomSheetBehavior.from(preview.findViewById<View>(R.id.bottomSheetLayout)).state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(emptyList<String>(), preview.linesUnderTheCommentSheet())

        preview.findViewById<EditText>(R.id.inputText).setText("Anker gesetzt")
        preview.findViewById<View>(R.id.sendComment).performClick()
        // Waits for the comment both on the server and on screen, since the post and the list
        // refresh can finish at different times.
        waitUntil(200, advance = true) { "Anker gesetzt" in env.serverGet("v1/files/single/1/comments") && "Anker gesetzt" in preview.texts() }

        val onFile = JSONArray(env.serverGet("v1/files/single/1/comments"))
        // The server keeps the seeded comment first and the new one after it.
        assertEquals(listOf("Anker fehlt", "Anker gesetzt"), (0 until onFile.length()).map { onFile.getJSONObject(it).getString("commentText") })
        assertTrue(preview.texts().toString(), "Anker gesetzt" in preview.texts())
    }

    @Test
    fun thePreviewShowsAPhotosDescriptionAndUploaderAndAnEditedDescriptionReachesTheServer() {
        // Employees are synced so the uploader number 1002 resolves to a display name.
        env.await { syncEmployeesWithState() }
        val preview = openPreview()
        waitUntil(200, advance = true) { preview.binding.desc.text.toString() == "Nordseite" && preview.binding.uploader.text.toString() == "Anna Schmidt" }
        assertEquals("Nordseite", preview.binding.desc.text.toString())
        // a colleague's photo names its uploader (only one's own shows "Von mir")
        assertEquals("Anna Schmidt", preview.binding.uploader.text.toString())

        // Calls the description update directly with the screen's only photo; `single` fails if
        // more than one photo is loaded.
        preview.postModifiedPhotoDescription("Nordseite, geprüft", preview.photos.single())
        waitUntil(200, advance = true) { preview.binding.desc.text.toString() != "Nordseite" }

        assertEquals("Nordseite, geprüft", preview.binding.desc.text.toString())
        // The new description must reach both the server record and the local Realm entry.
        assertEquals("Nordseite, geprüft", JSONObject(env.serverGet("v1/files/single/1")).getString("description"))
        assertEquals("Nordseite, geprüft", Realm.getDefaultInstance().use { it.where(WorkingOrderFileEntry::class.java).findFirst()!!.desc })
    }

    /**
     * `drawn` gives a shown view's on-screen rectangle, or null. Each photo info line is tested
     * for intersection with the peek and input areas, and the texts of covered lines are returned;
     * an empty list means none is covered.
     */
    private fun PhotoPreviewActivity.linesUnderTheCommentSheet(): List<String> {
        fun View.drawn() = Rect().takeIf { isShown && getGlobalVisibleRect(it) }
        val sheet = listOf(R.id.peekLayout, R.id.inputLayout).mapNotNull { findViewById<View>(it).drawn() }
        return listOf(binding.date, binding.dateCreated, binding.uploader, binding.desc)
            .filter { line -> line.drawn()?.let { r -> sheet.any { Rect.intersects(it, r) } } == true }.map { it.text.toString() }
    }

    private fun openPreview(fid: Int = 1): PhotoPreviewActivity {
        // `fid` defaults to 1, the seeded file.
        val intent = Intent(VeroApp.context, PhotoPreviewActivity::class.java)
            .putExtra(PhotoPreviewActivity.Keys, RelKeys.forWorkingOrder(7001, 1)).putExtra(PhotoPreviewActivity.FileId, fid)
        return Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun aRotatedPhotoIsStoredTurnedOnTheServer() {
        // The media_rotate permission is granted first so the rotate action is available.
        setPermissions(listOf("media_rotate"))
        val preview = openPreview()
        waitUntil(200, advance = true) { preview.photos.isNotEmpty() }

        // Rotate opens an action mode; one right turn and done are then triggered on its menu.
        shadowOf(preview).clickMenuItem(R.id.rotate)
        preview.actionMode!!.menu.performIdentifierAction(R.id.rotateRight, 0)
        preview.actionMode!!.menu.performIdentifierAction(R.id.done, 0)
        // Done enqueues a WorkingOrderFileRotationWorker tagged with its class name, which is
        // waited for here.
        waitUntil(200, advance = true) { VeroApp.workManager.getWorkInfosByTag(WorkingOrderFileRotationWorker::class.java.name).get().isNotEmpty() }
        val work = VeroApp.workManager.getWorkInfosByTag(WorkingOrderFileRotationWorker::class.java.name).get().single()

        // The worker is run directly through `env.runWork` and must succeed; the server then
        // records 90 for the one right turn.
        assertEquals(androidx.work.ListenableWorker.Result.success(), env.runWork<WorkingOrderFileRotationWorker>(work))
        assertEquals(90, JSONObject(env.serverGet("v1/files/single/1")).getInt("rotation"))
    }

    @Test
    fun theOverlayNamesTheWorkingOrderThePhotoBelongsTo() {
        // Working orders are synced so the overlay can name the photo's order.
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
        val preview = openPreview()
        waitUntil(200, advance = true) { preview.binding.photoOverlay.entityTitleValueDetailsOverlay.text.isNotEmpty() }

        // The title shows the order's number followed by its descriptive text.
        assertEquals("7001-1 Gerüst stellen Nordseite", preview.binding.photoOverlay.entityTitleValueDetailsOverlay.text.toString())
        // the info button opens the overlay, its close icon closes it again
        preview.binding.imageInfoPhotoPreview.performClick()
        // The info button shows the overlay, and its close icon hides it again.
        assertTrue(preview.binding.photoOverlay.detailsOverlay.isShown)
        preview.findViewById<View>(R.id.closeOverlayPhotoPreview).performClick()
        assertFalse(preview.binding.photoOverlay.detailsOverlay.isShown)
    }

    @Test
    fun annotatingAPhotoDownloadsItAndOpensTheEditor() {
        // A small file in the cache is uploaded as a second photo of order 7001-1.
        val image = File(VeroApp.context.cacheDir, "Giebel.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }
        env.await { Fuel.upload("files", Method.POST, listOf("rel_type" to "ktr-aanr", "rel_key" to "7001-1")).add(FileDataPart(image, name = "file-form-data")).response() }
        // Media is fetched again so the uploaded file is stored locally, opened below as id 2.
        env.await { downloadAndPersistMediaFor(RelKeys.forProject(7001)) }
        val preview = openPreview(2)
        waitUntil(200, advance = true) { preview.photos.isNotEmpty() }

        shadowOf(preview).clickMenuItem(R.id.annotate)
        var started: Intent? = null
        // Records the first activity started while waiting, as the downloaded photo is handed to
        // the editor.
        waitUntil(200, advance = true) { started = shadowOf(preview).nextStartedActivity; started != null }

        // The started activity must be the UCrop editor.
        assertEquals(UCropActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun theGalleryOpensThePreviewForItsResultOfDeletedPhotos() {
        // A plain Activity stands in as the gallery that starts the preview.
        val gallery = Robolectric.buildActivity(Activity::class.java).setup().get()
        gallery.startPhotoPreviewForResult(RelKeys.forWorkingOrder(7001, 1), 1)

        val started = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(PhotoPreviewActivity::class.java.name, started.intent.component!!.className)
        // The result comes back under the PhotoPreview request code.
        assertEquals(RequestCodes.PhotoPreview, started.requestCode)
    }
}
