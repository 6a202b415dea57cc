package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty

/**
 * The short and long texts of a project's earlier working orders, offered again when a new one is
 * written. Blank texts are left out and each text is listed once.
 */
data class WorkingOrderCompletionValues(
    val shortTexts: List<String>,
    val longTexts: List<String>
) {
    companion object {
        fun fromJson(json: FuelJson): WorkingOrderCompletionValues {
            val array = json.array()
            val entries = (0 until array.length()).mapNotNull { array.optJSONObject(it) }
            fun texts(key: String) = entries.map { it.getStringOrEmpty(key) }.filter { it.isNotBlank() }.distinct()
            return WorkingOrderCompletionValues(texts("shortDescription"), texts("longDescription"))
        }
    }
}
