package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.rest.ApiResponse

/**
 * Finishes entries of one kind; the answer carries the message to show.
 */
interface Finishable<T> {
    suspend fun finish(vararg entrys: T): ApiResponse<Int>
}
