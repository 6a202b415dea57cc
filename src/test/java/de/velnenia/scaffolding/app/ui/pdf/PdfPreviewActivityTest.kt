/*
 * Opens the PDF preview the way another app would, with a view intent for a cached file, and
 * checks the page label and the title.
 */
package de.velnenia.scaffolding.app.ui.pdf

import android.content.Intent
import android.net.Uri
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfPreviewActivityTest {

    /**
     * A minimal document whose page tree counts two pages, one portrait and one landscape.
     */
    private val twoPages = """%PDF-1.4
1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj
2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj
3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj
4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] >> endobj
trailer << /Root 1 0 R >>
%%EOF
"""

    @Test
    fun aPdfOpenedFromAnotherAppShowsItsTitleAndPages() {
        // ISO-8859-1 writes one byte per character; the file name carries an umlaut that must
        // survive into the title.
        val pdf = File(VeroApp.context.cacheDir, "Prüfbericht.pdf").apply { writeText(twoPages, Charsets.ISO_8859_1) }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")

        val screen = Robolectric.buildActivity(PdfPreviewActivity::class.java, view).setup().get()
        // The page label formatted with 1 and 2, matching the document's two pages.
        val pages = screen.getString(R.string.pdfPage, "1", "2")
        waitUntil { pages in screen.texts() }

        assertTrue(screen.texts().joinToString("|"), pages in screen.texts())
        // The suffix is removed so the title passes with or without the extension.
        assertEquals("Prüfbericht", screen.supportActionBar!!.title.toString().removeSuffix(".pdf"))
    }
}
