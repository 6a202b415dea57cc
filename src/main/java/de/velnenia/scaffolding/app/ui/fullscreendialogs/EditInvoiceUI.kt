/*
 * A full-screen dialog that edits an existing invoice. When the view is created it seeds the
 * shared CreateInvoice.invoiceData from the invoice and loads the principal, project, synced
 * positions and all principals in sequence. It then hides the spinner and builds a pager with a
 * details page, plus a files page when the invoice's media list is non-empty. The done action
 * copies the shared form data back into the invoice, saves it to Realm, sends it with editInvoice
 * and hands the response to act.done. pagerAdapter exists only after that load finishes, and the
 * done action and supplier refresh both depend on it.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.displayPrincipalConfirmationDialog
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.network.invoices.editInvoice
import de.velnenia.scaffolding.app.network.invoices.syncPositionsForInvoice
import de.velnenia.scaffolding.app.network.projects.fetchProjectForPrincipalByKtr
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceUI.CreateInvoice
import de.velnenia.scaffolding.app.ui.invoices.InvoiceData
import de.velnenia.scaffolding.app.ui.invoices.InvoiceDetailViews
import de.velnenia.scaffolding.app.ui.invoices.ResultData
import de.velnenia.scaffolding.app.ui.invoices.createInvoiceDetailTabViews
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.toDecimal
import de.velnenia.scaffolding.app.utilities.toHumanReadableDate
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs

import io.realm.Realm

import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

import org.koin.core.component.inject

class EditInvoiceUI(state: DialogState.EditInvoice) : UI() {

    /**
     * These come from the dialog state; invoice is also the object that collectInvoice mutates and
     * writes back.
     */
    val invoice = state.invoice
    val principal = state.principal
    val externalUrl = state.externalUrl

    private lateinit var appBar: AppToolbarTabs
    private lateinit var preload: View
    private lateinit var pager: ViewPager

    /**
     * This is assigned only at the end of the load in onViewCreated; loadPrincipal and
     * onActivityResult read it and throw UninitializedPropertyAccessException if they run earlier.
     */
    private lateinit var pagerAdapter: EditInvoicePager

    private val projectRepository: ProjectRepository by inject()

    /**
     * The dialog is shown at once, non-cancelable and indeterminate; the done action dismisses it
     * on the UI thread once the request has returned.
     */
    private fun createCreatingDialog(activity: FullscreenDialogActivity): MaterialDialog =
            MaterialDialog.Builder(activity)
                    .content(R.string.creatingInvoice)
                    .progress(true, 0)
                    .cancelable(false)
                    .show()

    /**
     * The details view's principal text must hold at least two lines; line one and line two are
     * passed in the same order as principal and externalUrl in onViewCreated, so "A\nB" gives
     * fetchPrincipal("A", "B"); with one line it[1] throws IndexOutOfBoundsException.
     */
    private suspend fun loadPrincipal() = pagerAdapter.detailViews.principal.text().split("\n").let {
        PrincipalEntry.fetchPrincipal(it[0], it[1])
    }

    private fun createLayout(context: AnkoContext<FullscreenDialogActivity>): View = context.verticalLayout {
        appBar = toolBarTabs(context.owner).apply {
            // The tab strip stays hidden until onViewCreated knows whether a files page exists.
            tabLayout.hide()
        }
        relativeLayout {
            backgroundResource = R.color.white
            // The preload view covers the pager until the invoice details have been loaded.
            preload = createPreload(R.string.downloadingInvoiceDetails)
            pager = viewPager().apply {
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            }
            // This links the tabs to the pager so their titles come from
            // EditInvoicePager.getPageTitle.
            appBar.tabLayout.setupWithViewPager(pager)
        }
    }

    // copies the edited form values back into the invoice entity
    private fun collectInvoice(): InvoiceEntry = invoice.apply {
        // Values come from the shared CreateInvoice.invoiceData, which the detail views and
        // onActivityResult update, not from fields of this class.
        val data = CreateInvoice.invoiceData
        invoiceDate = data.invoiceDate
        invoiceNo = data.invoiceNumber
        project = data.ktr.toInt()
        customer = data.supplier
        description = data.desc
        grossAmount = data.grossAmount
        vatPercent = data.salesTax
        currency = data.currency
        currencySymbol = data.currencySymbol
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
            RegularToolbarItem(R.string.done, R.drawable.check) {
                // save data to DB
                val createDialog = createCreatingDialog(act)
                // asyn runs the block off the main thread; uiThread below switches back before
                // touching dialogs.
                asyn {
                    val inv = collectInvoice()
                    // This only reports the condition; the write still proceeds.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
                    }
                    // use closes the Realm instance after the block; if a transaction is already
                    // open the local write is skipped, but the network edit below still runs.
                    Realm.getDefaultInstance().use { realm ->
                        if (!realm.isInTransaction) {
                            realm.executeTransaction {
                                InvoiceEntry.createOrUpdate(inv, realm)
                            }
                        } else {
                            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                        }
                    }
                    // runBlocking holds this background thread until the principal is loaded, and
                    // the edit is sent whether or not the local save happened.
                    val invoiceResponse = editInvoice(inv, runBlocking { loadPrincipal() })
                    uiThread {
                        // The response is wrapped whatever its outcome, and act.done hands it back
                        // to the caller of the dialog.
                        val result = ResultData(invoiceResponse)
                        createDialog.dismiss()
                        this@EditInvoiceUI.act.done(result)
                    }
                }
            }
    )

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View = createLayout(ui).also {
        // The title is set after the layout, and with it the toolbar, has been built.
        ui.setToolbarTitle(R.string.editInvoice)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successfully finished supplier creation is handled; any other result is ignored.
        if (requestCode == RequestCodes.CreateCustomerSupplierFinished && resultCode == Activity.RESULT_OK) {
            // data!! throws if the result has no intent, and knr falls back to -1 when the extra
            // is missing.
            val knr = data!!.getLongExtra("knr", -1)
            act.lifecycleScope.launchWhenStarted {
                // a new supplier was created - download the changed suppliers and pick it by its number
                val response = downloadPersistCustomersByChanged(CustomerType.Supplier)
                (response as? ApiResponse.Success<*>)?.let {
                    (it.body as List<CustomerEntry>?)?.firstOrNull { it.knr.toLong() == knr }?.also {
                        // Replacing the shared data lets collectInvoice pick up the new supplier;
                        // the text field is updated separately.
                        CreateInvoice.invoiceData = CreateInvoice.invoiceData.copy(supplier = it)
                        pagerAdapter.updateSupplierText(it)
                    }
                }
            }
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // load invoice details from BE to get all media files
        act.lifecycleScope.launchWhenCreated {
            // The shared form data is seeded first so that collectInvoice starts from this
            // invoice's values.
            CreateInvoice.invoiceData = InvoiceData(invoice)

            // Each suspend call finishes before the next starts, so the pager appears only after
            // all four have returned.
            val principalEntry = PrincipalEntry.fetchPrincipal(principal, externalUrl)

            val projectEntry = fetchProjectForPrincipalByKtr(invoice.project, principalEntry)
            // The pager shows the synced invoice, while collectInvoice still writes into the
            // original invoice object.
            val freshInvoice = invoice.syncPositionsForInvoice(principalEntry)
            val allPrincipals = PrincipalEntry.fetchAllWithPnr()

            preload.hide()

            // Tabs are shown only when there is media, since otherwise the pager has just the
            // details page.
            appBar.tabLayout.showIf(freshInvoice.hasMedia())
            pagerAdapter = EditInvoicePager(invoice = freshInvoice, project = projectEntry, principals = allPrincipals)
            pager.adapter = pagerAdapter
        }
    }


    /**
     * As an inner class it reads act, principal, externalUrl and projectRepository from the
     * enclosing dialog.
     */
    inner class EditInvoicePager(val invoice: InvoiceEntry, private val project: ProjectEntry?, val principals: List<PrincipalEntry>) : PagerAdapter() {

        /**
         * This is set when page 0 is instantiated; updateSupplierText and the outer loadPrincipal
         * read it.
         */
        lateinit var detailViews: InvoiceDetailViews

        private lateinit var filesAdapter: MediaAdapter

        private fun createDetailTab(group: ViewGroup): View {
            // The callback opens the principal confirmation dialog, using the activity's
            // lifecycleScope and these same detail views.
            detailViews = group.createInvoiceDetailTabViews(act, principal, externalUrl, projectRepository, principals) { activity, p, url ->
                activity.displayPrincipalConfirmationDialog((activity as AppCompatActivity).lifecycleScope, p, url, detailViews)
            }
            updateDetailViews()
            return detailViews.rootView
        }

        private fun updateDetailViews() = detailViews.apply {
            val that = this@EditInvoiceUI
            // switchToPrincipal runs in a launched coroutine, so it may finish after the fields
            // below have been filled.
            act.lifecycleScope.launchWhenCreated {
                switchToPrincipal(that.principal, that.externalUrl)
            }
            date.setText(invoice.invoiceDate.toHumanReadableDate(DisplayOption.ServerDay))
            invoiceNumber.setTextIfNotBlank(invoice.invoiceNo)
            // The text is the amount passed through toDecimal, followed by a space and the
            // currency symbol.
            grossAmount.setText(formatGrossAmount())
            supplier.setTextIfNotBlank(invoice.customer?.name.orEmpty())
            salesTax.setText(formatVatPercent())
            description.setTextIfNotBlank(invoice.description)
            project.setTextIfNotBlank(this@EditInvoicePager.project?.name.orEmpty())
            type.body.setTextIfNotBlank(invoice.type)
            type.layout.isEnabled = false
        }

        private fun formatGrossAmount(): String {
            val grossAmount = invoice.grossAmount
            val currencySymbol = invoice.currencySymbol
            return "${grossAmount.toDecimal()} $currencySymbol"
        }

        /**
         * toInt drops any fraction: a vatPercent of 19.6 gives "19 %".
         */
        private fun formatVatPercent() = "${invoice.vatPercent.toInt()} %"

        private fun createFilesTab(group: ViewGroup): View {
            // These media items with headers feed the MediaAdapter below.
            val media = invoice.getMediaWithHeaders(act)
            val view = group.relativeLayout {
                backgroundResource = R.color.white
                recyclerView {
                    layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
                    setHasFixedSize(true)
                    filesAdapter = MediaAdapter(media, act)
                    layoutManager = MediaAdapter.getLayoutManager(act, filesAdapter)
                    adapter = filesAdapter
                }
            }
            return view
        }

        override fun getCount(): Int {
            // Page 0 is details and page 1 is files; the count checks invoice.media, while tab
            // visibility uses hasMedia().
            return if (!invoice.media.isEmpty()) 2 else 1
        }

        /**
         * Each page's key object is its view itself, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                R.string.details.s()
            } else {
                R.string.files.s()
            }
        }

        /**
         * The returned view is the object that isViewFromObject compares and destroyItem removes.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any = if (position == 0) {
            createDetailTab(container)
        } else {
            createFilesTab(container)
        }


        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removing page 0 leaves detailViews pointing at the old views until createDetailTab
            // runs again and reassigns it.
            container.removeView(obj as View)
        }

        fun updateSupplierText(supplier: CustomerEntry) {
            // Only the text field changes here; the caller updates CreateInvoice.invoiceData
            // itself.
            detailViews.supplier.setText(supplier.name)
        }
    }


}
