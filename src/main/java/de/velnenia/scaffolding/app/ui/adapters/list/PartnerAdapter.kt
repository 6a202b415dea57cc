/*
 * Shows partner rows grouped under organization header rows in a RecyclerView, and lets the user
 * select partners and give each selected one a role. Rows are bound from displayItems, which
 * starts as a copy of items, is rebuilt from items by filterItems and grows through addItem.
 * Tapping a partner toggles it in selection; selecting also opens a text input whose answer is
 * stored on the item as a PartnerRelationEntry before the row is rebound. Selected rows show icon
 * and role and get a long-press menu for editing the contact or the role, each action gated by a
 * permission check. The role dialog uses the context captured in onAttachedToRecyclerView, so the
 * adapter must be attached before any row is tapped.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.dialogs.showIconListDialog
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.getContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toInt
import de.velnenia.scaffolding.app.utilities.view.showInputDialog

class PartnerAdapter(
    val items: List<PartnerWrappedItem>,
    initialSelection: List<PartnerWrappedItem> = listOf(),
    val act: Activity,
    private val itemClickCallback: ((PartnerWrappedItem) -> Unit)? = null
) : RecyclerView.Adapter<PartnerAdapter.VH>() {

    /**
     * Sealed so bindItem can branch on the two row kinds; each holder looks up its views once,
     * when it is created.
     */
    sealed class VH(val view: View) : RecyclerView.ViewHolder(view) {

        class PartnerVH(view: View) : VH(view) {
            val partnerRow: TextView = view.findViewById(R.id.text1)
            val roleRow: TextView = view.findViewById(R.id.text2)
            val icon: ImageView = view.findViewById(R.id.imageView_icon)
        }

        class CustomerHeaderVH(view: View) : VH(view) {
            val customerHeader: TextView = view.findViewById(R.id.headerText)
        }
    }

    /**
     * The rows that are bound and counted; a mutable copy, so addItem and filterItems never change
     * items.
     */
    private var displayItems: MutableList<PartnerWrappedItem> = items.toMutableList()

    /**
     * Compared through PartnerWrappedItem.equals, so another instance with the same ids and header
     * also counts as selected.
     */
    val selection = initialSelection.toMutableList()

    /**
     * Reading this before the adapter is attached throws UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    /**
     * Header holders only get their text; partner holders get new click and long-click listeners
     * and selection styling on every bind, because a holder is reused for other positions.
     */
    private fun bindItem(item: PartnerWrappedItem, position: Int, vh: VH) {
        if (vh is VH.PartnerVH) {
            vh.partnerRow.text = item.partner?.combinedName?.trim().orEmpty()
            item.partnerRelation?.let { vh.roleRow.text = it.role }
            attachOnClick(vh, this, item, position)
            attachOnLongClick(vh, this, item, position)
            highlightSelectedItems(vh, this, item)
        } else if (vh is VH.CustomerHeaderVH) {
            vh.customerHeader.text = item.customerHeader
        }
    }

    private fun attachOnClick(vh: VH.PartnerVH, adapter: PartnerAdapter, item: PartnerWrappedItem, position: Int) {
        // Selection changes first, then the row is rebound so the highlight follows, then the item
        // goes to the optional callback; the position is the one from the last bind.
        vh.itemView.setOnClickListener {
            onItemClicked(item, position)
            notifyItemChanged(position)
            itemClickCallback?.invoke(item)
        }
    }

    private fun attachOnLongClick(vh: VH.PartnerVH, adapter: PartnerAdapter, item: PartnerWrappedItem, position: Int) {
        // Cleared first because a reused holder may still carry the listener of a selected row; it
        // is set again below only when this item is in selection.
        vh.itemView.setOnLongClickListener(null)
        selection.filter { it == item }.map {
            vh.itemView.setOnLongClickListener {
                // listOfNotNull drops every action whose permission check failed, so the menu can
                // hold two, one or no rows; partner must be non-null here.
                showIconListDialog(item.partner!!.combinedName, listOfNotNull(
                    getEditRow(adapter, item),
                    getEditRoleRow(adapter, position)
                ), act)
                true
            }
        }
    }

    /**
     * Offered only when can() with no argument returns true; it closes the dialog and opens the
     * role input again for the same position.
     */
    private fun getEditRoleRow(adapter: PartnerAdapter, position: Int): IconRow? {
        return if (can()) {
            IconRow(R.drawable.pencil, "Edit role", R.color.accent) {
                it.dismiss()
                adapter.createRoleDialog(position)
            }
        } else null
    }

    /**
     * Offered only with the adm_partners_edit permission; it opens the contact edit screen for
     * this partner's id.
     */
    private fun getEditRow(adapter: PartnerAdapter, item: PartnerWrappedItem): IconRow? {
        return if (can(Permission.adm_partners_edit)) {
            IconRow(R.drawable.account_edit, getAppString(R.string.edit), R.color.accent) {
                it.dismiss()
                startAs(adapter.act, ActivityState.EditContactPersonState(item.partner!!.id))
            }
        } else null
    }

    private fun highlightSelectedItems(vh: VH.PartnerVH, adapter: PartnerAdapter, item: PartnerWrappedItem) {
        if (adapter.selection.contains(item)) {
            vh.icon.show()
            vh.roleRow.show()
            vh.itemView.setBackgroundColor(vh.getContext().getColorRes(R.color.row_selected))
        } else {
            // Unselected rows hide icon and role, turn transparent, and get the ripple drawable
            // back 100 ms later.
            vh.icon.hide()
            vh.roleRow.hide()
            vh.itemView.setBackgroundColor(vh.getContext().getColorRes(R.color.transparent))
            vh.itemView.postDelayed({ vh.itemView.setBackgroundResource(R.drawable.ripple) }, 100L)
        }
    }

    private fun createRoleDialog(position: Int) {
        // The callback reads displayItems at position when the user confirms, builds a relation
        // from the partner's id, name and the entered role, stores it on that item, replaces the
        // matching selection entry and rebinds the row.
        showInputDialog(ctx, "", R.string.roleForPartner) { role ->
            val item = displayItems[position]
            val entry = PartnerRelationEntry().also {
                it.partnerId = item.partner!!.id
                it.displayName = item.partner.combinedName
                it.role = role
            }
            item.partnerRelation = entry
            selection.indexOfFirstOrNull { it == displayItems[position] }?.let { idx ->
                selection[idx] = item
            }
            notifyItemChanged(position)
        }
    }

    /** API ----------------------------------- */
    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(displayItems[position], position, holder)
    }

    /**
     * The view type is isHeader() converted by toInt; createViewHolder accepts only 0 for partners
     * and 1 for headers.
     */
    override fun getItemViewType(position: Int) = displayItems[position].isHeader().toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        return createViewHolder(viewType, parent, inflater, false)
    }

    /** Search ------------------------------ */
    private fun matchesText(query: String, text: String?) =
        text?.let { matchesQuery(query, it) } ?: false

    /**
     * Every space-separated word must occur in text, ignoring case: "ann mü" matches "Anna
     * Müller". An empty query splits into one empty word and matches everything.
     */
    private fun matchesQuery(searchText: String, text: String): Boolean =
        searchText.split(' ').all { searchItem ->
            text.contains(searchItem, true)
        }

    /**
     * A null list never matches; one matching name is enough.
     */
    private fun matchesAnyName(query: String, names: List<String>?) =
        names?.any { matchesQuery(query, it) } ?: false

    /** Add item ----------------------------------- */
    fun addItem(contact: PartnerWrappedItem): Int {
        // Looks for a header equal to the contact's organization and inserts right below it.
        // Example: with [header A, p1, header B, p2], a contact from B goes to index 3. An unknown
        // organization gets a new header at index 0 and the contact at index 1.
        val groupingHeaderIdx = displayItems.indexOfFirst { item ->
            item.customerHeader == contact.partner!!.organization
        }
        val insertAtIdx = if (groupingHeaderIdx > -1) groupingHeaderIdx + 1 else {
            PartnerWrappedItem(
                customerHeader = contact.partner!!.organization,
                partnerNames = listOf(contact.partner!!.combinedName)
            ).also { item -> displayItems.add(0, item) }
            1
        }
        displayItems.add(insertAtIdx, contact)
        notifyDataSetChanged()
        return insertAtIdx
    }

    /** Search ----------------------------------- */
    fun filterItems(query: String) {
        // Always starts from items, so rows added by addItem are not in the result. Partner rows
        // match on name or organization; header rows match on header text or any listed partner
        // name.
        displayItems = items.filterTo(ArrayList()) { item: PartnerWrappedItem ->
            item.partner?.let {
                matchesQuery(query, item.partner.combinedName)
                        || matchesQuery(query, item.partner.organization)
            } ?: (matchesText(query, item.customerHeader)
                    || matchesAnyName(query, item.partnerNames))
        }
        notifyDataSetChanged()
    }

    /** Click events ------------------------- */
    fun onItemClicked(item: PartnerWrappedItem, position: Int) {
        // Selecting opens the role input before the item is added; the item object added here is
        // the one the dialog later updates.
        if (selection.contains(item)) selection.remove(item)
        else {
            createRoleDialog(position)
            selection.add(item)
        }
    }

    override fun getItemCount() = displayItems.size

    /** Create ViewHolders ------------------- */
    private fun createViewHolder(
        viewType: Int,
        group: ViewGroup,
        inflater: LayoutInflater,
        attachToRoot: Boolean
    ): VH = when (viewType) {
        // Any view type other than these two constants throws.
        PartnerItem -> VH.PartnerVH(inflater.inflate(R.layout.list_item_dynamic_two_lines_check, group, attachToRoot))
        HeaderItem -> VH.CustomerHeaderVH(inflater.inflate(R.layout.list_header_text, group, attachToRoot))
        else -> throw IllegalArgumentException("viewType: $viewType not supported!")
    }

    private companion object {
        internal const val PartnerItem = 0
        internal const val HeaderItem = 1
    }
}
