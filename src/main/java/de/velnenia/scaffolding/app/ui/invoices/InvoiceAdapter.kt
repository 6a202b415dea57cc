/*
 * A RecyclerView adapter that shows one of three kinds of rows: invoices, delivery notes or
 * invoice positions, chosen once by the InvoiceItemType passed in. The init block copies the
 * type's list into the matching mutable list. filterInvoices later rebuilds that list from the
 * type's full list. getItemCount and onCreateViewHolder both branch on the same type, so each
 * adapter builds one holder kind and reads one list. Each inner view holder fills a binding from
 * one entry and wires the click callbacks carried by the type.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.DeliveryNoteEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.PositionEntry
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.toDecimal
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ItemInvoiceBinding
import de.velnenia.scaffolding.databinding.ItemInvoicePositionBinding
import io.realm.Realm
import org.jetbrains.anko.imageResource
import org.joda.time.DateTime

class InvoiceAdapter(val type: InvoiceItemType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These lists hold the rows on screen, possibly filtered; the type's own lists stay whole and
     * are the source that filterInvoices reads from.
     */
    val invoices = mutableListOf<InvoiceEntry>()
    val deliveryNotes = mutableListOf<DeliveryNoteEntry>()
    val positions = mutableListOf<PositionEntry>()

    init {
        when (type) {
            is InvoiceItemType.IncomingInvoiceType -> {
                invoices.addAll(type.invoices)
            }
            is InvoiceItemType.PositionType -> {
                positions.addAll(type.positions)
            }
            is InvoiceItemType.DeliveryNoteType -> {
                // Delivery notes are shown newest first; sortedByDescending returns a new list, so
                // the type's list keeps its own order.
                deliveryNotes.addAll(type.deliveryNotes
                        .sortedByDescending { it.date }
                )
            }
        }
    }

    /**
     * filterOption 0 filters invoices and 1 filters delivery notes; any other value leaves the
     * lists as they are but still notifies. Each cast throws ClassCastException if the option does
     * not match this adapter's type, for example option 0 on a DeliveryNoteType adapter.
     */
    fun filterInvoices(query: String, filterOption: Int) {
        when (filterOption) {
            0 -> {
                // Filtering always starts from the full list, so narrowing a query and then
                // widening it brings removed rows back.
                val list = (type as InvoiceItemType.IncomingInvoiceType).invoices
                invoices.clear()
                invoices.addAll(list.filterBySearch(query, InvoiceEntry::searchRepr))
            }
            1 -> {
                val list = (type as InvoiceItemType.DeliveryNoteType).deliveryNotes
                        .sortedByDescending { it.date }
                deliveryNotes.clear()
                deliveryNotes.addAll(list.filterBySearch(query, DeliveryNoteEntry::searchRepr))
            }
        }
        // A full refresh with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun getItemCount() = when (type) {
        is InvoiceItemType.IncomingInvoiceType -> invoices.size
        is InvoiceItemType.PositionType -> positions.size
        is InvoiceItemType.DeliveryNoteType -> deliveryNotes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatch goes by holder class, and holders are built from the same type as getItemCount,
        // so the index always falls in the list whose size was reported.
        if (holder is InvoiceVH) {
            holder.bind(invoices[position])
        } else if (holder is InvoiceAdapter.DeliveryNoteVH) {
            holder.bind(deliveryNotes[position])
        } else if (holder is InvoiceAdapter.PositionVH) {
            holder.bind(positions[position])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // viewType is ignored because every row in one adapter uses the same holder; invoices and
        // delivery notes share the ItemInvoiceBinding layout.
        return when (type) {
            is InvoiceItemType.IncomingInvoiceType -> {
                val binding = ItemInvoiceBinding.inflate(inflater, parent, false)
                InvoiceVH(
                        binding,
                        type.onClick,
                        type.onLongClick
                )
            }
            is InvoiceItemType.DeliveryNoteType -> {
                val binding = ItemInvoiceBinding.inflate(inflater, parent, false)
                DeliveryNoteVH(
                        binding,
                        type.onClick
                )
            }
            is InvoiceItemType.PositionType -> {
                val binding = ItemInvoicePositionBinding.inflate(inflater, parent, false)
                PositionVH(
                        binding,
                        type.currencySymbol
                )
            }
        }
    }

    inner class InvoiceVH(private val binding: ItemInvoiceBinding,
                          private val onClick: (entry: InvoiceEntry) -> Unit,
                          private val onLongClick: (entry: InvoiceEntry) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(item: InvoiceEntry) {

            // invoiceDate is parsed by Joda's DateTime.parse, so a malformed date string throws
            // while binding.
            binding.date.text = DateTime.parse(item.invoiceDate).convert(DisplayOption.ReportDay)
            binding.amount.text = "${item.grossAmount.toDecimal()} ${item.currencySymbol}"
            // A resource of 0 clears the icon, so a recycled view does not keep the check mark
            // from an earlier row.
            binding.paid.imageResource =
                    if (item.paid) R.drawable.check
                    else 0
            binding.booked.imageResource =
                    if (item.booked) R.drawable.check
                    else 0

            bindInvoiceId(this, item)
            bindCustomerName(item, this)
            setupLongClick(this, item)
            setupClick(this, item)
        }

        private fun setupClick(vh: InvoiceVH, entry: InvoiceEntry) {
            binding.root.makeClickableWithRipple {
                onClick(entry)
            }
        }

        private fun bindInvoiceId(vh: InvoiceVH, entry: InvoiceEntry) {
            val txtInvoiceNumber = invoiceNoOrPlaceholder(entry)
            vh.binding.invoiceId.text = txtInvoiceNumber
        }

        /**
         * isBlank also treats whitespace-only numbers as unset.
         */
        private fun invoiceNoOrPlaceholder(entry: InvoiceEntry): String =
                when {
                    entry.invoiceNo.isBlank() -> R.string.notSet.s()
                    else -> entry.invoiceNo
                }

        private fun bindCustomerName(entry: InvoiceEntry, vh: InvoiceVH) {
            val customer = entry.customer
            val customerName =
                    when {
                        // With no customer, the invoice description is shown, or the long-press
                        // hint when the description is blank.
                        customer == null -> {
                            entry.description.descriptionOrHint()
                        }
                        // The placeholder appears only when both parts are blank. Example:
                        // searchName "Alpha" with an empty salutation and name gives "Alpha ()",
                        // which becomes "Alpha"; a blank searchName with "Mr Brown" gives "(Mr
                        // Brown)" after the trim.
                        customer.searchName.isBlank() && customer.customerDisplayName().isBlank() -> {
                            R.string.notSet.s()
                        }
                        else -> {
                            // drops the empty brackets when there is no display name
                            "${customer.searchName} (${customer.customerDisplayName()})"
                                    .removeSuffix("()")
                                    .trim()
                        }
                    }
            vh.binding.customerName.text = customerName
        }

        private fun String.descriptionOrHint(): String =
                when {
                    this.isBlank() -> R.string.longPressToEdit.s()
                    else -> this
                }

        /**
         * trim drops the leading space when salutation is empty, so the result can be blank and
         * trigger the placeholder above.
         */
        private fun CustomerEntry.customerDisplayName(): String =
                "${this.salutation} ${this.name}".trim()

        private fun setupLongClick(vh: InvoiceVH, entry: InvoiceEntry) {
            // Returning true marks the long press as consumed.
            vh.binding.root.setOnLongClickListener {
                vh.onLongClick(entry)
                true
            }
        }
    }

    inner class DeliveryNoteVH(
            private val binding: ItemInvoiceBinding,
            private val onClick: (id: Long) -> Unit): RecyclerView.ViewHolder(binding.root) {

        /**
         * The click handler is set again on every bind, so a recycled holder reports the id of the
         * item it now shows.
         */
        fun bind(item: DeliveryNoteEntry) {

            binding.root.makeClickableWithRipple {
                onClick(item.id)
            }

            // A default Realm instance is opened for each bind on the calling thread; use closes
            // it once the lookup returns or throws.
            val realm = Realm.getDefaultInstance()
            val supplier = realm.use { r ->
                CustomerEntry.fetchByKnr(item.supplierId, r)
            }

            binding.date.text = DateTime.parse(item.date).convert(DisplayOption.ReportDay)
            // A blank description falls back to a fixed placeholder string.
            binding.invoiceId.text =
                    item.description
                            .orNullIfBlank()
                            ?: R.string.invoiceAdapterDescriptionRowEmptyText.s()

            // Both a missing supplier and a blank salutation-plus-name give the supplier
            // placeholder.
            binding.customerName.text = supplier
                    ?.let { c ->
                        "${c.salutation} ${c.name}"
                                .trim()
                                .orNullIfBlank()
                    }
                    ?: R.string.invoiceAdapterSupplierRowEmptyText.s()

        }
    }

    /**
     * currencySymbol comes from the type, so every position in one adapter shows the same symbol.
     */
    inner class PositionVH(private val binding: ItemInvoicePositionBinding,
                           private val currencySymbol: String) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(item: PositionEntry) {
            with (binding) {
                position.text = item.posNo
                header.text = item.title
                body.text = item.description
                // trim removes the trailing space when entity is empty; for example, amount "2"
                // with entity "" shows "2".
                quantity.text = "${item.amount} ${item.entity}".trim()
                singlePrice.text = "${item.singlePrice} $currencySymbol"
                totalPrice.text = "${item.totalPrice} $currencySymbol"
            }
        }

    }

}
