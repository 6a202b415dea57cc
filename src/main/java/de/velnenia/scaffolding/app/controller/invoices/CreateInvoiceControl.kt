/*
 * Creates an invoice on the server, uploads its media, and can also send a delivery-note request.
 * continueWithUploadingInvoice first fetches the principal and uploads the generated invoice. It
 * then uploads either the shared PDF or the photo adapter's uris under the returned invoice id and
 * records the outcome in resultData. Every path ends by dismissing the dialog and passing
 * dataEntry to act.done. startDeliveryNoteRequest reads the shared invoiceData and sends a request
 * only for delivery notes, showing a toast if that request fails.
 */
package de.velnenia.scaffolding.app.controller.invoices

import android.widget.Toast
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceUI
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.uiThread

fun de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceUI.continueWithUploadingInvoice(filesRepo: de.velnenia.scaffolding.app.features.files.FilesRepository){

    val progressDialog = createProgressDialog(de.velnenia.scaffolding.R.string.creatingInvoice.s(), act)

    asyn {
        // runBlocking holds this block until fetchPrincipal returns, so the principal is ready
        // before either upload uses it.
        val principal = runBlocking { fetchPrincipal() }
        // When the principal has no lastPnr, the number stored in Prefs is used for the PDF entry.
        val pnr = principal.lastPnr ?: de.velnenia.scaffolding.app.prefs.Prefs.pnr
        val dataEntry = de.velnenia.scaffolding.app.network.invoices.uploadInvoice(
            generateInvoice(),
            principal
        )
        resultData = resultData.copy(dataEntry.success)

        if (dataEntry.success) {
            val invoiceId = dataEntry.invoiceId

            // A shared PDF takes precedence, so photos are uploaded only when no PDF uri is set.
            if (sharedPdfUri != null) {
                val pdfUploaded = de.velnenia.scaffolding.app.utilities.uploadInvoiceMedia(
                    getPdfMediaEntry(
                        invoiceId,
                        pnr
                    ), principal
                )
                resultData = resultData.copy(pdfUploaded)
                uiThread {
                    progressDialog.dismissSafe()
                }
            } else {
                // If the photo adapter was never initialized, no media is uploaded, yet the
                // invoice still reaches act.done below.
                if (pagerAdapter.isPhotoAdapterInitialized) {
                    val uris = pagerAdapter.photoAdapter.uris
                    runBlocking {
                        de.velnenia.scaffolding.app.network.uploadFilesWithoutDialog(
                            act,
                            UploadFileInfo.getForInvoice(invoiceId),
                            uris,
                            filesRepo
                        )
                    }

                    uiThread {
                        progressDialog.dismissSafe()
                    }
                }
            }
        }
        else {
            act.showSnackbar(de.velnenia.scaffolding.R.string.createInvoiceFailure, de.velnenia.scaffolding.app.utilities.Duration.Long)
            uiThread {
                progressDialog.dismissSafe()
            }
        }

        // This runs on the success and failure paths alike, so act.done always receives dataEntry
        // even after a branch has already dismissed the dialog.
        uiThread {
            progressDialog.dismissSafe()
            act.done(dataEntry)
        }
    }
}

fun CreateInvoiceUI.startDeliveryNoteRequest(){
    // The invoice comes from the shared CreateInvoice.invoiceData, not from this UI instance.
    val invoice = CreateInvoiceUI.CreateInvoice.invoiceData
    if (invoice.isDeliveryNote) {
        invoice.asyn {

            // ktr must be a numeric string, because toInt throws on any other text. A missing
            // supplier passes null as knr.
            if (!de.velnenia.scaffolding.app.network.invoices.uploadDeliveryNotes(
                    invoice.invoiceDate,
                    invoice.invoiceNumber,
                    invoice.desc,
                    invoice.ktr.toInt(),
                    invoice.supplier?.knr
                )
            ) {

                // Only a failed request is reported to the user, and a successful one gives no
                // feedback.
                uiThread {
                    val toast = Toast.makeText(
                        act, de.velnenia.scaffolding.R.string.errorOccurred,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
        }
    }
}
