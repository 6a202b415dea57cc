/*
 * Shows a dialog that lists anchors in a RecyclerView and hands the resulting list back through
 * onConfirmed. The user can add a row through TypeSeekDialog, edit a row by tapping it, and delete
 * a row with its image button. showAnchorDialog builds one adapter and the dialog, and the helper
 * methods wire the adapter's three callbacks and the plus button to that same adapter. The
 * adapter's items list is the shared state that the dialog buttons read. Every add, edit or delete
 * notifies the RecyclerView and then reports the new count, so the title follows it, while
 * isEditable toggles the rows, the delete buttons and the plus button.
 */
package app.anchor.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.anchor.Anchor
import app.anchor.AnchorType
import app.anchor.Anchors
import app.res.AppResources
import app.ui.binding.ImageButtonTextBinding
import app.ui.binding.RecyclerButtonBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.neutralButton
import app.ui.ext.getStringFromHolder
import app.ui.ext.toggleEnabled
import app.ui.ext.toggleVisibility

object AnchorDialogs {

    /**
     * onConfirmed receives the current adapter items wrapped with rowHeight, plus a flag that is
     * false from the OK button and true from the cancel button.
     */
    fun showAnchorDialog(
        activity: Activity,
        rowHeight: Int,
        types: Set<AnchorType>,
        isEditable: Boolean,
        existingAnchors: Anchors?,
        onConfirmed: (Anchors, Boolean) -> Unit
    ) {
        val recyclerBinding = RecyclerButtonBinding.inflate(activity.layoutInflater)

        // Keeps only anchors whose type id matches one in types and swaps in that matching
        // AnchorType instance; anchors with an unknown id are dropped, and a null existingAnchors
        // gives an empty list. Example: anchors of types A, B and C with types holding A and C
        // give two rows.
        val initialItems = existingAnchors
            ?.anchors
            ?.mapNotNull { anchor ->
                types
                    .find { it.id == anchor.type.id }
                    ?.let { updatedType ->
                        anchor.copy(type = updatedType)
                    }
            }
            .orEmpty()

        // Counted from the unfiltered list, so if one of three anchors is dropped above, the title
        // reads 3 while two rows show, until the first add, edit or delete reports the adapter
        // size.
        val initialCount = existingAnchors?.anchors?.size ?: 0

        val adapter = AnchorAdapter(initialItems, isEditable)
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(AppResources.anchorsTitleFormat, initialCount))
            .setView(recyclerBinding.root)
            .apply {
                // Both buttons read adapter.items when clicked, so they see every change made in
                // the list while the dialog was open.
                setPositiveButton(android.R.string.ok) { _, _ ->
                    // Only confirms when the dialog is read-only
                    if(!isEditable) {
                        onConfirmed(
                            Anchors(adapter.items, rowHeight),
                            false
                        )
                    }
                }
                // Cancel still passes the edited list, marked with true.
                setNegativeButton(AppResources.cancelButton) { _, _ ->
                    onConfirmed(
                        Anchors(adapter.items, rowHeight),
                        true
                    )
                }
            }
            .create()
        // The callbacks need the created dialog to update its title, so wiring comes after
        // create(); all three calls share the same adapter.
        bindAdapter(adapter, recyclerBinding)
        bindAdapterCallbacks(adapter, dialog, activity, rowHeight, types)
        setupPlusButton(activity, rowHeight, types, adapter, recyclerBinding, isEditable)

        // Runs once the dialog is shown, when its buttons have been created.
        dialog.setOnShowListener {
            dialog.neutralButton.toggleEnabled(isEditable)
        }
        dialog.show()
    }

    private fun bindAdapterCallbacks(
        adapter: AnchorAdapter,
        dialog: AlertDialog,
        activity: Activity,
        rowHeight: Int,
        anchorTypes: Set<AnchorType>
    ) {
        // Tapping a row opens TypeSeekDialog with that anchor; a delete goes through replaceAnchor
        // with null, which removes the row.
        adapter.onAnchorClicked = { anchor ->
            startAnchorEdit(
                activity,
                rowHeight,
                anchorTypes,
                adapter,
                anchor
            )
        }
        adapter.onItemCountChanged = { setDialogTitle(it, dialog) }
        adapter.onAnchorDeleted = { anchor ->
            adapter.replaceAnchor(anchor, null)
        }
    }

    private fun bindAdapter(adapter: AnchorAdapter, recyclerBinding: RecyclerButtonBinding) {
        recyclerBinding.recyclerView.adapter = adapter
    }

    private fun setupPlusButton(
        activity: Activity,
        rowHeight: Int,
        anchorTypes: Set<AnchorType>,
        adapter: AnchorAdapter,
        recyclerBinding: RecyclerButtonBinding,
        enable: Boolean
    ) {
        recyclerBinding.actionButton.toggleEnabled(enable)
        recyclerBinding.actionButton.setOnClickListener {
            // Called with no existing anchor; a null result adds nothing, otherwise the anchor is
            // appended to the end of the list.
            TypeSeekDialog.show(
                activity,
                rowHeight,
                anchorTypes,
                null
            ) { newAnchor ->
                newAnchor?.let {
                    adapter.addAnchor(newAnchor)
                }
            }
        }
    }

    private class AnchorAdapter(
        anchors: List<Anchor>,
        private val isEditable: Boolean
    ) : RecyclerView.Adapter<AnchorAdapter.AnchorViewHolder>() {

        var onAnchorClicked: (Anchor) -> Unit = {}
        var onItemCountChanged: (Int) -> Unit = {}
        var onAnchorDeleted: (Anchor) -> Unit = {}

        /**
         * Copied into a mutable list that the adapter edits in place.
         */
        val items: MutableList<Anchor> = anchors.toMutableList()

        fun addAnchor(anchor: Anchor) {
            items.add(anchor)
            // The index is taken after the add, so a third item is reported as inserted at index
            // 2.
            notifyItemInserted(items.lastIndex)
            onItemCountChanged.invoke(items.size)
        }

        /**
         * Finds the first anchor equal to the given one; a null replacement removes that row and
         * shifts later rows up, otherwise the row is replaced in place. The count callback fires
         * in both cases.
         */
        fun replaceAnchor(anchor: Anchor, new: Anchor?) {
            val index = items.indexOf(anchor)
            if (new == null) {
                items.removeAt(index)
                notifyItemRemoved(index)
            } else {
                items[index] = new
                notifyItemChanged(index)
            }
            onItemCountChanged.invoke(items.size)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AnchorViewHolder {
            val binding = ImageButtonTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // Holders keep the callback values current at their creation, so assigning new
            // callbacks later would not reach holders already created.
            return AnchorViewHolder(binding, onAnchorClicked, onAnchorDeleted)
        }

        override fun onBindViewHolder(holder: AnchorViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class AnchorViewHolder(
            private val binding: ImageButtonTextBinding,
            private val onAnchorClicked: (Anchor) -> Unit,
            private val onAnchorDeleted: (Anchor) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Listeners are set again on each bind because a holder is reused for different rows.
             */
            fun bind(anchor: Anchor) {
                binding.subtitleText.text = anchor.type.name
                binding.imageButton.setOnClickListener {
                    onAnchorDeleted.invoke(anchor)
                }
                binding.imageButton.toggleVisibility(isEditable)

                val context = itemView.context
                // The title combines the anchor's ratio with its check label, which needs the item
                // view's context.
                binding.titleText.text = getStringFromHolder(
                    AppResources.anchorLabelFormat,
                    anchor.ratio(),
                    anchor.checkLabel(context)
                )
                binding.root.setOnClickListener {
                    onAnchorClicked.invoke(anchor)
                }
                binding.root.toggleEnabled(isEditable)
            }
        }
    }

    /**
     * A null result from the picker deletes the anchor, since replaceAnchor treats null as a
     * removal.
     */
    private fun startAnchorEdit(
        activity: Activity,
        rowHeight: Int,
        anchorTypes: Set<AnchorType>,
        adapter: AnchorAdapter,
        anchor: Anchor
    ) {
        TypeSeekDialog.show(
            activity,
            rowHeight,
            anchorTypes,
            anchor
        ) { replacement ->
            adapter.replaceAnchor(anchor, replacement)
        }
    }

    /**
     * Uses the same format string as the initial title, so the count is shown the same way after
     * each change.
     */
    private fun setDialogTitle(count: Int, dialog: AlertDialog) {
        dialog.setTitle(dialog.context.getString(AppResources.anchorsTitleFormat, count))
    }
}
