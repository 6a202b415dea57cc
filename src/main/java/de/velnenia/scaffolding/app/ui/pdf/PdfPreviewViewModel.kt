/*
 * Downloads the PDF at the current path and exposes the result as PdfPreviewViewState. Each new
 * value in pdfPath, set by refreshPdfFile, reruns the mapping. The file is saved in the app cache
 * under the URI's last path segment, and progress is posted to pdfDownloadProgress.
 */
package de.velnenia.scaffolding.app.ui.pdf

import androidx.lifecycle.ViewModel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.DownloadState
import de.velnenia.scaffolding.app.utilities.downloadFileAwait
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import androidx.lifecycle.MutableLiveData
import java.io.File

class PdfPreviewViewModel(initialPDFPath: String) : ViewModel() {

    private val pdfPath = MutableLiveData(initialPDFPath)

    val viewState = pdfPath.mapAwait {
            val pdfUri = it.toUri()
            // A path with no last segment gets a temp file with a .pdf suffix.
            val pdfFile = pdfUri?.lastPathSegment?.let { fileName ->
                File(VeroApp.cacheDir, fileName)
            } ?: createTempFile(suffix = ".pdf")

            val (response, result) = downloadFileAwait(it, pdfFile) { downloadState ->
                pdfDownloadProgress.postValue(downloadState)
            }

            // Both a successful HTTP response and a Success result are needed. Otherwise the same
            // file comes back with the download error string.
            if (response.isSuccessful && result is Result.Success)
                PdfPreviewViewState(pdfFile)
            else
                PdfPreviewViewState(pdfFile, R.string.pdfDownloadError)
        }

    var fullScreenEnabled = MutableLiveData(false)

    val pdfDownloadProgress = MutableLiveData<DownloadState?>(null)

    fun refreshPdfFile(newPdfPath: String) = pdfPath.setValue(newPdfPath)
}
