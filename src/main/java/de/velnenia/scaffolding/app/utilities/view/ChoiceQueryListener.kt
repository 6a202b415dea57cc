/*
 * Passes each search query string straight to the choice adapter's search.
 */
package de.velnenia.scaffolding.app.utilities.view

class ChoiceQueryListener(private val adapter: ChoiceAdapter) : (String) -> Unit {
    override fun invoke(query: String) {
        adapter.search(query)
    }
}
