/*
 * Drives the invoice list screens: it opens dialogs to create or edit invoices, loads delivery
 * notes or a principal's invoices on a background thread with asyn, and binds the results into
 * InvoiceAdapter lists on the UI thread. Each fetch first shows the preload view, then shows
 * either the empty text or the filled RecyclerView. Item clicks start detail activities through
 * startAs. After a dialog is closed, the list reloads through updateUI for the month and year
 * stored in Prefs.invoiceDateFilter, so the filter is read when the dialog closes.
 */
package de.velnenia.scaffolding.app.controller.invoices

import android.widget.Toast

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.DeliveryNoteEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.invoices.getDeliveryNotes
import de.velnenia.scaffolding.app.network.invoices.syncInvoices
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceView
import de.velnenia.scaffolding.app.ui.invoices.InvoiceAdapter
import de.velnenia.scaffolding.app.ui.invoices.InvoiceItemType
import de.velnenia.scaffolding.app.ui.invoices.InvoiceListPagerAdapter
import de.velnenia.scaffolding.app.ui.invoices.InvoiceListPagerAdapter.Views
import de.velnenia.scaffolding.app.ui.invoices.InvoiceListUI
import de.velnenia.scaffolding.app.ui.invoices.ResultData
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.show

import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.uiThread
import org.joda.time.DateTime

/**
 * Collapses the floating button and opens the creation dialog for the given principal. The dialog
 * callback posts the reload to the UI thread, whatever thread invokes it.
 */
fun InvoiceListUI.createInvoice(view: CreateInvoiceView, forPrincipal: InvoiceListUI.SelectedPrincipal) {
    fab?.collapse()

    launchFullscreenDialog(act, DialogState.InvoiceCreation(view, forPrincipal.principal, forPrincipal.externalUrl)) {
        act.runOnUiThread {
            val filterState = Prefs.invoiceDateFilter
            val yearMonth = MonthYear(filterState.month, filterState.year)
            updateUI(yearMonth)
        }
    }
}

fun InvoiceListPagerAdapter.fetchDeliveryNotes(deliveryNoteViews: Views, dateRangeFilter: MonthYear) {

    showPreLoad(deliveryNoteViews)

    asyn {

        // The request gets the first day of the filtered month, not the bare MonthYear, and the
        // result is sorted off the UI thread before binding.
        val sortedDeliveryNotes = getDeliveryNotes(dateRange = monthStartDateTime(dateRangeFilter)).sortedWith(DeliveryNoteComparator())

        uiThread {
            // On an empty result the RecyclerView stays hidden, as showPreLoad left it.
            if (sortedDeliveryNotes.isEmpty()) {
                deliveryNoteViews.emptyText.show()
            } else {
                showDeliveryNotes(deliveryNoteViews, this@fetchDeliveryNotes, sortedDeliveryNotes)
            }

            // Runs after both branches, so the spinner never outlives the fetch on the UI thread.
            deliveryNoteViews.preLoad.hide()
        }
    }
}

/**
 * Keeps the current time of day and zone, changing only the date. Joda clamps the day when the
 * month changes: if today is the 31st and the filter month is 2, setting monthOfYear gives the
 * 28th or 29th first, then dayOfMonth = 1 gives the 1st without an invalid date.
 */
private fun monthStartDateTime(yearMonth: MonthYear): DateTime {
    return DateTime.now()
            .toMutableDateTime()
            .apply {
                year = yearMonth.year
                monthOfYear = yearMonth.month
                dayOfMonth = 1
            }.toDateTime()
}

/**
 * Binds delivery notes to a new adapter whose item click passes the note's id to the detail
 * screen. Hiding the preload view is left to the caller.
 */
private fun showDeliveryNotes(invoiceViews: Views, invoiceListPagerAdapter: InvoiceListPagerAdapter, sortedDeliveryNotes: List<DeliveryNoteEntry>) {
    invoiceViews.recyclerView.show()
    invoiceViews.emptyText.hide()
    val adapter = InvoiceAdapter(
            type = InvoiceItemType.DeliveryNoteType(
                    sortedDeliveryNotes,
                    onClick = {
                        openDeliveryNoteDetail(invoiceListPagerAdapter, it)
                    }
            )
    )

    invoiceViews.recyclerView.adapter = adapter
    invoiceViews.recyclerView.setDividerDecoration(invoiceListPagerAdapter.ui.act)
}

/**
 * The default argument reads Prefs at each call, so callers without a month get the saved filter.
 */
fun InvoiceListPagerAdapter.fetchInvoicesForSelectedPrincipal(views: Views, monthYear: MonthYear = MonthYear(Prefs.invoiceDateFilter.month, Prefs.invoiceDateFilter.year)) {
    views.recyclerView.hide()
    views.emptyText.hide()
    views.preLoad.show()

    // Read on the calling thread before switching to the background.
    val selectedPrincipal = ui.selectedPrincipal
    views.recyclerView.context.asyn {
        // Already on a background thread, so the suspending fetch may block here
        val principalEntry = runBlocking {
            PrincipalEntry.fetchPrincipal(selectedPrincipal.principal, selectedPrincipal.externalUrl)
        }

        val invoices = syncInvoicesForMonth(monthYear, principalEntry)

        uiThread {
            // Stored even when empty, keyed by the principal selected when the fetch started.
            ui.principalToInvoices[selectedPrincipal] = invoices
            if (invoices.isEmpty()) {
                showEmptyState(views)
            } else {
                showInvoices(views, this@fetchInvoicesForSelectedPrincipal, invoices)
            }
        }
    }
}

/**
 * Attaches the adapter before showing the list, so it never appears with stale rows.
 */
private fun showInvoices(views: Views, invoiceListPagerAdapter: InvoiceListPagerAdapter, invoices: List<InvoiceEntry>) {
    views.preLoad.hide()
    views.emptyText.hide()
    val adapter = InvoiceAdapter(
            type = InvoiceItemType.IncomingInvoiceType(
                    invoices,
                    onClick = {
                        openInvoiceDetail(invoiceListPagerAdapter, it)
                    },
                    onLongClick = {
                        editInvoice(invoiceListPagerAdapter, it)
                    }
            )
    )

    views.recyclerView.adapter = adapter
    views.recyclerView.setDividerDecoration(invoiceListPagerAdapter.ui.act)
    views.recyclerView.show()
}

private fun openDeliveryNoteDetail(invoiceListPagerAdapter: InvoiceListPagerAdapter, id: Long) {
    startAs(invoiceListPagerAdapter.ui.act, ActivityState.DeliveryNoteDetailState(id))
}

private fun openInvoiceDetail(invoiceListPagerAdapter: InvoiceListPagerAdapter, entry: InvoiceEntry) {
    // The principal is read from ui.selectedPrincipal at click time, not captured when the list
    // was built.
    startAs(invoiceListPagerAdapter.ui.act, ActivityState.InvoiceDetailState(entry, invoiceListPagerAdapter.ui.selectedPrincipal.principal, invoiceListPagerAdapter.ui.selectedPrincipal.externalUrl))
}

private fun editInvoice(invoiceListPagerAdapter: InvoiceListPagerAdapter, entry: InvoiceEntry) {
    // The callback casts its argument to ResultData, so any other result type throws. The toast is
    // posted to the UI thread, and then the list reloads for the saved filter month.
    launchFullscreenDialog(
            invoiceListPagerAdapter.ui.act,
            DialogState.EditInvoice(entry, invoiceListPagerAdapter.ui.selectedPrincipal.principal, invoiceListPagerAdapter.ui.selectedPrincipal.externalUrl),
            callback = {
                val result = (it as ResultData).invoiceResponse
                val message = invoiceResultMessage(result)

                invoiceListPagerAdapter.ui.act.runOnUiThread {
                    Toast.makeText(
                            invoiceListPagerAdapter.ui.act,
                            message,
                            Toast.LENGTH_SHORT
                    ).show()
                }

                val filterState = Prefs.invoiceDateFilter
                val yearMonth = MonthYear(filterState.month, filterState.year)
                invoiceListPagerAdapter.ui.updateUI(yearMonth)
            }
    )
}

private fun showPreLoad(views: Views) {
    views.preLoad.show()
    views.emptyText.hide()
    views.recyclerView.hide()
}

/**
 * true maps to the success string and false to the failure string.
 */
private fun invoiceResultMessage(result: Boolean): String {
    return if (result) {
        R.string.createInvoiceSuccess.s()
    } else {
        R.string.createInvoiceFailure.s()
    }
}

private fun showEmptyState(views: Views) {
    views.preLoad.hide()
    views.emptyText.show()
    views.recyclerView.hide()
}

/**
 * Passes year before month to syncInvoices.
 */
private fun syncInvoicesForMonth(currentFilter: MonthYear, principalEntry: PrincipalEntry): List<InvoiceEntry> {
    return syncInvoices(currentFilter.year, currentFilter.month, principalEntry)
}
