/*
 * Shows quotation request entries in a RecyclerView and highlights the last chosen request, which
 * starts from Prefs. When the multi-select controller's action mode is on, row highlighting and
 * taps go to the controller instead. New data arrives through updateData, which redraws every row.
 * selectRequest and a normal tap move the highlight by redrawing the old row and then the new one.
 * A long press opens a dialog whose result either refreshes the row or starts action mode with
 * this entry already selected.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.quotationRequest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ListItemBookableBinding
import org.koin.androidx.scope.ScopeActivity

class QuotationEntryAdapter(
  val act: ScopeActivity, val multiSelectController: MultiSelectController<BookableEntity>,
  private val hoursRepo: AddEditHoursRepository, val onClick: (QuotationRequestEntry) -> Unit
): RecyclerView.Adapter<QuotationEntryAdapter.ViewHolder>(){

  val requests =  mutableListOf<QuotationRequestEntry>()
  /**
   * Holds a request id, not a position, so the highlight follows the entry when the list is
   * reordered.
   */
  var lastSelected: Int? = Prefs.lastSelectedQuotationRequestInList

  init {
    // getItemId uses the request id, so ids must be unique within requests for stable ids to hold.
    setHasStableIds(true)
  }

  fun selectRequest(request: QuotationRequestEntry) {
    // The old row is redrawn so it loses its highlight; if request is not in the list,
    // lastSelected stays null and no row is highlighted.
    requests.indexOfFirstOrNull { it.id == lastSelected }?.let { notifyItemChanged(it) }
    lastSelected = null
    requests.indexOrNull(request)?.let {
      lastSelected = request.id
      notifyItemChanged(it)
    }
  }

  fun updateData(newData: List<QuotationRequestEntry>) {
    requests.update(newData)
    notifyDataSetChanged()
  }


  inner class ViewHolder(binding: ListItemBookableBinding): BookableVH(binding){

    private val infoContainer = binding.infoContainer

    fun bindItem(request: QuotationRequestEntry){
      // For example, id 42 with description "Facade" shows as "42 Facade".
      textCaption.text = "${request.id} ${request.objectDescription}"
      text2.text =
        if (request.matchCode.isBlank()) R.string.noQuotationMatchCode.getAppString() else request.matchCode
      text3?.text =
        if (request.readableAddress.isBlank()) R.string.noAddress.getAppString() else request.readableAddress
      text3?.show()
      // bindItem never fills infoContainer, so it is always hidden on these rows.
      infoContainer.hide()
    }

  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val bookableItem = requests[position]
    val bookable = RequestBookable(bookableItem)
    // In action mode, membership in the controller decides the highlight; otherwise only the row
    // whose id equals lastSelected is highlighted.
    val isSelected = if(multiSelectController.isActionModeEnabled) multiSelectController.isEntitySelected(bookable) else bookableItem.id == lastSelected
    holder.setBackgroundColor(isSelected,multiSelectController.isActionModeEnabled)

    holder.itemView.setOnClickListener {
      // Saved before branching, so taps in action mode also change the remembered request.
      Prefs.lastSelectedQuotationRequestInList = bookableItem.id
      if(multiSelectController.isActionModeEnabled) multiSelectController.handleMultiSelectLogic(bookable)
      else {
        // The previous row is refreshed before lastSelected changes, because afterwards its
        // position could no longer be found.
        requests.indexOfFirstOrNull { it.id == lastSelected }?.let { notifyItemChanged(it) }
        lastSelected = bookableItem.id
        onClick(bookableItem)
      }
      notifyItemChanged(position)
    }

    holder.itemView.setOnLongClickListener {
      EntityLongClickDialog(RequestBookable(bookableItem),act, hoursRepo,
        onFinished = { action ->
          when(action) {
            EntityLongClickDialog.FinishedAction.Deleted,EntityLongClickDialog.FinishedAction.Copied,
            EntityLongClickDialog.FinishedAction.Finished, EntityLongClickDialog.FinishedAction.QuotationCreateProject ->
              notifyItemChanged(position)
            EntityLongClickDialog.FinishedAction.MultiSelect -> {
              multiSelectController.startActionMode(act)
              // startActionMode may leave action mode off, so the rows are only changed once it is
              // really enabled.
              if(multiSelectController.isActionModeEnabled) {
                // Redrawing the single-highlight row clears it, since rows now read their
                // selection from the controller.
                positionOf(lastSelected)?.let { notifyItemChanged(it) }
                multiSelectController.addSelectedEntries(arrayOf<BookableEntity>(bookable))
                notifyItemChanged(position)
              }
            }
            else -> {}
          }
        })
      // Returning true consumes the long press, so no click follows it.
      true
    }

    holder.bindItem(bookableItem)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding = ListItemBookableBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    return ViewHolder(binding)
  }

  override fun getItemCount() = requests.size

  override fun getItemId(position: Int): Long = requests[position].id.toLong()

  /**
   * Returns null when id is null or when no entry has that id.
   */
  fun positionOf(id: Int?) = requests.indexOfFirstOrNull { it.id == id }
}
