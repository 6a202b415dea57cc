/*
 * Drives the QR code scanner with synthetic camera frames. qrFrame renders a text as a QR code
 * into the brightness plane of a fake image and wraps it in an ImageProxy, which the test's camera
 * provider passes on through deliverFrame. One test checks the scanner's callback and its pause
 * directly. The other walks the landing page's customer access flow into the full-screen scanner
 * activity, feeds it an unusable code and then an encrypted valid one, and checks the dialog that
 * the valid code opens. The main looper is idled after each step so work queued on the main thread
 * runs before the next one.
 */
package de.velnenia.scaffolding.app.qrcodescanner

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.waitUntil
import java.util.Base64
import org.cryptonode.jncryptor.AES256JNCryptor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrCodeScannerTest {

    /** A camera frame whose brightness plane shows [text] as a QR code (also for the other scanners' tests). */
    internal fun qrFrame(text: String): ImageProxy {
        // The writer yields a 200 by 200 bit matrix, matching the width, height and row stride
        // given below, because the luma array is read row by row.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Index i maps to column i % 200 and row i / 200, so i = 201 reads column 1 of row 1. A
        // set module becomes 0 (black) and an unset one becomes -1, which as an unsigned byte is
        // 255 (full brightness).
        val luma = ByteArray(200 * 200) { i -> if (matrix[i % 200, i / 200]) 0 else -1 }
        // Only the brightness plane is supplied. Pixel stride 1 and row stride 200 describe the
        // array as tightly packed, with no padding between rows.
        val plane = object : Image.Plane() {
            override fun getRowStride() = 200
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luma)
        }
        // The other Image properties get fixed values, and close does nothing because the frame
        // wraps a plain Java array.
        val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 200
            override fun getHeight() = 200
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane)
            override fun close() = Unit
        }
        // Closing the proxy is also a no-op, so the same frame object could be delivered more than
        // once.
        return object : ImageProxy {
            override fun getImage() = image
            override fun getImageInfo() = ImageInfo { 0 }
            override fun close() = Unit
        }
    }

    @Test
    fun scannedCodesReachTheCallbackOnlyWhileNotPaused() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scanned = mutableListOf<String>()
        // The callback only appends, so the list records, in order, each code the scanner passes
        // on.
        val scanner = QrCodeScanner(PreviewView(activity), activity) { scanned += it }
        // Idling the main looper after createAndStart lets the camera setup finish before any
        // frame arrives.
        scanner.createAndStart()
        shadowOf(Looper.getMainLooper()).idle()
        // get() resolves the provider future; this is the object that receives the frames below.
        val camera = ProcessCameraProvider.getInstance(activity).get()

        camera.deliverFrame(qrFrame("Mandant\nhttps://portal.example/"))
        shadowOf(Looper.getMainLooper()).idle()
        // Pausing happens after the first frame has been handled on the main looper, so only the
        // second frame falls into the paused period.
        scanner.pauseScanning()
        camera.deliverFrame(qrFrame("ignored"))
        shadowOf(Looper.getMainLooper()).idle()

        // Only the text delivered before the pause is expected.
        assertEquals(listOf("Mandant\nhttps://portal.example/"), scanned)
        scanner.handleOnDestroy()
    }

    /** Landing page, "customer access": after a code that is no principal the scanner takes the next one. */
    @Test
    fun theCustomerAccessScannerTakesTheNextCodeAfterAWrongOne() {
        // BackendEnv starts the test server, and the finally block closes it even when an
        // assertion fails.
        val env = BackendEnv()
        try {
            // Clears any principal, so the landing page starts without one.
            Prefs.principal = ""
            // CAMERA is granted up front, so the flow does not stop at a permission request.
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
            val landing = openState(ActivityState.LandingPageState)
            // The continue button opens a dialog whose positive button leads on to the scanner.
            landing.findViewById<View>(R.id.continueButton).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Several activities may have been started. The sequence takes started intents until
            // the FullscreenDialogActivity one turns up, and first throws if the queue runs out
            // without a match.
            val toScanner = generateSequence { shadowOf(landing).nextStartedActivity }.first { it.component?.className == FullscreenDialogActivity::class.java.name }
            // Building the activity from that intent hands the scanner screen its extras.
            val screen = Robolectric.buildActivity(FullscreenDialogActivity::class.java, toScanner).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val camera = ProcessCameraProvider.getInstance(screen).get()

            // A code that does not yield a principal; the scanner answers it with a toast.
            camera.deliverFrame(qrFrame("Zm9vYmFy"))
            // waitUntil gives up silently after its rounds, so a missing toast would only show up
            // in the final assertion.
            waitUntil { ShadowToast.getLatestToast() != null }
            Thread.sleep(1600) // the scanner takes a further code after 1.5 s
            // The code has three lines and its second line is the test server's URL, so the
            // principal it describes points at this backend.
            val code = "demo\n${env.server.url()}\nworksite"
            // The text is encrypted with AES256JNCryptor at 2000 iterations and then
            // Base64-encoded, the form a valid code takes in this flow.
            camera.deliverFrame(qrFrame(Base64.getEncoder().encodeToString(AES256JNCryptor(2000).encryptData(code.toByteArray(), "QR_CODE_PASSWORD".toCharArray()))))
            waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }

            // The dialog title equals the first line of the scanned code.
            assertEquals("demo", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        } finally {
            env.close()
        }
    }
}
