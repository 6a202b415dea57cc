/*
 * Shows contact persons in a RecyclerView, keeping the full list next to a filtered list that the
 * rows are drawn from. onSearched rebuilds the filtered list from the full one by searchRepr.
 * remove drops an entry from both lists, so it stays gone after a later search. Each row binds
 * through ViewHolder, which hides blank fields. A tap goes to handleClick only when the person has
 * interactive contact data, otherwise it shows a snackbar, and a long press goes to
 * handleLongClick.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ListItemContactPersonBinding

class ContactPersonAdapter(
  var contactPersons: List<ContactPersonEntry>,
  val act: AppCompatActivity
) :
  RecyclerView.Adapter<ContactPersonAdapter.ViewHolder>() {

  /**
   * Starts as a copy of all entries, so every person shows until the first search.
   */
  private var filteredContactPersons = contactPersons.toList()

  override fun getItemCount() = filteredContactPersons.size

  fun onSearched(query: String) {
    // Always filters the full list, so a shorter query widens the results again.
    filteredContactPersons =
      contactPersons.filterBySearch(query, ContactPersonEntry::searchRepr)
    notifyDataSetChanged()
  }

  fun remove(contactPerson: ContactPersonEntry) {
    // Minus removes only the first equal entry. Both lists are updated so the row neither shows
    // now nor returns on the next search.
    contactPersons = contactPersons - contactPerson
    filteredContactPersons = filteredContactPersons - contactPerson
    // Rebinds every row, since the removed row's position is not tracked.
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The position indexes the filtered list, not contactPersons.
    val contactPerson = filteredContactPersons[position]

    holder.bindView(contactPerson)
    // Listeners are set again on each bind because holders are reused, so each closure captures
    // the current row's entry.
    holder.itemView.setOnClickListener {
      if (contactPerson.hasInteractiveContactData())
        handleClick(this, contactPerson)
      else act.showSnackbar(R.string.noInteractiveContactData, arrayOf(contactPerson.combinedName))
    }
    holder.itemView.setOnLongClickListener {
      handleLongClick(this, contactPerson)
      // Returning true consumes the long press, so no normal click follows it.
      true
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val binding = ListItemContactPersonBinding.inflate(inflater, parent, false)

    return ViewHolder(
      binding
    )
  }

  class ViewHolder(private val binding: ListItemContactPersonBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindView(
      contactPerson: ContactPersonEntry
    ) {
      binding.root.makeClickableWithRipple()
      // Drops the empty parentheses when no organization is given
      binding.title.text =
        "${contactPerson.combinedName} (${contactPerson.organization})".removeSuffix("()")

      // The show call in the else branch matters because a recycled holder may still be hidden
      // from an earlier row.
      if (contactPerson.phone.isBlank()) binding.phone.hide() else {
        binding.phone.text = contactPerson.phone
        binding.phone.show()
      }
      if (contactPerson.cell.isBlank()) binding.cell.hide() else {
        binding.cell.text = contactPerson.cell
        binding.cell.show()
      }
      if (contactPerson.fax.isBlank()) binding.fax.hide() else {
        // The fax number gets a localized label prefix, for example "Fax: 12345".
        binding.fax.text = "${R.string.fax.s()}: ${contactPerson.fax}"
        binding.fax.show()
      }

      if (contactPerson.email.isBlank()) binding.email.hide() else {
        binding.email.text = contactPerson.email
        binding.email.show()
      }

      val combinedAddress = contactPerson.combinedAddress
      if (combinedAddress.isBlank()) binding.address.hide() else {
        binding.address.text = combinedAddress
        binding.address.show()
      }
    }
  }
}
