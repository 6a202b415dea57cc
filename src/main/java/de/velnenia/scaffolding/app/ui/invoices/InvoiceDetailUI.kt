/*
 * Shows one invoice in a pager with a details page and, when the invoice has media, a files page,
 * and lets the user edit the invoice and attach photos. createView builds the toolbar, a preload
 * view and an empty ViewPager. onViewCreated then runs a coroutine in the activity's lifecycle
 * scope that loads the principal, syncs the invoice's positions, resolves its project, and only
 * then installs an InvoiceDetailPager. A cropped image returned through onActivityResult is
 * uploaded and, on success, appended to the files page. When the edit dialog closes, the invoice
 * is read again from Realm and pushed into the pager's kept row views through updateViews.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.yalantis.ucrop.UCrop

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.FileUploadResult
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.invoices.syncPositionsForInvoice
import de.velnenia.scaffolding.app.network.projects.fetchProjectForPrincipalByKtr
import de.velnenia.scaffolding.app.network.uploadFilesWithDialog
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.processSelectedPhoto
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.toHumanReadableDate
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.extensions.viewPagerX
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.setDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.toDecimal
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.hideRowDividers
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textHeadline
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.views.NoVerticalScrollLayoutManager
import de.velnenia.scaffolding.app.views.rowIconText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

import org.koin.core.component.inject

import io.realm.Realm

import kotlin.properties.Delegates

/**
 * invoiceEntry is a var because the edit callback in createMenu replaces it with a fresh copy read
 * from Realm. principal and externalUrl are passed unchanged to the edit dialog and to
 * PrincipalEntry.fetchPrincipal, and are shown together in the principal row.
 */
class InvoiceDetailUI(
    var invoiceEntry: InvoiceEntry,
    val principal: String,
    val externalUrl: String
) : UI() {

    /**
     * These three are assigned in buildContent, so createView must run before onViewCreated reads
     * them.
     */
    private lateinit var preload: View
    private lateinit var pager: ViewPager
    private lateinit var appBar: AppToolbarTabs

    private val filesRepo: FilesRepository by inject()

    /**
     * Assigned only at the end of the loading coroutine in onViewCreated. Until then the pager has
     * no adapter, which is why the edit callback checks isInitialized first.
     */
    internal lateinit var pagerAdapter: InvoiceDetailPager

    /**
     * The tab strip starts hidden and is linked to the pager so its titles come from getPageTitle.
     * onViewCreated makes it visible only when there is a second page to switch to. The preload
     * view and the pager share one RelativeLayout, and the preload is hidden once the data has
     * loaded.
     */
    private fun buildContent(
        context: AnkoContext<MainActivity>,
        ui: InvoiceDetailUI
    ) =
        context.verticalLayout {
            ui.appBar = toolBarTabs(context.owner)
            ui.appBar.tabLayout.hide()
            relativeLayout {
                backgroundResource = R.color.white
                ui.preload = createPreload(R.string.downloadingInvoiceDetails)
                ui.pager = viewPagerX().apply {
                    layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                }
                ui.appBar.tabLayout.setupWithViewPager(ui.pager)
            }
        }

    /**
     * Only RESULT_OK leads to an upload. Any other result code is ignored, and so is a null output
     * URI, so nothing is sent and the files list stays the same.
     */
    private fun handleCropResult(resultCode: Int, data: Intent?, ui: InvoiceDetailUI) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val resultUri = UCrop.getOutput(data!!)
                resultUri?.let { uploadFilesForInvoice(ui, listOf(it)) }
            }
            else -> {}
        }
    }

    /**
     * The upload is tied to the invoice by its id. Only a FileUploadResult.Success shows the toast
     * and adds the same URIs to the pager, which updates the files list locally without a refetch.
     * Any other result leaves the list untouched.
     */
    private fun uploadFilesForInvoice(ui: InvoiceDetailUI, uris: List<Uri>) {
        val uploadFile = UploadFileInfo.getForInvoice(ui.invoiceEntry.id, "")
        ui.act.uploadFilesWithDialog(uploadFile, uris, ui.filesRepo) { result ->
            if (result is FileUploadResult.Success) {
                Toast.makeText(ui.act, R.string.filesWereUploaded, Toast.LENGTH_SHORT)
                    .show()
                ui.pagerAdapter.addFiles(uris)
            }
        }
    }

    /**
     * Turns the edit dialog's boolean invoiceResponse into the success or failure text shown in
     * the toast.
     */
    private fun resultMessage(res: Boolean) =
        if (res) R.string.createInvoiceSuccess.s() else R.string.createInvoiceFailure.s()


    /**
     * Provides the single toolbar action, which opens the fullscreen edit dialog for the current
     * entry. The dialog's result is expected to be a ResultData. idYear is read before the
     * coroutine starts, and the entry is then re-fetched by it. The !! throws if no entry with
     * that id is found. RESULT_OK is set so that whoever started this activity can tell that the
     * invoice changed.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(RegularToolbarItem(R.string.edit, R.drawable.pencil) {
            val dialogState = DialogState.EditInvoice(invoiceEntry, principal, externalUrl)
            launchFullscreenDialog(act, dialogState) {
                val message = resultMessage((it as ResultData).invoiceResponse)
                val id = invoiceEntry.idYear
                act.lifecycleScope.launch {
                    // The Realm instance is closed by use once the lookup returns.
                    invoiceEntry = Realm.getDefaultInstance().use { realm ->
                        InvoiceEntry.fetchById(id, realm)!!
                    }
                    // If the edit finishes before the loading coroutine has created the pager,
                    // only the field is replaced and no views are touched.
                    if (::pagerAdapter.isInitialized) pagerAdapter.updateViews(invoiceEntry)
                    Toast.makeText(act, message, Toast.LENGTH_SHORT).show()
                    act.setResult(Activity.RESULT_OK)
                }
            }
        })
    }

    /**
     * The toolbar title is fixed, and the subtitle is the invoice number of the entry this UI was
     * created with.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View {
        val view = buildContent(ui, this)
        ui.setToolbarTitle(R.string.invoice)
        ui.setToolbarSubtitle(invoiceEntry.invoiceNo)
        return view
    }

    /**
     * For a principal stored in preferences, the project is read from the local Realm on the main
     * dispatcher by its numeric id, and the instance is closed afterwards. For any other principal
     * it is fetched by its project value through fetchProjectForPrincipalByKtr. Either path can
     * yield null, and every caller then leaves the project row hidden.
     */
    suspend fun fetchProject(entry: InvoiceEntry, principalEntry: PrincipalEntry): ProjectEntry? =
        if (principalEntry.isStoredInPrefs())
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { ProjectEntry.fetchById(entry.project.toLong(), it) }
            }
        else fetchProjectForPrincipalByKtr(entry.project, principalEntry)

    /**
     * Camera and gallery results are passed to the activity's photo helpers. Only a
     * UCrop.REQUEST_CROP result leads to an upload here. Any other request code goes to the base
     * class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            UCrop.REQUEST_CROP -> handleCropResult(resultCode, data, this)
            RequestCodes.TakePicture -> act.processTakenPhoto(resultCode)
            RequestCodes.SelectPicture -> act.processSelectedPhoto(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The steps run in sequence inside one coroutine. The synced invoice returned by
     * syncPositionsForInvoice, not invoiceEntry, is what the pager displays. The preload stays
     * visible until the project lookup has returned.
     */
    override fun onViewCreated(act: MainActivity, savedState: Bundle?) {
        super.onViewCreated(act, savedState)
        act.lifecycleScope.launch {
            val principalEntry = PrincipalEntry.fetchPrincipal(principal, externalUrl)
            val invoice = invoiceEntry.syncPositionsForInvoice(principalEntry)
            val project = fetchProject(invoice, principalEntry)
            preload.hide()
            // This uses the same condition as getCount, so the tabs appear exactly when a files
            // page exists.
            appBar.tabLayout.showIf(!invoice.media.isEmpty())
            pager.apply {
                adapter = InvoiceDetailPager(act, invoice, project).also { pagerAdapter = it }
                disableCaching()
            }
        }
    }

    /**
     * An inner class, so it can call the outer fetchProject and read principal and externalUrl
     * inside updateViews. The row fields backed by Delegates.notNull throw if they are read before
     * buildDetailsPage assigns them. For that reason updateViews only works after page 0 has been
     * instantiated.
     */
    inner class InvoiceDetailPager(
        val act: Activity,
        val invoice: InvoiceEntry,
        val project: ProjectEntry?
    ) :
        PagerAdapter() {


        private var positionsList: RecyclerView? = null
        /**
         * Collects the row views that are passed to hideRowDividers. The customer, description and
         * project rows are added only when they are shown at build time. Each time the details
         * page is instantiated, its rows are appended again.
         */
        private val rows = arrayListOf<RowIconText>()
        private lateinit var filesAdapter: MediaAdapter
        private var descriptionRow: RowIconText by Delegates.notNull()
        private var customerRow: RowIconText by Delegates.notNull()
        private var headline: TextView by Delegates.notNull()
        private var invoiceDate: RowIconText by Delegates.notNull()
        private var projectRow: RowIconText by Delegates.notNull()
        private var ustRow: RowIconText by Delegates.notNull()


        /**
         * Page 0 is always the details page. A second page for files exists only while
         * invoice.media is not empty, for example 3 media entries give a count of 2.
         */
        override fun getCount(): Int = if (!invoice.media.isEmpty()) 2 else 1
        /**
         * Each page object is the page's root view itself, so matching a view to a page is plain
         * equality.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        /**
         * The Anko builders create the page and attach it to collection. destroyItem undoes this
         * by removing the same view.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            return if (position == 0) buildDetailsPage(collection, this, this@InvoiceDetailUI)
            else buildFilesPage(collection, this)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getPageTitle(position: Int): CharSequence =
            if (position == 0) R.string.details.s()
            else R.string.files.s()

        /**
         * A suspend function because it loads the principal and project again to refill the
         * project row. Rows are only ever switched on here. A blank description still replaces the
         * text but leaves the row's visibility as it was. If no project is found, the project row
         * keeps its earlier content.
         */
        suspend fun updateViews(updatedInvoice: InvoiceEntry) {
            descriptionRow.body.setText(updatedInvoice.description)
            if (!updatedInvoice.description.isBlank()) descriptionRow.show()
            updatedInvoice.customer?.let { customer ->
                addCustomer(customer, customerRow, act)
                customerRow.show()
            }
            headline.text = updatedInvoice.formatHeadline()
            invoiceDate.body.text = updatedInvoice.invoiceDate.toHumanReadableDate(DisplayOption.ServerDay)
            ustRow.body.text = updatedInvoice.formatVatPercent()
            val invNum = updatedInvoice.invoiceNo
            val entry = PrincipalEntry.fetchPrincipal(principal, externalUrl)
            val p = fetchProject(updatedInvoice, entry)
            p?.let {
                projectRow.body.text = "${it.id} - ${it.name}"
                projectRow.show()
            }
        }

        /**
         * For example, a gross amount whose toDecimal text is "12,50" with currency symbol € gives
         * "12,50 €".
         */
        private fun InvoiceEntry.formatHeadline() = "${grossAmount.toDecimal()} $currencySymbol"

        /**
         * A vatPercent of 19 gives "19 %".
         */
        private fun InvoiceEntry.formatVatPercent() = "$vatPercent %"

        /**
         * Row references that updateViews later rewrites (headline, invoice date, customer, VAT,
         * description, project) are stored on the adapter in the order the rows are added. The
         * order of these calls is also the order of the rows on screen.
         */
        private fun buildDetailsPage(
            collection: ViewGroup,
            adapter: InvoiceDetailPager,
            ui: InvoiceDetailUI
        ) = collection.relativeLayout {
            backgroundResource = R.color.white
            ankoView({ ctx ->
                val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // attachToRoot is false because ankoView adds the inflated NestedScrollView to the
                // layout itself.
                inflater.inflate(R.layout.nestedscrollview_with_scrollbars, this@relativeLayout, false)
                        as NestedScrollView
            }, theme = 0) {
                verticalLayout {
                    adapter.headline = addHeadline(adapter)
                    addPrincipalRow(ui, adapter)
                    addInvoiceTypeRow(adapter)
                    addCreationDateRow(adapter)
                    adapter.invoiceDate = addInvoiceDateRow(adapter)
                    adapter.customerRow = addCustomerRow(adapter)
                    adapter.ustRow = addUstRow(adapter)
                    adapter.descriptionRow = addDescriptionRow(adapter)

                    adapter.projectRow = addProjectRow(adapter)

                    addPositionsSection(adapter)
                    hideRowDividers(adapter.rows)
                }
            }
        }

        /**
         * The headline is right-aligned with 16dp top and side margins and 8dp below.
         */
        private fun _LinearLayout.addHeadline(adapter: InvoiceDetailPager) =
            textHeadline {
                text = adapter.invoice.formatHeadline()
                gravity = Gravity.RIGHT
            }.lparams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT) {
                topMargin = context.dip(16)
                leftMargin = context.dip(16)
                rightMargin = context.dip(16)
                bottomMargin = context.dip(8)
            }

        /**
         * The body shows the principal and the external URL separated by a space. The row is made
         * non-clickable because its click handler is empty.
         */
        private fun _LinearLayout.addPrincipalRow(
            ui: InvoiceDetailUI,
            adapter: InvoiceDetailPager
        ) {
            adapter.rows.add(
                rowIconText(
                    R.drawable.account, subjectRes = R.string.principal,
                    imagesTintList = listOf(R.color.secondaryText)) { }.apply {

                    body.text = "${ui.principal} ${ui.externalUrl}"

                    layout.isClickable = false
                }
            )
        }

        /**
         * The creation date is formatted with the same ServerDay option as the invoice date.
         */
        private fun _LinearLayout.addCreationDateRow(
            adapter: InvoiceDetailPager
        ) {
            adapter.rows.add(
                rowIconText(
                    R.drawable.calendar_today, subjectRes = R.string.boxCreationDate,
                    imagesTintList = listOf(R.color.secondaryText)) { }
                    .apply {

                        body.text =
                            adapter.invoice.creationDate.toHumanReadableDate(DisplayOption.ServerDay)

                        layout.isClickable = false
                    }
            )
        }

        /**
         * Returned so that updateViews can rewrite the date after an edit.
         */
        private fun _LinearLayout.addInvoiceDateRow(
            adapter: InvoiceDetailPager
        ) = rowIconText(
            subjectRes = R.string.invoiceDate
        ) { }.run {
            body.text =
                adapter.invoice.invoiceDate.toHumanReadableDate(DisplayOption.ServerDay)
            layout.isClickable = false
            adapter.rows.add(this)
            this
        }

        /**
         * When invoiceType is null, the safe call yields null and toString sets the text "null".
         */
        private fun _LinearLayout.addInvoiceTypeRow(adapter: InvoiceDetailPager) {
            rowIconText(
                subjectRes = R.string.createEditInvoiceTypeRowSubject
            ) { }.apply {
                body.text = invoice.invoiceType?.toPrettyString().toString()
                layout.isClickable = false
                adapter.rows.add(this)
            }
        }

        /**
         * The row is always built but starts hidden. It is filled, shown and registered in rows
         * only when the invoice has a customer, so updateViews can reveal it later.
         */
        private fun _LinearLayout.addCustomerRow(
            adapter: InvoiceDetailPager
        ) = rowIconText(
            R.drawable.account_plus, subjectRes = R.string.invoiceSupplier,
            imagesTintList = listOf(R.color.secondaryText)
        ) { }.apply {
            hide()
            adapter.invoice.customer?.let { customer ->
                addCustomer(customer, this, adapter.act)
                adapter.rows.add(this)
                show()
            }
        }

        /**
         * A blank description keeps the row hidden and out of rows. updateViews can still fill it
         * in and show it later.
         */
        private fun _LinearLayout.addDescriptionRow(
            adapter: InvoiceDetailPager
        ) = rowIconText(
            subjectRes = R.string.description
        ) { }.apply {
            hide()
            if (!adapter.invoice.description.isBlank()) {
                body.text = adapter.invoice.description
                layout.isClickable = false
                adapter.rows.add(this)
                show()
            }
        }

        /**
         * A tap opens the project's detail screen only when a project was resolved. Otherwise the
         * tap does nothing and the row stays hidden.
         */
        private fun _LinearLayout.addProjectRow(
            adapter: InvoiceDetailPager
        ) = rowIconText(subjectRes = R.string.project) {
            if (adapter.project != null) adapter.act.startDetailActivity(
                RelKeys.forProject(adapter.project.id),
                DetailFragmentType.Project
            )
        }.apply {
            hide()
            adapter.project?.let { p ->
                body.text = "${p.id} - ${p.name}"
                adapter.rows.add(this)
                show()
            }
        }

        /**
         * Always shown, since every invoice has a VAT percentage to format.
         */
        private fun _LinearLayout.addUstRow(adapter: InvoiceDetailPager) = rowIconText(
            subjectRes = R.string.invoiceUst
        ) { }.apply {
            body.text = adapter.invoice.formatVatPercent()
            layout.isClickable = false
            adapter.rows.add(this)
        }

        /**
         * The heading and the list are shown or hidden by the same condition, so an invoice
         * without positions shows neither.
         */
        private fun _LinearLayout.addPositionsSection(adapter: InvoiceDetailPager) {
            bodyRegular {
                textResource = R.string.invoicePositions
                showIf(adapter.invoice.positions.isNotEmpty())
            }.lparams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT) {
                margin = context.dip(16)
            }

            // The list is stored on the adapter and gets its items from an InvoiceAdapter built
            // with the invoice's positions and currency symbol.
            ankoView({ RecyclerView(it) }, theme = 0) {
                adapter.positionsList = this
                layoutManager = NoVerticalScrollLayoutManager(adapter.act)
                setHasFixedSize(true)
                this.adapter =
                        InvoiceAdapter(
                            InvoiceItemType.PositionType(
                                adapter.invoice.positions,
                                adapter.invoice.currencySymbol
                            )
                        )
                setDividerDecoration(context)
                showIf(adapter.invoice.positions.isNotEmpty())
            }.lparams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        /**
         * filesAdapter is stored on the adapter because addFiles later pushes the new list through
         * it. The floating menu is added to the same RelativeLayout so it sits above the list.
         */
        private fun buildFilesPage(
            collection: ViewGroup,
            adapter: InvoiceDetailPager
        ): RelativeLayout {
            val items = adapter.invoice.getMediaWithHeaders(adapter.act)
            return collection.relativeLayout {
                backgroundResource = R.color.white
                ankoView({ RecyclerView(it) }, theme = 0) {
                    setHasFixedSize(true)
                    adapter.filesAdapter = MediaAdapter(items, adapter.act)
                    layoutManager =
                            MediaAdapter.getLayoutManager(adapter.act, adapter.filesAdapter)
                    this.adapter = adapter.filesAdapter
                }.lparams(matchParent, matchParent)
                val floatingMenuItems = createFloatingMenuItems(adapter)
                createFloatingActionMenu(*floatingMenuItems)
            }
        }

        /**
         * The two request codes are the ones onActivityResult routes to the photo helpers.
         */
        private fun createFloatingMenuItems(adapter: InvoiceDetailPager) =
            arrayOf(
                FloatingMenuItem(R.drawable.camera, R.string.fromCamera) {
                    adapter.act.dispatchTakePictureIntent(
                        RequestCodes.TakePicture
                    )
                },
                FloatingMenuItem(R.drawable.folder_image, R.string.fromGallery) {
                    adapter.act.dispatchSelectPictureIntent(
                        RequestCodes.SelectPicture, true
                    )
                }
            )


        /**
         * Requires the files page to have been built, because filesAdapter is lateinit. The new
         * entries are added to invoice.media, and the whole list, headers included, is rebuilt
         * from it rather than only the new items being added.
         */
        fun addFiles(uris: List<Uri>) {
            invoice.media.addAll(uris.map { InvoiceMediaEntry.getForInvoice(invoice.id, it) })
            filesAdapter.updateFiles(invoice.getMediaWithHeaders(act))
        }
    }
}
