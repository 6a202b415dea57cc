/*
 * Holds two required strings under the keys de and en.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalizedString(
    val de: String,
    val en: String
)
