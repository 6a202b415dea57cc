/*
 * Shows a PDF received through an ACTION_VIEW intent and can forward it to ShareActivity. onCreate
 * drops all extras, finishes on any other action or a missing data URI, then stores the URI and
 * builds the layout. The share menu item appears only while Prefs.loginVerified is true.
 */
package de.velnenia.scaffolding.app.ui.pdf

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.share.view.ShareActivity
import de.velnenia.scaffolding.app.utilities.createFixedPdfViews
import de.velnenia.scaffolding.app.utilities.extensions.extractMetaData
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.show
import logging.Log2
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.relativeLayout

class PdfPreviewActivity : AppCompatActivity() {

    private lateinit var pdfUri: Uri

    private fun createPdfView() {
        // Only the first value of the extracted metadata is used, and a blank title falls back to
        // the generic PDF string.
        val (pdfTitle) = pdfUri.extractMetaData()
        this.supportActionBar?.title = pdfTitle.ifBlank { getAppString(R.string.pdf) }

        relativeLayout {
            setBackgroundResource(R.color.white)

            val pdfViews = createFixedPdfViews()
            pdfViews.loadPdfUri(pdfUri)
        }
    }

    private fun sharePdf(): Boolean {
        // Sends the same URI as an ACTION_SEND stream to ShareActivity in a new task that clears
        // the old one. Returning true marks the menu event as handled.
        val shareIntent = intentFor<ShareActivity>()
            .setAction(Intent.ACTION_SEND)
            .setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, pdfUri)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(shareIntent)
        return true
    }

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // Drop all incoming extras before the activity is set up
        intent = intent.replaceExtras(null as Bundle?)

        super.onCreate(savedInstanceState)
        val intentUri: Uri? = intent.data

        if (intent.action != Intent.ACTION_VIEW || intentUri == null) {
            "${intent.action} is not supported!".let { errMsg ->
                Log2.tag(PdfPreviewActivity::class.java.simpleName).i(errMsg)
                finish()
            }
            return
        }
        // pdfUri is lateinit, so it must be set here before createPdfView reads it.
        pdfUri = intentUri
        createPdfView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_shared_pdf, menu)

        menu.findItem(R.id.sharePdf).apply {
            // Visibility is read only when the menu is created, so a later change to the login
            // state shows only after the menu is rebuilt.
            val shareVisible = Prefs.loginVerified
            this.show(shareVisible)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.sharePdf -> sharePdf()
            else -> super.onOptionsItemSelected(item)
        }
    }
    //endregion
}
