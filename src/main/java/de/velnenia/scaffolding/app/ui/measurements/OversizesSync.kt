/*
 * Posts a locally stored oversize head to the server in two steps. First it posts the head JSON
 * under its relKey. Then it posts the head's positions as a JSON array under the sheet number and
 * version taken from that response. A missing head, a non-success HTTP status or a failed result
 * returns null. Otherwise it returns the uniqueId values from the item response.
 */
package de.velnenia.scaffolding.app.ui.measurements

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.toJsonArray

import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import logging.Log2

object OversizesSync {

    suspend fun postOversizeWithId(id: String): List<String>? {
        val oversizeHead = OversizesHeadEntry.fetchByIdAwait(id) ?: return null
        Log2.tag(OversizesSync::class.java.simpleName).e("Posting oversize for $id...")
        val (_, theResponse, theResult) = Fuel
            .post("oversizes/${oversizeHead.relKey}")
            .body(oversizeHead.toJson())
            .awaitJson()

        if (!theResponse.isSuccessful) return null

        when (theResult) {
            is Result.Failure -> return null
            is Result.Success -> {
                // The version falls back to 1 when the response lacks
                // billingServiceSheetVersionNo, so a response holding only billingServiceSheetNo
                // posts items to version 1.
                val (headerKey, versionKey) = theResult.value.obj().let {
                    Pair(it.getIntOrNull("billingServiceSheetNo"), it.getIntOrNull("billingServiceSheetVersionNo") ?: 1)
                }
                val (_, posItemsResponse, posItemsResult) = Fuel
                    .post("oversizes/items/$headerKey/$versionKey")
                    .body(oversizeHead.positions.map { it.toJson() }.toJsonArray())
                    .awaitJson()

                if (!posItemsResponse.isSuccessful || posItemsResult !is Result.Success) return null
                // Each object in the returned array gives one entry, in the same order, and these
                // ids are what the caller receives.
                val postedPosItems = posItemsResult.value.toArrayWithJsonObjects().map { it.optString("uniqueId") }
                Log2.tag(OversizesSync::class.java.simpleName).e(postedPosItems.toString())
                return postedPosItems
            }
        }

    }
}
