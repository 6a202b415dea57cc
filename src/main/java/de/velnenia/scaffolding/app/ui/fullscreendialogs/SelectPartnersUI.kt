/*
 * Shows a fullscreen dialog for picking contact persons, grouped under customer headers, and
 * returns the chosen partner relations. createView builds the layout, which assigns partnerRV. It
 * then starts a background load: contact persons are read from Realm, grouped by customer id, and
 * turned into header and person items. On the UI thread the load installs a PartnerAdapter and
 * stores it in partnerAdapter. The done action and search act through that adapter, so they do
 * nothing until loading has finished.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.adapters.list.PartnerAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.PartnerWrappedItem
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import io.realm.Realm
import io.realm.kotlin.oneOf
import io.realm.kotlin.where

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.uiThread

class SelectPartnersUI(state: DialogState.SelectPartners) : UI()
{
    /**
     * Relations chosen before the dialog opened: they are attached to matching rows and also
     * handed to the adapter as wrapped items.
     */
    private val initialSelection = state.initialSelection
    /**
     * Stays null until the background load installs the adapter; every caller uses a safe call, so
     * early events are ignored.
     */
    private var partnerAdapter: PartnerAdapter? = null
    private lateinit var partnerRV: RecyclerView

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View
    {
        val layout = buildLayout(ui, this)
        ui.setToolbarTitle(R.string.selectContacts)

        loadPartnersAsync(this)

        return layout
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
        SearchToolbarItem(),
        RegularToolbarItem(R.string.done, R.drawable.check, ToolbarFlag.ShowAsActionAlways) {
            // Selected items whose partnerRelation is null are dropped by mapNotNull, so the
            // result holds only relation entries.
            partnerAdapter?.let { adapter ->
                act.done(SelectPartnersData(
                    adapter.selection.mapNotNull { it.partnerRelation }
                ))
            }
        }
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Reacts only to a successful create/edit contact person result that carries data.
        if(requestCode == RequestCodes.CreateEditContactPersonFinished && resultCode == Activity.RESULT_OK && data != null)
        {
            val partnerId = data.getStringExtra("partnerId")

            if(partnerId != null)
            {
                // The lookup uses a short-lived Realm instance that use closes afterwards.
                val contactPerson = Realm.getDefaultInstance().use { realm ->
                    ContactPersonEntry.fetchById(partnerId, realm)
                }

                if(contactPerson != null)
                {
                    val item = PartnerWrappedItem(partner = contactPerson)
                    // Without an adapter, p falls back to 0, so the click is skipped but the list
                    // still scrolls to the top.
                    val p = partnerAdapter?.addItem(item) ?: 0

                    partnerAdapter?.onItemClicked(item, p)
                    partnerRV.layoutManager?.scrollToPosition(p)
                }
            }
        }
    }

    override fun onSearched(query: String)
    {
        partnerAdapter?.filterItems(query)
    }

    /**
     * The ContactPersonOrganizationOrder applied here decides the order of the customer groups
     * built later.
     */
    private fun loadContactPersons(): List<ContactPersonEntry> =
        Realm.getDefaultInstance().use { realm ->
            realm.where<ContactPersonEntry>()
                .findAll()
                .copyFromRealm()
                .sortedWith(ContactPersonOrganizationOrder())
        }

    /**
     * One oneOf query fetches every referenced person, keyed by id; a relation whose person is not
     * found is wrapped with a null partner.
     */
    private fun wrapPartners(partners: List<PartnerRelationEntry>): List<PartnerWrappedItem> =
        Realm.getDefaultInstance().use { realm ->
            val contactPersons = realm.where<ContactPersonEntry>()
                .oneOf("id", partners.map { it.partnerId }.toTypedArray())
                .findAll()
                .copyFromRealm()
                .associateBy { it.id }

            partners.map {
                PartnerWrappedItem(contactPersons[it.partnerId], it)
            }
        }

    /**
     * Header rows survive filtering only with a non-blank customer name.
     */
    private fun isCustomerHeader(it: PartnerWrappedItem) = it.isHeader() && it.customerHeader.isNotNullOrBlank()
    /**
     * Person rows survive filtering only when their combinedName is not blank.
     */
    private fun hasNamedPartner(it: PartnerWrappedItem) = !it.isHeader() && it.partner?.combinedName.isNotNullOrBlank()

    companion object
    {
        // Assigning partnerRV here is what makes it usable later in onActivityResult and by the
        // adapter installation.
        private fun buildLayout(context: AnkoContext<FullscreenDialogActivity>, partnersUi: SelectPartnersUI): View =
            context.relativeLayout()
            {
                backgroundResource = R.color.white
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

                partnersUi.partnerRV = include<RecyclerView>(R.layout.recyclerview_with_scrollbars)
                {
                    layoutManager = LinearLayoutManager(context.ctx)
                }

                // The add button appears only with the partner-create permission and opens the
                // contact person creation screen.
                if(can(Permission.adm_partners_create))
                    createFloatingActionButton()
                    {
                        partnersUi.act.startAs(ActivityState.CreateContactPersonState())
                    }
            }

        private fun loadPartnersAsync(partnersUi: SelectPartnersUI)
        {
            // The Realm queries and grouping run off the UI thread; only the adapter is installed
            // on uiThread.
            partnersUi.asyn {
                val partners = ArrayList<PartnerWrappedItem>()
                // groupBy keeps the order of first appearance, so customers appear in
                // ContactPersonOrganizationOrder order.
                val contactPersons = partnersUi.loadContactPersons().groupBy { it.getCustomerId() }

                for((knr, contactPersonsPerCustomer) in contactPersons)
                {
                    // sortedPersons feeds only the header's name list; person rows keep the
                    // group's original order.
                    val sortedPersons = contactPersonsPerCustomer.sortedWith(ContactPersonNameOrder())

                    // A group in which no person has a name gets neither a header nor rows.
                    if(!contactPersonsPerCustomer.all { it.combinedName.isNullOrBlank() })
                    {
                        var overwriteOrganization = false
                        // The first person's organization stands for the whole group.
                        var organization: String? = contactPersonsPerCustomer[0].organization

                        // if there is no organisation associated with the contactPerson,
                        // we use the customer.searchName instead
                        if(organization.isNullOrBlank())
                        {
                            // The fallback name can still be null when no customer matches knr.
                            organization = Realm.getDefaultInstance().use { realm ->
                                CustomerEntry.fetchByKnr(knr, realm)
                            }?.searchName

                            overwriteOrganization = true
                        }

                        partners += PartnerWrappedItem(
                            customerHeader = organization,
                            partnerNames = sortedPersons.map { it.combinedName }
                        )

                        contactPersonsPerCustomer.forEach {
                            if(overwriteOrganization)
                            {
                                // The fallback is copied onto each person, with null becoming "",
                                // so rows show the customer's name too.
                                it.organization = organization ?: ""
                            }

                            partners += PartnerWrappedItem(
                                partner = it,
                                partnerRelation = partnersUi.initialSelection.firstOrNull { pr -> pr.partnerId == it.id }
                            )
                        }
                    }
                }

                // This is resolved on the background thread too, since wrapPartners opens its own
                // Realm instance.
                val initialPartners = partnersUi.wrapPartners(partnersUi.initialSelection)

                uiThread {
                    // Also drops unnamed persons inside named groups and headers whose name stayed
                    // blank, for example a group with two persons, one unnamed, keeps a header and
                    // one row.
                    val filteredPartners = partners.filter { partnersUi.isCustomerHeader(it) || partnersUi.hasNamedPartner(it) }

                    // The check looks at the unfiltered list, so an adapter is still set even if
                    // filtering removed every item; with no partners at all, partnerAdapter stays
                    // null.
                    if(partners.isNotEmpty())
                    {
                        partnersUi.partnerRV.adapter = PartnerAdapter(filteredPartners, initialPartners, partnersUi.act).apply()
                        {
                            partnersUi.partnerAdapter = this
                        }
                    }
                }
            }
        }
    }
}
