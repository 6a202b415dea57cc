/*
 * Shows schema entries in the platform's two-line list item and reports the id of a tapped entry
 * to the callback. updateData replaces the whole list and redraws every row, so callers pass the
 * complete current set each time. The adapter fills its own list from the one passed in, so later
 * changes to the caller's list only show after the next updateData call.
 */
package de.velnenia.scaffolding.app.ui.documentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.utilities.extensions.showIf

/**
 * The documentation schemas one can fill in, name over description; a tap hands the schema id on.
 */
class SchemaListAdapter(
    private val ctx: Context,
    private val onSchemaClicked: (Long) -> Unit
) : RecyclerView.Adapter<SchemaListAdapter.VH>() {

    private val schemas = mutableListOf<DynamicDocumentationSchemaEntry>()

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val description: TextView = view.findViewById(android.R.id.text2)
    }

    fun updateData(newSchemas: List<DynamicDocumentationSchemaEntry>) {
        schemas.clear()
        schemas.addAll(newSchemas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val schema = schemas[position]
        holder.name.text = schema.name
        holder.description.text = schema.description
        // A blank description hides the second line, so a schema without one shows only its name.
        holder.description.showIf(schema.description.isNotBlank())
        // The listener captures the entry bound at this moment; rebinding a recycled row replaces
        // the listener, so the row reports the schema it currently shows.
        holder.itemView.setOnClickListener { onSchemaClicked(schema.id) }
    }

    override fun getItemCount(): Int = schemas.size
}
