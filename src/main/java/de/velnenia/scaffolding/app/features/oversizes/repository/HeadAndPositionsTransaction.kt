/*
 * Stores a head entry and its positions using the server's responses to posting them. The head
 * response maps the passed entry, and each item response maps that result's position at the same
 * index. The rebuilt head and its positions are then written in one transaction.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizeHeadPostResponse
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizeItemPostResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm

class HeadAndPositionsTransaction(private val headResponse: ApiResponse<*>, private val headEntry: OversizesHeadEntry, private val itemsResponse: ApiResponse<*>): Realm.Transaction {
    override fun execute(realm: Realm) {
        // Both responses must be Success, because any other ApiResponse fails the cast and aborts
        // the transaction.
        val headEntry = (headResponse as ApiResponse.Success<OversizeHeadPostResponse>).body.map(headEntry)
        // Each returned item is applied to the local position at the same index; items without one are dropped.
        val positionsEntries = (itemsResponse as ApiResponse.Success<Iterable<OversizeItemPostResponse>>).body.mapIndexedNotNull{ index, response ->
            headEntry.positions.getOrNull(index)?.let{ response.map(it) }
        }
        // The mapped positions replace the old list, so three positions with two items leave two
        // positions.
        headEntry.positions.apply {
            clear()
            addAll(positionsEntries)
        }
        realm.insertOrUpdate(headEntry)
    }
}
