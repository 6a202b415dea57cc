/*
 * Holds a PDFView with its page-count label and loads documents into them. A file is loaded
 * through its Uri, the view gets a scroll handle and refits to width on render, and each page
 * change rewrites the label.
 */
package de.velnenia.scaffolding.app.utilities

import android.net.Uri
import android.widget.TextView

import com.github.barteksc.pdfviewer.PDFView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.views.PdfViewScrollHandle

import java.io.File

data class PdfViewParts(
        val pdfView: PDFView,
        val pages: TextView
) {

    fun loadPdfFile(pdfFile: File) {
        loadPdfUri(Uri.fromFile(pdfFile))
    }

    fun loadPdfUri(pdfUri: Uri) {
        pdfView.fromUri(pdfUri)
                .onPageChange(::updatePageCount)
                .scrollHandle(PdfViewScrollHandle(pdfView.context))
                .onRender { _ ->
                    pdfView.fitToWidth(pdfView.currentPage)
                }
                .load()
        // Called once load() returns, not when rendering is done.
        pdfView.show()
    }

    private fun updatePageCount(page: Int, pageCount: Int) {
        // page is zero-based, so the label shows page + 1; for the first of 12 pages, pdfPage is
        // formatted with 1 and 12.
        pages.text = R.string.pdfPage.s(VeroApp.context, page + 1, pageCount)
    }
}
