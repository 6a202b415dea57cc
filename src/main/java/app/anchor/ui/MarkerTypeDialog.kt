/*
 * Builds and shows a modal dialog for choosing markers that apply to one grid position, plus a
 * scope for the choice. show filters the marker types and groups them under headline headers. It
 * then wires the OK handler, the title counter and the scope dropdown before showing the dialog.
 * The adapter's selection callback keeps the title count current. The OK handler maps the dropdown
 * text back to a SelectionScope by its index.
 */
package app.anchor.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import app.board.Marker
import app.grid.MarkerKey
import app.res.R
import app.ui.binding.TextInputRecyclerBinding
import app.ui.ext.neutralButton
import app.ui.ext.textValue
import app.ui.ext.toggleEnabled
import app.ui.ext.toggleVisibility
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import selectable.ListItem
import selectable.SelectableAdapter

object MarkerTypeDialog {
    fun show(
        activity: Activity,
        markerTypes: Set<Marker>,
        key: MarkerKey,
        isMultiSelect: Boolean,
        numberGridStripes: Int,
        sheetMarkers: List<Marker>?,
        onPicked: (List<Marker>, SelectionScope) -> Unit
    ) {
        val binding = TextInputRecyclerBinding.inflate(activity.layoutInflater)
        val availableScopes = SelectionScope.values()
        val scopeItems = availableScopes.map { scope ->
            when (scope) {
                // For row 3 with 10 stripes, the label is formatted with 10 - (3 + 1) = 6, the
                // stripes above that row; FromLayerUpwards uses the same count.
                SelectionScope.ForColumnUpwards -> activity.getString(
                    scope.labelRes,
                    numberGridStripes - (key.rowColumn.row + 1)
                )
                SelectionScope.FromLayerUpwards -> activity.getString(
                    scope.labelRes,
                    numberGridStripes - (key.rowColumn.row + 1)
                )
                else -> activity.getString(scope.labelRes)
            }
        }

        // A null sheetMarkers list means nothing starts selected; the size of this list also seeds
        // the title count.
        val preSelected = sheetMarkers.orEmpty()
        // groupBy keeps the sorted order, so groups appear alphabetically by headline. Each group
        // is its header followed by its markers, and a marker starts selected if it is already on
        // the sheet.
        val typeList = markerTypes
            .filter { it.applicableOrigin.contains(key.position) }
            .sortedBy { it.headline }
            .groupBy { it.headline }
            .flatMap { (category, items) ->
                listOfNotNull(ListItem.createHeader<Marker>(category)) +
                items.map { ListItem.SelectableItem(it, preSelected.contains(it), Marker::name) }
            }

        val adapter = SelectableAdapter(typeList, isMultiSelect)
        // Not cancelable, so only the buttons close it.
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(buildTitle(activity, preSelected.size))
            .setCancelable(false)
            .setView(binding.root)
            .setPositiveButton(android.R.string.ok, confirmSelection(isMultiSelect, adapter, availableScopes, scopeItems, binding, onPicked))
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .create()

        setAdapter(adapter, binding)
        attachCountListener(adapter, dialog)
        setupApplyTo(scopeItems, binding, isMultiSelect)
        // Buttons exist only once the dialog is showing, so the neutral button's visibility is set
        // in the show listener.
        dialog.setOnShowListener { dialog.neutralButton.toggleVisibility(isMultiSelect) }
        dialog.show()
    }

    private fun confirmSelection(
        isMultiSelect: Boolean,
        adapter: SelectableAdapter<Marker>,
        availableScopes: Array<SelectionScope>,
        scopeItems: List<String>,
        binding: TextInputRecyclerBinding,
        onPicked: (List<Marker>, SelectionScope) -> Unit
    ): (dialog: DialogInterface, which: Int) -> Unit {
        // The scope is found by the index of the dropdown text in scopeItems, which lines up with
        // availableScopes because both follow values() order. onPicked runs only when
        // isMultiSelect is false.
        return { _, _ ->
            if (!isMultiSelect) {
                onPicked(
                    adapter.selectedItems,
                    availableScopes[scopeItems.indexOf(binding.inputLayout.textValue)]
                )
            }
        }
    }

    private fun buildTitle(context: Context, count: Int): String =
        context.getString(R.string.mm_dialog_markers_title, count)

    private fun attachCountListener(adapter: SelectableAdapter<Marker>, dialog: AlertDialog) {
        adapter.onItemSelected = { count -> dialog.setTitle(buildTitle(dialog.context, count)) }
    }

    private fun setAdapter(adapter: SelectableAdapter<Marker>, binding: TextInputRecyclerBinding) {
        binding.recyclerView.adapter = adapter
    }

    private fun setupApplyTo(
        scopeItems: List<String>,
        binding: TextInputRecyclerBinding,
        isMultiSelect: Boolean
    ) {
        val context = binding.root.context
        // setText with filter false shows the first scope without narrowing the list to it. The
        // field is enabled only in multi-select mode, so in single-select the scope stays
        // values()[0].
        val adapter = ArrayAdapter(context, R.layout.dropdown_item, scopeItems)
        (binding.inputLayout.editText as? AutoCompleteTextView)?.setAdapter(adapter)
        (binding.inputLayout.editText as? AutoCompleteTextView)?.setText(scopeItems[0], false)
        binding.inputLayout.toggleEnabled(isMultiSelect)
    }
}
