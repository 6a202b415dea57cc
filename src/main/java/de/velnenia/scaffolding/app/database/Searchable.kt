package de.velnenia.scaffolding.app.database

/**
 * An entry that a search field can match: [searchRepr] is the text searched in.
 */
interface Searchable {
    fun searchRepr(): StringBuilder
}
