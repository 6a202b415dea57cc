package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

/** The texts earlier working orders of a project were given, offered when a new one is written. */
data class WorkingOrderCompletionValues(val shortTexts: List<String>, val longTexts: List<String>) {
    companion object {
        /** Each distinct non-blank text once, in the order the server sent them. */
        fun fromJson(json: FuelJson): WorkingOrderCompletionValues {
            val orders = json.toArrayWithJsonObjects().filterNotNull()
            fun texts(field: String) = orders.map { it.optString(field) }.filter { it.isNotBlank() }.distinct()
            return WorkingOrderCompletionValues(texts("shortDescription"), texts("longDescription"))
        }
    }
}
