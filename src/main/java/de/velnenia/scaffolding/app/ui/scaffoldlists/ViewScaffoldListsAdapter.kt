package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toDate
import de.velnenia.scaffolding.app.utilities.toHumanReadableDate
import de.velnenia.scaffolding.app.utilities.extensions.customView
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ListItemScaffoldBinding

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class ViewScaffoldListsAdapter(
    var scaffolds: List<ScaffoldWrapper> = emptyList(),
    val act: Activity,
    val isSelectable: Boolean = false,
    val clearTop: Boolean = false
) : RecyclerView.Adapter<ViewScaffoldListsAdapter.ViewHolder>(), StickyRecyclerHeadersAdapter<ViewScaffoldListsAdapter.HeaderViewHolder> {

    /**
     * toList() takes a copy, so later changes to the passed list do not show until updateScaffolds
     * is called; `scaffolds` itself is never reassigned here.
     */
    private var visibleScaffolds = scaffolds.toList()
    var showDates = true
    var selectedScaffold: ScaffoldEntry? = null

    init {
        // With stable ids on, getItemId must return the same value for the same entry across
        // updates, or rows lose their state and animations during rebinds.
        setHasStableIds(true)
    }

    fun updateScaffolds(newScaffolds: List<ScaffoldWrapper>) {
        this.visibleScaffolds = newScaffolds.toList()
        // Rebinds every row and header, which also refreshes the positions that click listeners
        // capture at bind time.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            ListItemScaffoldBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun getItemCount() = visibleScaffolds.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val scaffold = visibleScaffolds[position]

        holder.title.text = scaffold.scaffoldEntry.displayedString
        holder.firstSubTitle.text = scaffold.scaffoldEntry.orderNumber
        holder.secondSubTitle.text = scaffold.scaffoldEntry.location
        holder.thirdSubtitle.text = scaffold.scaffoldEntry.description

        bindClickListener(holder, position, scaffold.scaffoldEntry)
        setupLongClickMenu(holder, this, scaffold.scaffoldEntry)

        applySelectedBackground(holder, scaffold.scaffoldEntry)

        holder.bindScaffoldInfo(scaffold.scaffoldEntry)
    }

    override fun getItemId(position: Int): Long {
        // Derived only from the entry id, so an entry keeps its item id when the list is reordered
        // or filtered.
        return visibleScaffolds[position].scaffoldEntry.id.hashCode().toLong()
    }

    override fun getHeaderId(position: Int): Long {
        // Rows on the same server day share one header id, so the list must be ordered by date for
        // each day to get a single header.
        val dateOfRecord = visibleScaffolds[position].scaffoldEntry.date.toDate(DisplayOption.ServerDay)
        return dateOfRecord.millis
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val view = createHeaderView(parent)
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val record = visibleScaffolds[position]

        // Headers are still created per day when dates are off; only their text is hidden, so the
        // grouping stays.
        if (showDates) {
            holder.title.show()
            holder.title.text = record.scaffoldEntry.date.toHumanReadableDate(DisplayOption.ServerDay)
        } else {
            holder.title.hide()
        }
    }

    class ViewHolder(val binding: ListItemScaffoldBinding) : RecyclerView.ViewHolder(binding.root) {
        val root: ConstraintLayout = binding.root
        val title: TextView = binding.title
        val firstSubTitle: TextView = binding.firstSubtitle

        val secondSubTitle: TextView = binding.secondSubtitle
        val thirdSubtitle: TextView = binding.thirdSubtitle

        private val context: Context = root.context

        fun bindScaffoldInfo(scaffoldEntry: ScaffoldEntry) {
            // Step 1: Prepare all possible pieces of content.
            val linkedWosText = context.getString(R.string.listItemScaffoldLinkedWosCount, scaffoldEntry.workingOrdersLinkedCount)
            // Both strings are built up front even when the case below uses neither.
            val totalHoursText = context.getString(R.string.listItemScaffoldTotalHours, scaffoldEntry.approvedHours)

            // Step 2: Determine the final text and visibility based on business logic.
            val hasLinkedWos = scaffoldEntry.workingOrdersLinkedCount > 0
            // Any non-empty approvedHours counts as recorded hours, whatever its content.
            val hasHours = scaffoldEntry.approvedHours.isNotEmpty()

            // With two linked orders and hours present, both formatted strings are joined by " •
            // "; with neither, the text is empty.
            val finalInfoText = when {
                // Case 1: The scaffold is linked to work orders AND has hours recorded.
                hasLinkedWos && hasHours -> "$linkedWosText • $totalHoursText"
                // Case 2: The scaffold has NO linked work orders, but HAS hours recorded directly.
                !hasLinkedWos && hasHours -> totalHoursText
                // Case 3 : The scaffold IS linked to work orders but has NO hours recorded.
                hasLinkedWos && !hasHours -> linkedWosText

                else -> ""
            }

            // Step 3: Apply the logic to the UI component.
            binding.info.text = finalInfoText
            // An empty result hides the info line so it takes no space in the row.
            binding.info.hideIf(finalInfoText.isBlank())
        }

    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Must match the id given to the text view in createHeaderView, or this lookup finds
         * nothing.
         */
        val title: TextView = view.findViewById(R.id.textView)
    }

    // --- Programmatically created view for date header ---

    private fun createHeaderView(parent: ViewGroup): View = parent.context.verticalLayout {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        gravity = Gravity.CENTER_VERTICAL
        verticalPadding = dip(8)
        backgroundResource = R.color.white
        bodyRegular(Color.Accent) {
            // HeaderViewHolder finds the title through this id.
            id = R.id.textView
        }.lparams {
            horizontalMargin = dip(16)
        }
    }


    companion object {
        /**
         * Binds the click listener for a row.
         * If in selectable mode, it updates the visual selection state.
         * Otherwise, it navigates to the scaffold's detail view.
         */
        private fun ViewScaffoldListsAdapter.bindClickListener(
            holder: ViewHolder,
            position: Int,
            entry: ScaffoldEntry
        ) {
            // Set again on every bind, so position and entry always belong to the row's latest
            // binding.
            holder.root.makeClickableWithRipple {
                if (isSelectable) {
                    // Find the index of the previously selected item to update its background.
                    val previousSelectedIndex = visibleScaffolds.indexOfFirst { it.scaffoldEntry == selectedScaffold }
                    notifyItemChanged(previousSelectedIndex) // Update old item to remove highlight.

                    selectedScaffold = entry

                    // The position was captured at bind time and stays valid because every data
                    // change rebinds all rows.
                    notifyItemChanged(position) // Update the newly selected item.
                } else {
                    // If not selectable, start the detail activity.
                    startAs(act, ActivityState.ViewScaffoldDetailState(ActivityState.ScaffoldDetailParams(entry.relKeys, entry.generateId(), clearTop)))
                }
            }
        }

        /**
         * Sets up the long-click listener to show a context menu (dialog).
         */
        private fun setupLongClickMenu(
            holder: ViewHolder,
            adapter: ViewScaffoldListsAdapter,
            entry: ScaffoldEntry
        ) {
            holder.root.setOnLongClickListener {
                // A new dialog is built for each long click, each with listeners bound to this
                // entry.
                val dialog = MaterialDialog.Builder(adapter.act)
                    .title(R.string.editScaffoldDialogTitle)
                    .customView(R.layout.dialog_scaffold_long_click)
                    .build()

                // Get the custom view container from the dialog.
                dialog.customView?.let { customView ->
                    // Find the view for the first option and set its click listener.
                    customView.findViewById<View>(R.id.editScaffoldAction).setOnClickListener {
                        // User wants to edit the scaffold.
                        startAs(adapter.act, ActivityState.EditScaffoldState(entry.ktr, entry.generateId()))
                        // Dismissed after the activity is started so the dialog does not stay over
                        // the list.
                        dialog.dismissSafe()
                    }

                    // Find the view for the second option and set its click listener.
                    val createFromScaffoldAction: View = customView.findViewById(R.id.createFromScaffoldAction)
                    // The customer name is looked up from entry.ktr only when this option is
                    // tapped, not when the row is bound.
                    createFromScaffoldAction.setOnClickListener {
                        // User wants to create a new work order from the scaffold.
                        // We directly start the activity, passing all necessary info.
                        adapter.act.startActivityForResult<CreateWorkingOrderActivity>(
                            RequestCodes.CreateWorkingOrderActivity,
                            "customer" to customerOrProjectName(entry.ktr),
                            "project" to entry.ktr,
                            "linkedScaffoldId" to entry.intnr
                        )
                        // Dismissed after the start request, as in the edit option.
                        dialog.dismissSafe()
                    }
                }

                dialog.show() // Show the dialog to the user.
                true // Consume the long click event so it doesn't trigger other actions.
            }
        }

        /**
         * Returns the customer name of the project, falling back to the project name,
         * or an empty string if neither is available.
         */
        private fun customerOrProjectName(ktr: Long): String {
            val project = ProjectEntry.fetchById(ktr)
            // A blank customer name falls back to the project name; a missing project or null name
            // gives "". The project name is used even if blank.
            return project?.customerName?.orNullIfBlank() ?: project?.name ?: ""
        }

        /**
         * Applies a visual style to the row if it is currently selected.
         * This is used in selectable mode to highlight the chosen item.
         * Otherwise, it applies the default background press ripple.
         */
        private fun ViewScaffoldListsAdapter.applySelectedBackground(
            holder: ViewHolder,
            entry: ScaffoldEntry
        ) {
            // Both branches set a background because row views are recycled and could keep a
            // highlight from an earlier entry. With no selection, selectedScaffold is null and no
            // row matches.
            if (entry == selectedScaffold) {
                // If this is the selected item, give it a highlighted background.
                holder.root.backgroundResource = R.color.row_selected_soft
            } else {
                // Otherwise, ensure it has the default background so stale highlights are removed.
                holder.root.backgroundResource = R.drawable.ripple
            }
        }


    }
}
