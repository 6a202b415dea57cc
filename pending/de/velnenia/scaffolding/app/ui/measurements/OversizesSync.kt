package de.velnenia.scaffolding.app.ui.measurements

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.d
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.j

import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import logging.Log2

object OversizesSync {

    /**
     * Returns null when the head is not found or either request fails its response or result
     * check; otherwise returns the uniqueId of each posted item.
     */
    suspend fun postOversizeWithId(id: String): List<String>? {
        val oversizeHead = OversizesHeadEntry.fetchByIdAwait(id) ?: return null
        Log2.tag(OversizesSync::class.java.simpleName).e("Posting oversize for $id...")
        val (_, theResponse, theResult) = Fuel
            .e("oversizes/${oversizeHead.relKey}")
            .body(oversizeHead.toJson())
            .awaitJson()

        if (!theResponse.d()) return null

        when (theResult) {
            is Result.Failure -> return null
            is Result.Success -> {
                // The sheet number and version from the head's response address the item post. A
                // missing version falls back to 1.
                val (headerKey, versionKey) = theResult.c().c().let {
                    Pair(it.getIntOrNull("billingServiceSheetNo"), it.getIntOrNull("billingServiceSheetVersionNo") ?: 1)
                }
                // Items are posted only after the head post succeeded, because their path needs
                // the keys returned for the head.
                val (_, posItemsResponse, posItemsResult) = Fuel
                    .e("oversizes/items/$headerKey/$versionKey")
                    .body(j(oversizeHead.positions.map { it.toJson() }))
                    .awaitJson()

                if (!posItemsResponse.d() || posItemsResult !is Result.Success) return null
                val postedPosItems = posItemsResult.c().toArrayWithJsonObjects().map { it.I("uniqueId") }
                Log2.tag(OversizesSync::class.java.simpleName).e(postedPosItems.toString())
                return postedPosItems
            }
        }

    }
}
