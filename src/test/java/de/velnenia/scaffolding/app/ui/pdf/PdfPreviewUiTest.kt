/*
 * Uploads a two-page PDF to the backend, related to working order 7001-1, and opens the preview
 * state for it. The server's reply supplies the file id, path and upload time for the preview
 * parameters, so the upload must finish before the screen opens. The test then checks the page
 * label, the title, the text for no comments and the switch to full screen.
 */
package de.velnenia.scaffolding.app.ui.pdf

import android.view.View
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PdfPreviewUiTest : LoggedInTest() {
    @Test
    fun aPdfOfAWorkingOrderShowsItsPagesAndCommentsAndGoesFullScreen() {
        val plan = File(VeroApp.context.cacheDir, "Ankerplan.pdf").apply {
            // Two page objects with no catalog or trailer, for which the test expects two pages.
            writeText("%PDF-1.4\n3 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n4 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n%%EOF\n")
        }
        val (_, _, uploaded) = env.await {
            // Multipart upload to the files endpoint; env.await blocks until the response arrives.
            Fuel.upload("files", Method.POST, listOf("rel_type" to "ktr-aanr", "rel_key" to "7001-1")).add(FileDataPart(plan, name = "file-form-data")).response()
        }
        // get throws if the upload failed, so a failed upload ends the test here.
        val file = JSONObject(String(uploaded.get()))
        val params = PdfPreviewUI.Companion.Params(file.getLong("fid"), file.getString("filepath"), "Ankerplan.pdf", file.getString("upload_timeUTC"), 1001)

        val screen = openState(ActivityState.PdfPreviewState(params))
        val pages = screen.getString(R.string.pdfPage, "1", "2")
        waitUntil { pages in screen.texts() }

        assertTrue(screen.texts().joinToString("|"), pages in screen.texts())
        // The title carries the file name without its extension.
        assertEquals("Ankerplan", screen.supportActionBar!!.title.toString())
        assertTrue(screen.texts().any { it == screen.getString(R.string.noComments) })
        // The menu item with id 2 is expected to switch to full screen, which shows the exit
        // control.
        shadowOf(screen).clickMenuItem(2)
        waitUntil { screen.findViewById<View>(R.id.exitFullScreen).isShown }
        assertTrue(screen.findViewById<View>(R.id.exitFullScreen).isShown)
    }
}
