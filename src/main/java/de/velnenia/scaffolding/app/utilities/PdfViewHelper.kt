/*
 * Builds a full-size PDFView inside an Anko RelativeLayout, leaving a strip at the bottom for a
 * centered page-count label, and returns both views bundled as PdfViewParts.
 */
package de.velnenia.scaffolding.app.utilities

import android.view.Gravity

import com.github.barteksc.pdfviewer.PDFView

import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.textSubheading

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

fun _RelativeLayout.createFixedPdfViews() = customView<PDFView> {

    /* main content */
    enableAntialiasing(true)
}.lparams(matchParent, matchParent) {
    // This 48dp margin equals the label's 48dp height, so the label fills the freed strip without
    // covering the PDF.
    bottomMargin = dip(48)
}.run {

    /* bottom content */
    PdfViewParts(this, createPdfPageCountTextView())
}

fun _RelativeLayout.createPdfPageCountTextView() =
    textSubheading(Color.Primary) {
        gravity = Gravity.CENTER
    }.lparams(width = matchParent, height = dip(48)) {
        alignParentBottom()
    }
