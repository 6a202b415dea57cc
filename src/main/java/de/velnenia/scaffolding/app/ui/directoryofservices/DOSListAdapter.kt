/*
 * Shows directory-of-service entries in a RecyclerView, grouped under sticky headers, with
 * optional selection and expandable descriptions. A non-null list item becomes a content row, and
 * a null item becomes a placeholder row. Content rows read and change one selection map that the
 * adapter owns, and getSelected hands a copy of it back to the caller. Expand taps are only passed
 * on through onExpandRowClicked, so the expand state shown always comes from the DosItemUI being
 * bound.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItem
import de.velnenia.scaffolding.app.ui.dialogs.CreateMeasurementDialog
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.inflate
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.toMutableCopy
import de.velnenia.scaffolding.app.utilities.view.multiLineEndEllipsize

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

/**
 * The initial selection may be null, which gives an empty selection; otherwise it is copied into a
 * mutable map that later taps change.
 */
class DOSListAdapter(
    val dosViewType: DOSListViewType,
    selected: Map<String, MeasurementValues?>?,
    val onExpandRowClicked: (String) -> Unit
) : ListAdapter<DosItemUI, RecyclerView.ViewHolder>(DosItemUI.diffCallback),
    StickyRecyclerHeadersAdapter<DOSListAdapter.DOSHeaderVH> {

    companion object ViewTypes {
        const val Placeholder = 2
        const val Content = 1
    }

    init {
        // Stable ids come from getItemId, which hashes each item's string id.
        setHasStableIds(true)
    }

    // Selected service ids mapped to their entered measurements
    private val selected = (selected ?: mapOf()).toMutableCopy()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DOSContentVH) {
            // The Content view type is only assigned when getItem is non-null, so the assertion
            // holds for content holders.
            val dos = getItem(position)!!
            holder.bind(dos, position)
        } else if (holder is DOSPlaceholderVH) {
            holder.bindPlaceholder()
        }
    }

    /**
     * Both view types inflate the same two-line layout and differ only in how they are bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewTypes.Content) {
            val content =
                parent.context.inflate(R.layout.list_item_dynamic_two_lines_check)
            DOSContentVH(content)
        } else {
            val content =
                parent.context.inflate(R.layout.list_item_dynamic_two_lines_check)
            DOSPlaceholderVH(content)
        }
    }

    @SuppressLint("SetTextI18n")
    inner class DOSContentVH(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView =
            view.findViewById<TextView>(R.id.text1)
        private val descriptionView: TextView = view.findViewById(R.id.text2)
        private val iconView: AppCompatImageView =
            view.findViewById<AppCompatImageView>(R.id.imageView_icon).apply {
                loadVectorDrawable(R.drawable.check)
                setTintRes(R.color.greyIcon)
            }
        private val expandView: AppCompatImageView =
            view.findViewById(R.id.expandCollapse)

        private fun addSelection(item: DirectoryOfServiceItem, values: MeasurementValues?, i: Int) {
            // In filter mode values is null, but the id still counts as selected because only the
            // key is checked. Rebinding the row refreshes its check icon and click handler.
            this@DOSListAdapter.selected[item.id] = values
            notifyItemChanged(i)
        }

        private fun bindDescription(ui: DosItemUI) {
            val descriptionText =
                ui.dosItem.longDescription.orNullIfBlank() ?: R.string.noDescription.s()
            descriptionView.text = descriptionText

            // Any other state leaves the ellipsize and maxLines settings as the view already had
            // them.
            when (ui.descriptionExpandState) {
                ExpandState.EXPANDED -> {
                    descriptionView.ellipsize = null
                    descriptionView.maxLines = Int.MAX_VALUE
                    expandView.loadVectorDrawable(R.drawable.collapse_up)
                }
                ExpandState.COLLAPSED -> {
                    expandView.loadVectorDrawable(R.drawable.collapse_down)
                    descriptionView.multiLineEndEllipsize(2)
                }
                else -> {}
            }

            // The callback only reports the id; the adapter does not flip the expand state itself.
            expandView.setOnClickListener {
                onExpandRowClicked(ui.dosItem.id)
            }
        }

        private fun bindSelectionHandler(item: DirectoryOfServiceItem, i: Int) {
            val isSelectable = dosViewType.isSelectable
            if (!isSelectable) {
                iconView.hide()
                return
            }

            // The listener below keeps this value from bind time. It stays correct because every
            // add or remove calls notifyItemChanged, which binds the row again.
            val isSelected = selected.containsKey(item.id)
            this@DOSContentVH.itemView.setOnClickListener {
                // A tap on a selected row always deselects it, whatever the view type, and no
                // dialog opens.
                if (isSelected) {
                    removeSelection(item, i)
                } else {
                    when (dosViewType) {
                        DOSListViewType.MultiSelectFilter -> {
                            addSelection(item, null, i)
                        }
                        else -> {
                            // The item is only added once the dialog returns values. If the dialog
                            // is dismissed without that callback, the row stays unselected.
                            CreateMeasurementDialog.show(
                                it.context,
                                isNameEditable = false,
                                content = item.displayString,
                                measuringUnitKeys = item.measuringUnitKeys
                            ) { values ->
                                addSelection(item, values, i)
                            }
                        }
                    }
                }
            }

            // The check icon is visible only on selected rows of a selectable list.
            iconView.showIf(isSelected)
        }

        private fun removeSelection(
            item: DirectoryOfServiceItem,
            i: Int
        ) {
            this@DOSListAdapter.selected.remove(item.id)
            // Position i is the one captured at bind time and is used to rebind the row.
            notifyItemChanged(i)
        }

        internal fun bind(item: DosItemUI, i: Int) {
            // Binding the selection first hides or shows the icon and sets the click listener
            // before the text is filled in.
            bindSelectionHandler(item.dosItem, i)
            titleView.text = item.dosItem.displayString
            bindDescription(item)
        }
    }

    @SuppressLint("SetTextI18n")
    inner class DOSHeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        private val headerTextView =
            view.findViewById<TextView>(R.id.headerText)

        internal fun bind(headerText: String) {
            headerTextView.text = headerText
        }
    }

    @SuppressLint("SetTextI18n")
    inner class DOSPlaceholderVH(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView =
            view.findViewById<TextView>(R.id.text1)
        private val subtitleView: TextView = view.findViewById(R.id.text2)
        private val iconView: AppCompatImageView =
            view.findViewById<AppCompatImageView>(R.id.imageView_icon).apply {
                loadVectorDrawable(R.drawable.check)
            }

        internal fun bindPlaceholder() {
            iconView.hide()
            // Placeholder rows get no click listener and are marked not clickable, so they cannot
            // be selected.
            itemView.isClickable = false
            titleView.text = "Placeholder"
            subtitleView.text = "Holding things in place"
        }
    }

    /**
     * HEADER STUFF
     */
    override fun onBindHeaderViewHolder(holder: DOSHeaderVH, position: Int) {
        // A null item labels its header with the position number, for example "3".
        val headerText = getItem(position)?.dosItem?.directoryOfServicesName ?: position.toString()
        holder.bind(headerText)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): DOSHeaderVH {
        // The cast below assumes the inflated view already carries RecyclerView.LayoutParams. Only
        // the right margin is changed.
        val headerView =
            parent.context.inflate(R.layout.list_header_text, parent).apply {
                backgroundResource = R.color.grey50
                layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                    rightMargin = dip(4)
                }
            }
        return DOSHeaderVH(headerView)
    }

    /**
     * Neighbouring items with the same directoryOfServicesId share one header. For example, ids 5,
     * 5, 7 give two headers, and null items all fall under header id 0.
     */
    override fun getHeaderId(position: Int): Long = getItem(position)?.dosItem?.directoryOfServicesId ?: 0

    /**
     * A null item or id hashes to 0, so placeholders share that id.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.dosItem?.id.hashCode().toLong()
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) == null) {
            ViewTypes.Placeholder
        } else {
            ViewTypes.Content
        }
    }

    /**
     * Returns a snapshot, so later taps do not change a map the caller already holds.
     */
    internal fun getSelected(): Map<String, MeasurementValues?> {
        return selected.toMap()
    }
}
