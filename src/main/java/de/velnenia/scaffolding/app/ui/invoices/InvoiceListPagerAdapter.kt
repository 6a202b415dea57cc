/*
 * Supplies a two-page pager: page 0 lists incoming invoices and page 1 lists delivery notes.
 * instantiateItem builds each page with Anko and stores its recycler view, preload view and
 * empty-state text in notNull properties. It then bundles those views as Views and passes them to
 * a fetch call. onQuery forwards a search string to the adapter of one page's recycler view, so
 * that page must have been instantiated first.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.fetchDeliveryNotes
import de.velnenia.scaffolding.app.controller.invoices.fetchInvoicesForSelectedPrincipal
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView

import kotlin.properties.Delegates.notNull

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

class InvoiceListPagerAdapter(val ui: InvoiceListUI): PagerAdapter() {

    /**
     * Groups one page's three views so the fetch call receives them as a single argument.
     */
    data class Views( val emptyText: TextView, val preLoad: View, val recyclerView: RecyclerView)

    /**
     * Assigned only while page 0 is built; reading any of these three earlier throws
     * IllegalStateException from the notNull delegate.
     */
    var emptyInvoicesText: TextView by notNull()
    var invoicesPreLoad: View by notNull()
    var invoicesRv: RecyclerView by notNull()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when(position) {
            0 -> createIncomingInvoicesView(container)
            1 -> createDeliveryNotesView(container)
            else -> throw RuntimeException("Position: $position unsupported!")
        }
    }

    /**
     * Positions other than 0 and 1 are ignored. A missing adapter, or one that is not an
     * InvoiceAdapter, makes the safe cast yield null, so nothing is filtered.
     */
    fun onQuery(query: String, position: Int) {
        when(position) {
            0 -> (invoicesRv.adapter as? InvoiceAdapter)?.filterInvoices(query, position)
            1 -> (deliveryNoteRv.adapter as? InvoiceAdapter)?.filterInvoices(query, position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> R.string.invoiceListInvoicesTabTitle.s()
            1 -> R.string.invoiceListDeliveryNoteTabTitle.s()
            else -> throw RuntimeException("Position: $position unsupported!")
        }
    }

    /**
     * instantiateItem returns the built layout itself as the page key, so identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean = view == o

    /**
     * Must stay equal to the number of positions handled in instantiateItem and getPageTitle,
     * which throw for any other value.
     */
    override fun getCount(): Int {
        return 2
    }

    /**
     * The builder lambda runs before also, so all three properties are assigned by the time the
     * fetch reads them.
     */
    private fun createIncomingInvoicesView(group: ViewGroup) = group.verticalLayout {
        invoicesRv = createScrollbarRecyclerView(context)
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            backgroundResource = R.color.white
            invoicesPreLoad = createPreload(R.string.downloadingInvoices)
            emptyInvoicesText = createEmptyInvoicesText()
        }
    }.also {
        // Loading starts once the page layout is attached to the container
        fetchInvoicesForSelectedPrincipal(Views(emptyInvoicesText, invoicesPreLoad, invoicesRv))
    }

    /**
     * The empty-state text starts hidden and is centred in the white overlay.
     */
    private fun _RelativeLayout.createEmptyInvoicesText() = bodyRegular { text = R.string.invoicesEmpty.s(); hide() } .lparams {
        addRule(RelativeLayout.CENTER_IN_PARENT)
    }

    // region Delivery Notes
    var emptyDeliveryNoteText: TextView by notNull()
    /**
     * Like the invoice fields, these are assigned only when page 1 is instantiated.
     */
    var deliveryNotePreLoad: View by notNull()
    var deliveryNoteRv: RecyclerView by notNull()

    private fun createDeliveryNotesView(group: ViewGroup) = group.verticalLayout {
        deliveryNoteRv = createScrollbarRecyclerView(context)
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            backgroundResource = R.color.white
            deliveryNotePreLoad = createPreload(R.string.downloadingInvoices)
            emptyDeliveryNoteText = createEmptyDeliveryNoteText()
        }
    }.also {
        // Only delivery notes are limited to a month, taken from the saved invoice date filter at
        // the moment this page is built.
        Prefs.invoiceDateFilter.let {
            fetchDeliveryNotes(Views(emptyDeliveryNoteText, deliveryNotePreLoad, deliveryNoteRv), MonthYear(it.month, it.year))
        }
    }

    /**
     * Hidden at creation and centred, matching the invoice page's empty-state text.
     */
    private fun _RelativeLayout.createEmptyDeliveryNoteText() = bodyRegular { text = R.string.invoicePagerEmptyDeliveryNoteList.s(); hide() } .lparams {
        addRule(RelativeLayout.CENTER_IN_PARENT)
    }
    // endregion
}
