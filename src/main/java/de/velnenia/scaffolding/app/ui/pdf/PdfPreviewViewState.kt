/*
 * Pairs the PDF file with an optional error string resource; null means success.
 */
package de.velnenia.scaffolding.app.ui.pdf

import androidx.annotation.StringRes
import java.io.File

data class PdfPreviewViewState(val pdfFile: File, @StringRes val errorMessage: Int? = null)
