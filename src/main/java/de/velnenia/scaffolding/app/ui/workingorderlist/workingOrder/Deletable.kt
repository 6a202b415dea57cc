package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.rest.ApiResponse

/**
 * Deletes entries of one kind; the answer carries the message to show.
 */
interface Deletable<T> {
    suspend fun delete(vararg entrys: T): ApiResponse<Int>
}
