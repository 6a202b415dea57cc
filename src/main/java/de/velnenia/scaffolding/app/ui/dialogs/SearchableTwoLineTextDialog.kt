/*
 * Shows a searchable single-choice dialog whose rows have two text lines, and reports the chosen
 * item through a callback when the select button is pressed. The init block configures a
 * MaterialDialog builder. The companion's createDialog then builds it, captures the positive
 * button, fills the RecyclerView with a FilterableTwoTextAdapter and connects the filter EditText
 * to that adapter's query. The selected field holds the whole selection state: list taps change it
 * through setSelected, which also decides whether the positive button is enabled.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.MDButton
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard

class SearchableTwoLineTextDialog<T> constructor(
        act: Context,
        title: String,
        items: List<SearchableTwoLineItem<out T>>,
        selected: T? = null,
        private val allowEmptySelection: Boolean = false,
        onSelected: (SelectionResult<out T>) -> Unit
) {
    /**
     * Starts null. The constructor's selected argument reaches this field only through setupList,
     * and the positive callback reads the field when the button is pressed, not at construction.
     */
    private var selected: T? = null
    private lateinit var positiveButton: MDButton
    private lateinit var dialogAdapter: FilterableTwoTextAdapter<T>

    constructor(
            act: Context,
            titleRes: Int,
            items: List<SearchableTwoLineItem<out T>>,
            selected: T? = null,
            allowEmptySelection: Boolean = false,
            onSelected: (SelectionResult<out T>) -> Unit
    ) : this(act, getAppString(titleRes), items, selected, allowEmptySelection, onSelected)

    init {
        MaterialDialog.Builder(act)
                .title(title)
                .customView(R.layout.dialog_filter_recyclerview, false)
                .negativeText(R.string.cancel)
                .onPositive_(R.string.select) { _ ->
                    onSelected(SelectionResult(this.selected))
                }
                .createDialog(this, selected, items, act)

    }

    companion object {
        private fun <T> MaterialDialog.Builder.createDialog(
                dialog: SearchableTwoLineTextDialog<T>,
                selected: T?,
                list: List<SearchableTwoLineItem<out T>>,
                context: Context)
                : MaterialDialog {
            val materialDialog = build()

            // This must come before setupList, because setSelected calls updatePositiveButton,
            // which reads the lateinit positiveButton and would throw if it were not yet assigned.
            dialog.positiveButton = materialDialog.getActionButton(DialogAction.POSITIVE)

            // customView is non-null here because the builder set
            // R.layout.dialog_filter_recyclerview as the custom view.
            val recyclerView = materialDialog.customView!!.findViewById<RecyclerView>(R.id.recyclerView)
            val text = materialDialog.customView!!.findViewById<EditText>(R.id.editText_filter)

            setupList(dialog, selected, list, context, recyclerView)
            setupFilterInput(dialog, text)

            dialog.updatePositiveButton()

            materialDialog.show()
            return materialDialog
        }

        private fun <T> setupList(
                dialog: SearchableTwoLineTextDialog<T>,
                selected: T?,
                list: List<SearchableTwoLineItem<out T>>,
                context: Context,
                recyclerView: RecyclerView
        ) {
            dialog.setSelected(selected)

            // isSelected marks only rows equal to the initial selection. Later taps change the
            // selected field, not these Content values.
            val listItems = list.map {
                FilterableTextAdapter.Content(
                        text = it.firstLine,
                        text2 = it.secondLine,
                        item = it.item,
                        isSelected = it.item == selected
                )
            }
            recyclerView.layoutManager = LinearLayoutManager(context)
            dialog.dialogAdapter = FilterableTwoTextAdapter(listItems, clickListener = {
                recyclerView.hideSoftKeyboard()
                // Tapping the already selected item clears the selection
                dialog.setSelected(
                        if (dialog.selected == it.item) {
                            null
                        } else {
                            it.item
                        })
            })

            recyclerView.adapter = dialog.dialogAdapter
        }

        private fun <T> setupFilterInput(
                dialog: SearchableTwoLineTextDialog<T>,
                filterInput: EditText
        ) {
            // This runs after setupList, so dialogAdapter is already initialized whenever the
            // filter text changes.
            filterInput.onTextChanged { dialog.dialogAdapter.setQuery(it) }
        }
    }

    private fun setSelected(value: T?) {
        this.selected = value
        updatePositiveButton()
    }

    private fun updatePositiveButton() {
        // Example: with allowEmptySelection false, tapping the selected row sets selected to null
        // and disables the button. With it true, the button stays enabled, and pressing it passes
        // a SelectionResult holding null.
        positiveButton.isEnabled = allowEmptySelection || selected != null
    }
}
