/*
 * Shows one editable input row per oversize entry of a performance record and keeps the user's
 * edits in an in-memory list. The constructor turns each map entry into a row model in shownItems,
 * and the view holder writes quantity edits and worker selections back into that list by position.
 * The lookup methods then read the edited values by oversize id. Worker selection goes out through
 * the onWorkerClicked callback, whose result callback updates the row and rebinds it.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.afterTextChanged
import de.velnenia.scaffolding.databinding.ListItemPerformanceRecordAmountInputBinding

/**
 * onWorkerClicked receives the current selection, the maximum allowed and a callback that must be
 * invoked with the new selection for the row to update.
 */
class PerformanceRecordInputAdapter(
    items: Map<PerformanceRecord.Item, OversizesStateAction>,
    private val onWorkerClicked: (
        selectedWorkers: List<Pair<Long, String>>,
        maxNumberOfSelectableWorkers: Int,
        onSelectionChanged: (List<Pair<Long, String>>) -> Unit
    ) -> Unit
) :
    RecyclerView.Adapter<PerformanceRecordInputAdapter.VH>()
{
    /**
     * Rows keep the map's iteration order, and the list is mutable so bound rows can replace their
     * entries. The worker lists are not set here, so they start with whatever InputAdapterItem
     * provides.
     */
    val shownItems = items.map { (performRItem, item) ->
        InputAdapterItem(
            id = performRItem.oversizeId,
            name = performRItem.title,
            setReportedAmount = item.setReportedQuantity,
            reportedAmount = performRItem.reportedQuantity,
            measuringUnit = performRItem.measuringUnitKey,
            maxNumberOfWorkers = item.maxNumberOfWorkers,
            maxNumberOfCoWorkers = item.maxNumberOfCoWorkers
        )
    }.toMutableList()

    init {
        // Stable ids let RecyclerView keep a row's view tied to its entry across notifyItemChanged
        // calls.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(position, getItemOnIndex(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
        ListItemPerformanceRecordAmountInputBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // Removes the quantity text watcher so a recycled view cannot keep writing into the list
        // slot of the row it showed before.
        holder.unbind()
    }

    override fun getItemCount(): Int = shownItems.size

    /**
     * The id comes from the oversize id's hashCode, so two rows whose ids hash alike would report
     * the same item id.
     */
    override fun getItemId(position: Int): Long = getItemOnIndex(position).id.hashCode().toLong()

    private fun getItemOnIndex(position: Int) = shownItems[position]

    private fun findItem(item: PerformanceRecord.Item): InputAdapterItem? =
        shownItems.find { it.id == item.oversizeId }

    /**
     * Each lookup matches by oversizeId and returns null when no row has that id.
     */
    fun reportedQuantity(item: PerformanceRecord.Item): Double? = findItem(item)?.reportedAmount

    fun reportedCoWorkers(item: PerformanceRecord.Item): List<Pair<Long, String>>? =
        findItem(item)?.reportedCoWorkers

    fun reportedWorkers(item: PerformanceRecord.Item): List<Pair<Long, String>>? =
        findItem(item)?.reportedWorkers

    inner class VH(
        private val binding: ListItemPerformanceRecordAmountInputBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the watcher attached in bind so that unbind can detach it.
         */
        private var textWatcher: TextWatcher? = null

        fun bind(position: Int, item: InputAdapterItem) {
            binding.caption.text = item.name
            binding.reportedQuantity.apply {
                showIf(item.setReportedAmount)
                setText(item.reportedAmount.toString())
                setSuffixText(item.measuringUnit)
                setHint(R.string.reportedQuantity)
                // The watcher stores a copy of the item captured at bind time, with the new
                // amount, at the bound position.
                textWatcher =  afterTextChanged { text ->
                    text.toDoubleOrNull()?.let {
                        shownItems[position] = item.copy(reportedAmount = it)
                    }
                }
            }
            binding.workers.apply {
                showIf(item.maxNumberOfWorkers > 0)
                setHint(
                    getFormattedString(
                        R.string.performanceRecordWorkersHint,
                        item.reportedWorkers.size,
                        item.maxNumberOfWorkers
                    )
                )
                // With no workers chosen, the field shows a tap-to-select prompt in italic
                // secondary color instead of a list.
                if (item.reportedWorkers.isEmpty()) {
                    setText(getAppString(R.string.tapToSelect))
                    editText?.italic()
                    editText?.setTextColor(R.color.secondaryText.asColorInt())
                } else {
                    setText(item.workersFormatted)
                    editText?.normal()
                    editText?.setTextColor(R.color.primaryText.asColorInt())
                }
                editText?.setOnClickListener {
                    // The dialog gets the current selection and the limit. The callback copies the
                    // latest stored row, not the captured one, so an amount typed earlier is kept.
                    // It then rebinds the row to refresh the hint count and text.
                    onWorkerClicked(item.reportedWorkers, item.maxNumberOfWorkers) {
                        shownItems[position] =
                            shownItems[position].copy(reportedWorkers = it)
                        notifyItemChanged(position)
                    }
                }
            }
            binding.coWorkers.apply {
                // Co-workers follow the same flow as workers, with their own list and limit. The
                // field is hidden when the limit is zero or below.
                showIf(item.maxNumberOfCoWorkers > 0)

                setHint(
                    getFormattedString(
                        R.string.performanceRecordCoWorkersHint,
                        item.reportedCoWorkers.size,
                        item.maxNumberOfCoWorkers
                    )
                )
                if (item.reportedCoWorkers.isEmpty()) {
                    setText(getAppString(R.string.tapToSelect))
                    editText?.italic()
                    editText?.setTextColor(R.color.secondaryText.asColorInt())
                } else {
                    setText(item.coWorkersFormatted)
                    editText?.normal()
                    editText?.setTextColor(R.color.primaryText.asColorInt())
                }
                editText?.setOnClickListener {
                    onWorkerClicked(item.reportedCoWorkers, item.maxNumberOfCoWorkers) {
                        shownItems[position] = shownItems[position].copy(reportedCoWorkers = it)
                        notifyItemChanged(position)
                    }
                }
            }
        }

        fun unbind() {
            textWatcher?.let { binding.reportedQuantity.editText?.removeTextChangedListener(it) }
        }
    }

}
