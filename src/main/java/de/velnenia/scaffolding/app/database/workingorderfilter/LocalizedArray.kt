/*
 * Holds two required string lists under the keys de and en.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalizedArray(
    val de: List<String>,
    val en: List<String>
)
