/*
 * Registers a Koin module that builds PdfPreviewViewModel from a path parameter.
 */
package de.velnenia.scaffolding.app.ui.pdf

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object PdfPreview {
    val module = module {
        viewModel { (pdfPath: String) -> PdfPreviewViewModel(pdfPath) }
    }
}
