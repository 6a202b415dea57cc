/*
 * Lists codes in one flat list that mixes header items and code items, and picks the row layout
 * from each item's header flag. A long press opens a confirmation dialog. Confirming runs the
 * network deletion in the background and then, on the UI thread, either shows a network error
 * toast or removes the entry from the local list.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.network.deleteCode
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.databinding.ItemHeaderBinding
import de.velnenia.scaffolding.databinding.ListItemDynamicLinesBinding
import org.jetbrains.anko.uiThread

/**
 * The codes of one employee or resource under a header per origin (QR, NFC, BLE). A long press on
 * a code asks to delete it; [onEmpty] runs when the last code is gone.
 */
class CodeAdapter(
    items: List<FilterableCodeItem>,
    private val act: Activity,
    private val onEmpty: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A mutable copy of the list passed in, so removals never change the caller's list.
     */
    private val items = items.toMutableList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].isHeader) HeaderType else CodeType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HeaderType) HeaderVH(ItemHeaderBinding.inflate(inflater, parent, false))
        else CodeVH(ListItemDynamicLinesBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderVH -> holder.binding.header.text = item.headerText
            is CodeVH -> {
                // A non-header item without a code is left without text or a listener.
                val code = item.code ?: return
                holder.binding.textView.text = code.mappedTo
                holder.itemView.setOnLongClickListener {
                    confirmDeletion(code)
                    true
                }
            }
        }
    }

    private fun confirmDeletion(code: QrCodeEntry) {
        MaterialDialog.Builder(act)
            .content(R.string.confirmQrCodeDeletion)
            .negativeText(R.string.cancel)
            .onPositive_(R.string.delete) { delete(code) }
            .show()
    }

    private fun delete(code: QrCodeEntry) {
        val parts = code.idParts
        asyn {
            // deleteCode runs off the UI thread. Its boolean result decides between showing the
            // toast and removing the entry locally.
            val deleted = deleteCode(parts.origin.toApiString(), code, parts.id)
            uiThread {
                if (!deleted) {
                    Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
                    return@uiThread
                }
                remove(code)
            }
        }
    }

    /** Drops the code, and its header when it was the last code of its origin. */
    private fun remove(code: QrCodeEntry) {
        // The match needs both id and mappedTo to be equal, so an entry with the same id but
        // another mapping stays in the list.
        val index = items.indexOfFirst { it.code?.id == code.id && it.code.mappedTo == code.mappedTo }
        if (index < 0) return
        items.removeAt(index)
        // After the removal, index points at the item that followed. The header before it goes
        // when the next item is another header or when there is no next item, because getOrNull
        // gives null and null != false is true. Example: removing C1 at 1 from [H, C1, H2, C2]
        // leaves [H, H2, C2]; items 0 and 1 are both headers, so H at 0 is removed.
        val headerLeftAlone = items.getOrNull(index - 1)?.isHeader == true && items.getOrNull(index)?.isHeader != false
        if (headerLeftAlone) items.removeAt(index - 1)
        // The whole set is redrawn because one or two items may have gone.
        notifyDataSetChanged()
        if (items.isEmpty()) onEmpty()
    }

    class HeaderVH(val binding: ItemHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    class CodeVH(val binding: ListItemDynamicLinesBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * View type ids; getItemViewType and onCreateViewHolder must use the same values.
         */
        private const val HeaderType = 0
        private const val CodeType = 1
    }
}
