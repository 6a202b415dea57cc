/*
 * Tests the upload dialog that a working order's detail screen opens after photos or files are
 * chosen. Before each test it sets permissions and syncs working orders. openDetailAndTap starts
 * DetailActivity for working order 7001-1 and taps the media row's button with the given icon;
 * openDetailAndChoose then taps an entry in the camera sheet. Each test feeds results back with
 * receiveResult, drives the camera, crop or measure activity where needed, and confirms the
 * AlertDialog. runPhotoUpload then runs the enqueued PhotoUploadWorker so that the backend's
 * "files/ktr-aanr/7001-1" list can be checked.
 */
package de.velnenia.scaffolding.app.ui.share.dialog

import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.god.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.elrevel.measurelib.MeasureActivity
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.tint
import org.robolectric.fakes.RoboMenu
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.work.ListenableWorker
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UploadFilesDialogTest : LoggedInTest() {
    @Before
    fun start() {
        // Sets the wo_show_all and media_add permissions first, then waits for the working order
        // sync so that order 7001-1 exists locally.
        setPermissions(listOf("wo_show_all", "media_add"))
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
    }

    /** The working order's detail with its media row's button showing [icon] (camera or ruler) tapped. */
    private fun openDetailAndTap(icon: Int): DetailActivity {
        // A plain AppCompatActivity calls startDetailActivity, and the intent it starts is used to
        // build the real DetailActivity.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startDetailActivity(RelKeys.forWorkingOrder(7001, 1), DetailFragmentType.WorkingOrder)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = detail.findViewById<View>(android.R.id.content)
        // Matches ImageViews by the resource their drawable was created from; a view with no
        // drawable is skipped through return@firstOrNull false.
        val button = { root.all().filterIsInstance<ImageView>().firstOrNull { shadowOf(it.drawable ?: return@firstOrNull false).createdFromResId == icon } }
        // Waits for the icon to appear, then clicks its parent, which is the button itself.
        waitUntil { button() != null }
        (button()!!.parent as View).performClick()
        return detail
    }

    /** The working order's detail with the media bottom sheet its camera button opens; [choice] tapped in it. */
    private fun openDetailAndChoose(choice: Int): DetailActivity =
        openDetailAndTap(R.drawable.camera).also { ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick() }

    /** WorkManager runs the photo upload the dialog enqueued. */
    private fun runPhotoUpload() {
        // Waits for unfinished work tagged with PhotoUploadWorker's class name; single then fails
        // if there is more than one such item.
        waitUntil { VeroApp.workManager.getWorkInfosByTag(PhotoUploadWorker::class.java.name).get().any { !it.state.isFinished } }
        val work = VeroApp.workManager.getWorkInfosByTag(PhotoUploadWorker::class.java.name).get().single { !it.state.isFinished }
        // Runs that work through env.runWork and expects Result.success.
        assertEquals(ListenableWorker.Result.success(), env.runWork<PhotoUploadWorker>(work))
    }

    @Test
    fun aPictureTakenWithTheInAppCameraIsHandedToTheUploadDialog() {
        // Grants CAMERA to the application before the take-picture entry is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val detail = openDetailAndChoose(R.id.takePicture)
        val started = shadowOf(detail).nextStartedActivityForResult
        // The intent started for a result builds a MainActivity, which is the in-app camera
        // screen.
        val camera = Robolectric.buildActivity(MainActivity::class.java, started.intent).setup().get()
        val shutter = camera.findViewById<View>(R.id.image_capture_button)
        waitUntil { shutter.isShown }
        // the switch control is tinted as the close control, not white on the white screen
        assertEquals(camera.findViewById<ImageView>(R.id.close).drawable.tint(), camera.findViewById<ImageView>(R.id.switchCamera).drawable.tint())
        // The shutter is clicked only once it is shown; the done button appears after the capture.
        shutter.performClick()
        waitUntil { camera.findViewById<View>(R.id.done).isShown }
        camera.findViewById<View>(R.id.done).performClick()

        // Hands the camera's result code and intent back to the detail, as the system would for a
        // result.
        shadowOf(detail).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }

        val pages = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.photoRv)
        assertEquals(1, pages.adapter!!.itemCount)
        // The single page's image file must exist and be non-empty, showing that the capture wrote
        // a picture.
        assertTrue(File((pages.adapter as UploadFilesAdapter).items.single().imageUri.path!!).length() > 0)
    }

    @Test
    fun aSinglePictureFromTheGalleryIsCroppedAndHandedToTheUploadDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val detail = openDetailAndChoose(R.id.fromGallery)
        val gallery = shadowOf(detail).nextStartedActivityForResult
        // Writes a real 200 by 100 JPEG so that the crop activity can decode it.
        val photo = File(VeroApp.context.cacheDir, "Traufe.jpg").apply {
            outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // A single pick, returned through setData, leads to the crop activity and not straight to
        // the dialog.
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val cropping = shadowOf(detail).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropping.intent).setup().get()
        val ok = { crop.window.decorView.all().filterIsInstance<Button>().first { it.text == crop.getString(android.R.string.ok) } }
        // Waits until the crop screen's OK button is enabled.
        waitUntil { ok().isEnabled }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the crop frame is laid out

        ok().performClick()
        shadowOf(detail).receiveResult(cropping.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }

        // On failure, the assertion message is the crop's error extra; the crop must end with
        // RESULT_OK.
        assertEquals(shadowOf(crop).resultIntent?.extras?.get(UCrop.EXTRA_ERROR).toString(), Activity.RESULT_OK, shadowOf(crop).resultCode)
        val pages = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.photoRv)
        // The dialog's only item points at the picked photo's uri.
        assertEquals(Uri.fromFile(photo), (pages.adapter as UploadFilesAdapter).items.single().imageUri)
    }

    @Test
    fun filesPickedFromTheGalleryInAWorkingOrderAreUploadedWithTheirTypes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val detail = openDetailAndChoose(R.id.fromGallery)
        val gallery = shadowOf(detail).nextStartedActivityForResult

        val photo = File(VeroApp.context.cacheDir, "Giebel.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }
        val plan = File(VeroApp.context.cacheDir, "Ankerplan.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        val picked = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.fromFile(photo)).apply { addItem(ClipData.Item(Uri.fromFile(plan))) }
        }
        // Two files picked at once come back as ClipData items: the photo first, then the PDF.
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, picked)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val button = { dialog.getButton(DialogInterface.BUTTON_POSITIVE) }
        // With two files, the button first reads "next".
        waitUntil { button().text == detail.getString(R.string.next) }
        button().performClick()
        // Idles up to 100 times at 50 ms each, so at most 5 s of looper time, until the button
        // leaves "next" after the page change.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (button().text != detail.getString(R.string.next)) break
        }
        // On the last page the button uploads, and runPhotoUpload then runs the enqueued work.
        button().performClick()
        runPhotoUpload()

        val types = env.get("files/ktr-aanr/7001-1").asJsonArray.map { it.asJsonObject["mime_type"].asString }.sorted()
        // The types are sorted, so the order of the uploads does not matter.
        assertEquals(listOf("application/pdf", "image/jpeg"), types)
    }

    @Test
    fun theMiddleOfThreeFilesRemovedOnItsPageLeavesAnUploadButtonThatUploadsTheOthers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val detail = openDetailAndChoose(R.id.fromGallery)
        val gallery = shadowOf(detail).nextStartedActivityForResult
        // Three one-line PDFs; the middle one is removed later.
        val files = listOf("Nord.pdf", "Mitte.pdf", "Sued.pdf").map { Uri.fromFile(File(VeroApp.context.cacheDir, it).apply { writeText("%PDF-1.4\n%%EOF\n") }) }
        // The ClipData holds the first file, and the other two are added after it.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", files[0]).apply { files.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, picked)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val button = { dialog.getButton(DialogInterface.BUTTON_POSITIVE) }
        val pages = dialog.findViewById<RecyclerView>(R.id.photoRv)!!
        waitUntil { button().text == detail.getString(R.string.next) }
        button().performClick()
        // Idles until scrolling has stopped with page 1, the middle file, fully visible.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); pages.scrollState == RecyclerView.SCROLL_STATE_IDLE && (pages.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 1 }

        // Clicks clearButton on the middle file's page to drop it from the upload.
        pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.clearButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the middle file removed, the positive button uploads the remaining two.
        button().performClick()
        runPhotoUpload()
        // Only the first and last files reach the server.
        assertEquals(2, env.get("files/ktr-aanr/7001-1").asJsonArray.size())
    }

    @Test
    fun aPhotoMeasuredFromTheRulerIsUploadedAsAMeasurementWithItsOriginal() {
        // Sets permissions again with media_measurement_add added to the earlier two.
        setPermissions(listOf("wo_show_all", "media_add", "media_measurement_add"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val detail = openDetailAndTap(R.drawable.ruler)
        // Looks for the image option in the MaterialDialog that the ruler button opens; it is null
        // until the dialog shows it.
        val option = { (ShadowDialog.getLatestDialog() as MaterialDialog).view.all().filterIsInstance<TextView>().firstOrNull { it.text == detail.getString(R.string.measurementOptionImage) } }
        waitUntil { option() != null }
        // Taps the image option and confirms; the detail then starts a gallery pick for a result.
        tapRow(option()!!)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val gallery = shadowOf(detail).nextStartedActivityForResult
        val photo = File(VeroApp.context.cacheDir, "Ecke.jpg").apply {
            outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The crop screen hands the picture back as it is; the measuring screen saves it.
        val cropping = shadowOf(detail).nextStartedActivityForResult
        shadowOf(detail).receiveResult(cropping.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)))
        var measuring: ShadowActivity.IntentForResult? = null
        // Drains the detail's started-for-result intents until it finds the one for
        // MeasureActivity; the sequence ends at null, and the wait retries.
        waitUntil { measuring = generateSequence { shadowOf(detail).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == MeasureActivity::class.java.name }; measuring != null }
        val measure = Robolectric.buildActivity(MeasureActivity::class.java, measuring!!.intent).setup().get()
        // Waits until the picture has been loaded into measureView.
        waitUntil { measure.measureView.drawable != null }
        // A RoboMenu filled by onCreateOptionsMenu stands in for the toolbar, and its item titled
        // with the save string is selected.
        val menu = RoboMenu(measure).also { measure.onCreateOptionsMenu(it) }
        measure.onOptionsItemSelected((0 until menu.size()).map(menu::getItem).first { it.title == measure.getString(R.string.save) })
        shadowOf(detail).receiveResult(measuring!!.intent, shadowOf(measure).resultCode, shadowOf(measure).resultIntent)
        // Returns the measure result to the detail and waits for the upload dialog, then confirms
        // it.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runPhotoUpload()

        // The annotated picture and the original it was drawn on.
        val categories = env.get("files/ktr-aanr/7001-1").asJsonArray.map { it.asJsonObject["category"].asString }.sorted()
        // Exactly two files reach the server, and their sorted categories are compared.
        assertEquals(listOf("measurement", "measurement_raw"), categories)
    }
}
