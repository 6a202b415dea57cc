/*
 * Shows a searchable list of contacts: the full list is kept unchanged, a filtered copy backs
 * every row, and each row binds the contact's name and first phone number and passes the contact
 * to onClick when tapped.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.tamir7.contacts.Contact
import de.velnenia.scaffolding.R

class Adapter(
    private val contacts: List<Contact>,
    private val onClick: (Contact) -> Unit
) : RecyclerView.Adapter<Adapter.VH>() {
    
    private var filteredContacts = contacts.toList()
    
    fun onSearched(query: String) {
        // An empty query matches every name, since any string contains "", so the full list comes
        // back; "ANN" matches "Joanne" because case is ignored.
        filteredContacts = contacts.filter { 
            it.displayName.contains(query, ignoreCase = true)
        }
        // The whole list is rebound because the filtered list is replaced, not changed item by
        // item.
        notifyDataSetChanged()
    }
    
    override fun onBindViewHolder(holder: VH, position: Int) {
        val contact = filteredContacts[position]
        holder.name.text = contact.displayName
        holder.phone.text = contact.phoneNumbers.first().number
        holder.view.setOnClickListener { onClick(contact) }
    }
    
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.avatar_double_line_text, parent, false)
        return VH(view)
    }
    
    override fun getItemCount() = filteredContacts.size
    
    class VH(val view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.textView_text)!!
        val phone: TextView = view.findViewById<TextView>(R.id.subText)!!
    }
}
