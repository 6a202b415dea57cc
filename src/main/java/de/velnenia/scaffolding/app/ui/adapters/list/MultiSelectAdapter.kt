/*
 * A spinner adapter that lets the user tick several strings at once. The dropdown rows carry
 * checkboxes backed by a position-keyed selection map. Every tap reports the full current
 * selection through onClick, while the closed spinner shows one fixed label.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.show
import org.jetbrains.anko.setTextResource

class MultiSelectAdapter(
    context: Context,
    val items: List<String>,
    val onClick: (List<String>) -> Unit
) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {

    /**
     * Keyed by item position. A missing key counts as unselected, like false.
     */
    internal val selections: MutableMap<Int, Boolean> = mutableMapOf()
    private val inflater = lazy { LayoutInflater.from(context) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            bindItemView(position, convertView, parent)

        val checkBox = view.findViewById<CheckBox>(R.id.nameCheckBox)
        checkBox.show()
        // The state is restored from selections on every call, because convertView may be a
        // recycled row that shows another position's tick.
        checkBox.isChecked = selections[position] == true
        // Toggles the box first, then stores its new state and passes the whole filtered list, not
        // just the changed item, to onClick.
        view.setOnClickListener {
            checkBox.toggle()
            selections[position] = checkBox.isChecked
            onClick(getSelectedItems())
        }

        return view
    }

    /**
     * Keeps the order of items regardless of tap order. For example, items [A,B,C] with selections
     * {2=true, 0=false} gives [C].
     */
    fun getSelectedItems(): List<String> {
        return items.filterIndexed { idx, _ ->
            selections[idx] == true
        }
    }

    /**
     * The collapsed spinner shows the same string resource whatever is selected, reusing
     * convertView when given.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: inflater.value.inflate(
            android.R.layout.simple_list_item_1,
            parent,
            false
        )
        v.findViewById<TextView>(android.R.id.text1).setTextResource(R.string.driverSelectionCoDriver)
        return v
    }

    private fun bindItemView(
        position: Int,
        view: View?,
        parent: ViewGroup
    ): View {
        // Reuses a recycled row when present; otherwise it inflates the checkbox row layout
        // without attaching it to parent.
        val container = (view ?: LayoutInflater.from(context).inflate(
            R.layout.list_item_mutli_co_driver_checkmarks,
            parent,
            false
        ))
        container
            .findViewById<TextView>(R.id.nameTextView)
            .text = getItem(position)
        return container
    }
}
