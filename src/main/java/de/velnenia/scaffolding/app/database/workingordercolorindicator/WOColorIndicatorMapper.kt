/*
 * Turns a parsed color-indicator record into a WOColorIndicatorEntry, optionally stamped with its
 * list position as sort order and id.
 */
package de.velnenia.scaffolding.app.database.workingordercolorindicator

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList

@JsonClass(generateAdapter = true)
data class WOColorIndicatorMapper(val colorCode: String, val filterLogic: List<String>?) : Mapper<WOColorIndicatorEntry> {

    fun mapWithIndex(index: Int): WOColorIndicatorEntry {
        return mapped().apply {
            sortOrder = index
            // Index 2 with colorCode "red" gives id "2-red".
            id = "$index-$colorCode"
        }
    }

    override fun mapped() = WOColorIndicatorEntry(
        colorCode = colorCode,
        logic = filterLogic.asRealmList()
    )
}
