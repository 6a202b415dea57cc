package de.velnenia.scaffolding.app.utilities.extensions

import androidx.appcompat.widget.SearchView

/**
 * Listen to [setOnQueryTextListener] with only registering the [SearchView.OnQueryTextListener.onQueryTextChange]
 * and [Unit] as a return value.
 */
fun SearchView.onQueryListener(onQueryChanged: (String) -> Unit) {
    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        // Returning true consumes the submit, so SearchView skips its default action.
        override fun onQueryTextSubmit(query: String?): Boolean {
            clearFocus()
            return true
        }

        override fun onQueryTextChange(query: String?): Boolean {
            query?.let { onQueryChanged(it) }
            // false lets SearchView still show suggestions. Null queries are ignored.
            return false
        }
    })
}
