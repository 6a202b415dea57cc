/*
 * Shows the invoices and delivery notes of one selected principal for one month in a tabbed pager,
 * with toolbar actions to change the month or the principal and a floating menu for creating
 * invoices. createView must run first: it stores the AnkoContext and the pager, and both
 * updateSubtitle (through ui.ui) and updateUI (through pager.adapter) need them. The principal
 * lives in selectedPrincipal, while the month lives in Prefs.invoiceDateFilter. Each change of
 * either rewrites the subtitle and calls updateUI, which fetches both lists again through the
 * adapter. A successful return from invoice creation also fetches them again.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.getbase.floatingactionbutton.FloatingActionsMenu
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.createInvoice
import de.velnenia.scaffolding.app.controller.invoices.fetchDeliveryNotes
import de.velnenia.scaffolding.app.controller.invoices.fetchInvoicesForSelectedPrincipal
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.toReadableYearAndMonth
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.createMonthYearPickerDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.below
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager
import kotlinx.coroutines.launch

class InvoiceListUI : UI() {

    /**
     * Assigned in createView; the toolbar item callbacks reach the layout context through this
     * field.
     */
    internal lateinit var ui: AnkoContext<MainActivity>
    lateinit var pager: ViewPager

    /**
     * Starts from the values in Prefs when the instance is built; in this class only the principal
     * dialog changes it, and it is not written back to Prefs here.
     */
    internal var selectedPrincipal = SelectedPrincipal(Prefs.principal, Prefs.externalUrl)
    private lateinit var appBar: AppToolbarTabs

    /**
     * Keyed by the data class, so two selections with equal principal and externalUrl share one
     * entry.
     */
    internal val principalToInvoices = mutableMapOf<SelectedPrincipal, List<InvoiceEntry>>()

    /**
     * Assigned only inside the principal dialog; reading it before that dialog has loaded throws,
     * because it is lateinit.
     */
    private lateinit var selectedEntry: PrincipalEntry
    internal var fab: FloatingActionsMenu? = null

    /**
     * Being a data class gives equality over both fields, which the map keys rely on.
     */
    data class SelectedPrincipal(val principal: String, val externalUrl: String)

    internal fun updateSubtitle(context: AnkoContext<MainActivity>) {
        val selectedPrincipalValue = selectedPrincipal.principal

        /**
         * Destructuring is positional, so the month is the first component and the year the
         * second, while the formatter takes the year first.
         */
        val (month, year) = Prefs.invoiceDateFilter
        val monthYear = toReadableYearAndMonth(year, month)

        val text = "$monthYear - $selectedPrincipalValue"

        /**
         * The callers include a dialog callback, so the toolbar change is routed through the UI
         * thread.
         */
        act.runOnUiThread {
            setToolbarSubtitle(context, text)
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(
            SearchToolbarItem(),
            createMonthSwitchItem(this),
            createPrincipalFilterItem(this)
        )
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        this.ui = ui

        return ui.relativeLayout {
            setBackgroundResource(R.color.white)

            // The pager below is placed under the view with id appbar.
            appBar = toolBarTabs(act)

            viewPager {
                pager = this
                // The adapter is assigned a few lines later; the tabs are linked to this pager
                // before that.
                appBar.tabLayout.setupWithViewPager(pager)

                // Handle title.
                setToolbarTitle(ui, R.string.manageInvoices)
                // This needs this.ui, which is assigned at the top of createView.
                updateSubtitle(ui)

                val adapter = InvoiceListPagerAdapter(this@InvoiceListUI)
                pager.adapter = adapter
            }.lparams(matchParent, matchParent) {
                below(R.id.appbar)
            }

            // Both items read selectedPrincipal at click time and differ only in the
            // CreateInvoiceView mode.
            fab = createFloatingActionMenu(
                FloatingMenuItem(R.drawable.cart, R.string.invoiceCreate) {
                    createInvoice(CreateInvoiceView.DetailAndPhotos, selectedPrincipal)
                },
                FloatingMenuItem(R.drawable.folder_image, R.string.takePictures) {
                    createInvoice(CreateInvoiceView.OnlyPhotos, selectedPrincipal)
                }
            ) {
                // The permission is checked once, when the view is built.
                showIf(can(Permission.acc_invoices_create))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled results leave the lists as they are.
        if (requestCode == RequestCodes.CreateInvoice && resultCode == Activity.RESULT_OK) {
            val invoiceDateFilter = Prefs.invoiceDateFilter
            updateUI(MonthYear(invoiceDateFilter.month, invoiceDateFilter.year))
        }
    }

    fun updateUI(dateRange: MonthYear) {
        // This throws if createView has not run, or if the pager holds another adapter type.
        val adapter = pager.adapter as InvoiceListPagerAdapter

        // Each fetch gets its own empty text, preload view and list, so the two tabs load and show
        // state independently.
        adapter.fetchInvoicesForSelectedPrincipal(
            InvoiceListPagerAdapter.Views(
                adapter.emptyInvoicesText,
                adapter.invoicesPreLoad,
                adapter.invoicesRv
            ),
            dateRange
        )

        adapter.fetchDeliveryNotes(
            InvoiceListPagerAdapter.Views(
                adapter.emptyDeliveryNoteText,
                adapter.deliveryNotePreLoad,
                adapter.deliveryNoteRv
            ),
            dateRange
        )
    }

    // region - Menu


    private fun createMonthSwitchItem(ui: InvoiceListUI) = RegularToolbarItem(
        R.string.date,
        R.drawable.calendar_range
    ) {
        val invoiceDateFilter = Prefs.invoiceDateFilter
        // The picker opens at the stored month; the callback saves the new month before
        // updateSubtitle, which reads it back from Prefs.
        showMonthYearPicker(ui, MonthYear(invoiceDateFilter.month, invoiceDateFilter.year)) { monthYear ->
            Prefs.setInvoiceFilter(monthYear.year, monthYear.month)
            ui.updateSubtitle(ui.ui)
            ui.updateUI(monthYear)
        }
    }

    private fun showMonthYearPicker(ui: InvoiceListUI, year: MonthYear, function: (MonthYear) -> Unit) {
        createMonthYearPickerDialog(ui.act, year, function)
    }

    private fun createPrincipalFilterItem(ui: InvoiceListUI) = RegularToolbarItem(
        R.string.switchPrincipal,
        R.drawable.account
    ) {
        // The principal fetch runs in the activity's lifecycle scope, so it is cancelled when the
        // activity is destroyed.
        ui.act.lifecycleScope.launch {
            val principals = PrincipalEntry.fetchAllWithPnr()
            // The result is -1 when the current selection is not in the fetched list, in which
            // case no item is preselected.
            val index = principals.indexOfFirst {
                ui.selectedPrincipal.principal == it.principal && ui.selectedPrincipal.externalUrl == it.externalUrl
            }
            principals.firstOrNull()?.let { ui.selectedEntry = it }

            MaterialDialog.Builder(ui.act)
                .title(R.string.switchPrincipal)
                .negativeText(android.R.string.cancel)
                .itemsColorRes(R.color.primaryText)
                .items(principals.map { "${it.principal}\n${it.externalUrl}" })
                .itemsCallbackSingleChoice(index) { _, _, i, _ ->
                    val principal = principals[i]
                    // The dialog items were built from the same list, so i indexes principals
                    // directly.
                    ui.selectedEntry = principals[i]
                    // The selection and the subtitle change here, and the lists are fetched again
                    // for the current month.
                    ui.selectedPrincipal = SelectedPrincipal(principal.principal, principal.externalUrl)
                    ui.updateSubtitle(ui.ui)
                    val invoiceDateFilter = Prefs.invoiceDateFilter
                    ui.updateUI(MonthYear(invoiceDateFilter.month, invoiceDateFilter.year))
                    // Returning true accepts the chosen item.
                    true
                }
                .show()
        }
    }

    // endregion


    override fun onSearched(query: String) {
        // Search is forwarded with the visible tab position; other adapter types ignore the query.
        val adapter = pager.adapter

        if (adapter is InvoiceListPagerAdapter) {
            adapter.onQuery(query, pager.currentItem)
        }
    }
}
