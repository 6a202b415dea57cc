/*
 * Runs the fullscreen invoice-creation dialog: it builds a view pager, lets the user attach photos
 * or a shared PDF and edit the invoice details, and then starts the upload. All edited invoice
 * fields live in the companion's invoiceData. The constructor resets it, updateSupplier replaces
 * it with an updated copy, and generateInvoice and getPdfMediaEntry read it. createView must run
 * before onViewCreated, because it assigns pager. onViewCreated then builds pagerAdapter in a
 * coroutine, and the menu action and onActivityResult both assume that adapter already exists.
 * Activity results route picked, cropped or captured images into processPicture, and reload the
 * supplier list after a new supplier is created.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope

import com.yalantis.ucrop.UCrop

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.continueWithUploadingInvoice
import de.velnenia.scaffolding.app.controller.invoices.processPicture
import de.velnenia.scaffolding.app.controller.invoices.startDeliveryNoteRequest
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.getTodayUtc
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.startCroppingActivity
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.extensions.writeTempCopy
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.utilities.views.SafePhotoViewPager

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class CreateInvoiceUI(state: DialogState.InvoiceCreation) : UI() {

    val view = state.view

    /**
     * Null when the dialog was opened without a shared PDF. Its presence is passed to the adapter
     * as a flag, and getPdfMediaEntry requires it to be non-null.
     */
    internal val sharedPdfUri = state.sharedPdf?.toUri()

    internal var resultData = ResultData()

    val principal = state.principal

    val externalUrl = state.externalUrl

    private val filesRepository by inject<FilesRepository>()

    private val projectRepository by inject<ProjectRepository>()

    init {
        // Every construction overwrites the shared invoice data with a fresh instance dated today
        // in server day format. Because the holder is the companion, the most recently constructed
        // dialog owns the data.
        CreateInvoice.invoiceData = InvoiceData(invoiceDate = DateTime.now().convert(DisplayOption.ServerDay))
    }

    companion object CreateInvoice {
        /**
         * Reading this before any CreateInvoiceUI has been constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var invoiceData: InvoiceData
    }

    private lateinit var pager: SafePhotoViewPager

    /**
     * Assigned only inside the coroutine started by onViewCreated, so any access before that
     * coroutine finishes throws.
     */
    internal lateinit var pagerAdapter: InvoiceViewPagerAdapter

    private lateinit var appBar: AppToolbarTabs

    // The principal row holds both lookup values, one per line
    suspend fun fetchPrincipal() = pagerAdapter.detailViews?.principal?.text().let {
        // Null text, meaning there are no detail views or no principal row, falls back to the
        // current principal.
        if (it == null) {
            PrincipalEntry.fetchCurrentPrincipal()
        } else {
            // For example, "A\nB" leads to fetchPrincipal("A", "B"). Text without a newline makes
            // repr[1] throw IndexOutOfBoundsException.
            val repr = it.split("\n")
            PrincipalEntry.fetchPrincipal(repr[0], repr[1])
        }
    }

    override fun createMenu(act: FullscreenDialogActivity) = listOf(
            RegularToolbarItem(textResId = R.string.done,
                    iconResId = R.drawable.check) {

                // What the done action checks depends on which pages this dialog shows.
                when (view) {
                    CreateInvoiceView.OnlyPhotos -> {
                        // In photo-only mode at least one image is required before uploading.
                        if (pagerAdapter.photoAdapter.uris.isEmpty()) {
                            act.toast(R.string.imageRequired)
                        } else {
                            continueWithUploadingInvoice(filesRepository)
                        }
                    }
                    CreateInvoiceView.DetailAndPhotos,
                    CreateInvoiceView.OnlyDetail -> {
                        // Only delivery notes need validated detail input. The delivery-note
                        // request is started before the upload.
                        if (invoiceData.isDeliveryNote) {
                            // The !! relies on detail views existing in both detail modes.
                            if (pagerAdapter.detailViews!!.hasValidInput()) {
                                startDeliveryNoteRequest()

                                continueWithUploadingInvoice(
                                        filesRepository)
                            } else {
                                act.showSnackbar(R.string.fillRequiredForms)
                            }
                        } else {
                            continueWithUploadingInvoice(filesRepository)
                        }
                    }
                }
            }
    )

    override fun onViewCreated() {
        super.onViewCreated()
        // Runs in the activity's lifecycle scope, so the adapter is only built once the principals
        // with a pnr have loaded. The work is cancelled if the activity is destroyed first.
        act.lifecycleScope.launch {
            val principals = PrincipalEntry.fetchAllWithPnr()

            pagerAdapter = InvoiceViewPagerAdapter(view, sharedPdfUri != null, principal, externalUrl, act,
                    projectRepository, principals)
            pager.adapter = pagerAdapter

            pager.disableCaching()
        }
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): LinearLayout =
            with(ui) {
                verticalLayout {
                    // The tab bar exists only in DetailAndPhotos mode. In other modes appBar stays
                    // uninitialised, which is why the tab setup below repeats the same check.
                    if (this@CreateInvoiceUI.view == CreateInvoiceView.DetailAndPhotos) {
                        appBar = toolBarTabs(ui.owner)
                    }
                    setToolbarTitle(R.string.invoiceCreate)
                    relativeLayout {

                        backgroundResource = R.color.white

                        pager = customView<SafePhotoViewPager> {}

                        pager.layoutParams = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                }.apply {
                    if (this@CreateInvoiceUI.view == CreateInvoiceView.DetailAndPhotos) {
                        // This runs during view creation, before onViewCreated has given the pager
                        // an adapter.
                        appBar.tabLayout.setupWithViewPager(pager)
                    }
                }
            }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored entirely.
        when (resultCode) {
            Activity.RESULT_OK -> {

                when (requestCode) {
                    // Throws if the result arrives without an Intent.
                    RequestCodes.CreateCustomerSupplierFinished -> updateSupplier(data!!, this)

                    RequestCodes.SelectPicture -> {
                        // Returns if there is no data or no URIs can be extracted. Images whose
                        // temporary copy fails are silently dropped by mapNotNull.
                        val uris = data?.extractUris()?.mapNotNull { it.writeTempCopy() }
                                ?: return

                        // A single image goes through the cropper, whose result comes back as
                        // UCrop.REQUEST_CROP. Two or more images are added uncropped. If every
                        // copy failed, the list is empty, takes the else branch and adds nothing.
                        if (uris.size == 1) {

                            act.startCroppingActivity(uris.first())
                        } else {
                            uris.forEach {
                                with(pagerAdapter) {
                                    processPicture(it, photoAdapter, placeholderText, imagePreview,
                                            photoRecyclerView, act)
                                }
                            }
                        }
                    }

                    UCrop.REQUEST_CROP -> {
                        // A crop that produced no output is ignored.
                        val uri = UCrop.getOutput(data!!) ?: return

                        with(pagerAdapter) {
                            processPicture(uri, photoAdapter, placeholderText, imagePreview,
                                    photoRecyclerView, act)
                        }
                    }
                    // resultCode is always RESULT_OK at this point.
                    RequestCodes.TakePicture -> act.processTakenPhoto(resultCode)
                }
            }
        }
    }

    // Reloads the suppliers and puts the one with the returned knr into the invoice
    private fun updateSupplier(data: Intent, ui: CreateInvoiceUI) {
        // Defaults to -1 when the extra is missing. In that case only a customer whose knr
        // converts to -1 would match.
        val knr = data.getLongExtra("knr", -1)

        ui.act.lifecycleScope.launch {
            // Refreshes the changed suppliers from the server and searches the response body only
            // on success. Failures leave the invoice unchanged.
            downloadPersistCustomersByChanged(CustomerType.Supplier).let {

                if (it is ApiResponse.Success) {
                    // Compares each entry's knr as a Long against the returned one and takes the
                    // first match.
                    it.body?.find { (it as CustomerEntry).knr.toLong() == knr }
                            ?.let { custEntry ->
                                (custEntry as CustomerEntry)

                                // copy keeps every other edited field and swaps only the supplier
                                // in the shared data.
                                invoiceData = invoiceData.copy(supplier = custEntry)

                                ui.pagerAdapter.updateSupplierText(custEntry)
                            }
                }
            }
        }
    }

    /**
     * Builds a new InvoiceEntry purely from the shared invoiceData, so it reflects whatever the
     * pager's views have written there.
     */
    fun generateInvoice(): InvoiceEntry = InvoiceEntry().apply {
        year = invoiceData.year
        customer = invoiceData.supplier

        // The project id is the ktr value converted to Int.
        project = invoiceData.ktr.toInt()

        invoiceDate = invoiceData.invoiceDate
        invoiceNo = invoiceData.invoiceNumber

        description = invoiceData.desc

        grossAmount = invoiceData.grossAmount
        vatPercent = invoiceData.salesTax
        currency = invoiceData.currency
        currencySymbol = invoiceData.currencySymbol

        type = invoiceData.type.apiString
    }

    /**
     * Describes the shared PDF as a media attachment of the given invoice. It must only be called
     * when a PDF was shared, otherwise sharedPdfUri!! throws.
     */
    fun getPdfMediaEntry(invoiceId: Int, currentUserId: Long): InvoiceMediaEntry =
            InvoiceMediaEntry().apply {
                this.invoiceId = invoiceId
                uploader = currentUserId
                // The upload time is today in UTC, formatted as a server date-time.
                uploadTime = getTodayUtc().convert(DisplayOption.ServerDayTime)
                // The filename is fixed regardless of the shared file's actual name.
                filename = "invoice.pdf"
                description = invoiceData.desc
                path = sharedPdfUri!!
                isPdf = true
            }
}
