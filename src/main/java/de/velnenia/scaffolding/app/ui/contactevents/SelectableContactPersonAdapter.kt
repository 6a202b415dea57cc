/*
 * Lists contact persons in a RecyclerView and lets the user tick any number of them, keeping the
 * choice as a list of ids. Searching narrows visibleItems, while the selection and the stable item
 * ids are keyed by entry id, so ticks survive filtering and reappear when the query widens again.
 * Each tap and each setSelection call reports the new selection count through onSelectionChanged.
 * Rows show name, job title and organization, with an italic placeholder for blank fields.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setStyledText
import de.velnenia.scaffolding.app.utilities.extensions.show

class SelectableContactPersonAdapter(
		private val items: List<ContactPersonEntry>,
		initialSelection: List<String> = listOf(),
		private val onSelectionChanged: (Int) -> Unit
) : RecyclerView.Adapter<SelectableContactPersonAdapter.VH>() {
	/**
	 * Taken from the RecyclerView on attach; onBindViewHolder reads it for background colours, so
	 * binding must happen after attachment.
	 */
	private lateinit var context: Context
	
	init {
		// Item ids come from getItemId, derived from each entry's id, so rows keep their identity
		// when the visible list is filtered.
		setHasStableIds(true)
	}
	
	private var visibleItems: List<ContactPersonEntry> = this.items
	
	/**
	 * Public and mutable; holds entry ids, not positions, and may contain ids of rows that are
	 * currently filtered out.
	 */
	val selection: MutableList<String> = initialSelection.toMutableList()
	
	
	/**
	 * A blank organization, empty or whitespace only, is shown as the localized not-set text in
	 * italics instead of an empty line.
	 */
	private fun bindOrganization(vh: VH, entry: ContactPersonEntry) {
		val org = entry.organization
		if (org.isBlank())
			vh.organization.setStyledText(getAppString(R.string.notSet), Typeface.ITALIC)
		else
			vh.organization.setStyledText(org)
	}
	
	private fun bindProfession(vh: VH, entry: ContactPersonEntry) {
		val profession = entry.jobTitle
		if (profession.isBlank())
			vh.profession.setStyledText(getAppString(R.string.notSet), Typeface.ITALIC)
		else
			vh.profession.setStyledText(profession)
	}
	
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		context = recyclerView.context
	}
	
	fun onSearched(query: String) {
		// Always filters the full items list, not the previous result, so widening a query brings
		// rows back; the whole list is then redrawn.
		visibleItems = items.filterBySearch(query) { searchRepr() }
		notifyDataSetChanged()
	}
	
	/**
	 * Replaces rather than merges: with selection [a, b], setSelection([c]) leaves [c] and the
	 * callback receives 1.
	 */
	fun setSelection(ids: List<String>) {
		selection.clear()
		selection.addAll(ids)
		onSelectionChanged(selection.size)
		notifyDataSetChanged()
	}
	
	override fun onBindViewHolder(holder: VH, position: Int) {
		val entry = visibleItems[position]
		
		holder.name.text = entry.combinedName
		bindProfession(holder, entry)
		bindOrganization(holder, entry)
		
		
		if (entry.id in selection) {
			holder.icon.setImageResource(R.drawable.check)
			holder.icon.show()
			holder.itemView.setBackgroundColor(context.getColorRes(R.color.row_selected))
		}
		else {
			// Resource id 0 clears the check image so that a recycled holder does not keep it.
			holder.icon.setImageResource(0)
			holder.icon.hide()
			holder.itemView.setBackgroundColor(context.getColorRes(R.color.transparent))
			// switch back to the ripple background after a short delay
			holder.itemView.postDelayed({ applyRipple(holder) }, 100)
		}
		
		// Toggles membership by id: with selection [a, b], tapping row b leaves [a] and reports 1.
		// Only this row is rebound, through the position captured at bind time.
		holder.itemView.setOnClickListener {
			if (entry.id in selection) {
				selection.remove(entry.id)
			}
			else selection.add(entry.id)
			
			onSelectionChanged(selection.size)
			notifyItemChanged(position)
		}
	}
	
	private fun applyRipple(holder: VH) {
		holder.itemView.setBackgroundResource(R.drawable.ripple)
	}
	
	open class VH(view: View) : RecyclerView.ViewHolder(view) {
		val name: TextView = view.findViewById(R.id.textView_text)
		val profession: TextView = view.findViewById(R.id.text1)
		val organization: TextView = view.findViewById(R.id.text2)
		val icon: ImageView = view.findViewById(R.id.imageView_icon)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
		val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// attachToRoot is false because the RecyclerView adds the row view itself.
		return VH(inflater.inflate(R.layout.avatar_triple_line_text, parent, false))
	}
	
	override fun getItemCount() = visibleItems.size
	
	/**
	 * The id's String hashCode widened to Long, so it depends only on the entry id and not on the
	 * row's position.
	 */
	override fun getItemId(position: Int) = visibleItems[position].id.hashCode().toLong()
}
