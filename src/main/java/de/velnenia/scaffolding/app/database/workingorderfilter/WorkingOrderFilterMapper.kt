/*
 * Parses a filter definition from JSON through a generated Moshi adapter and converts it into a
 * WorkingOrderFilterEntry, with German and English names and values stored in separate fields.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList

@JsonClass(generateAdapter = true)
data class WorkingOrderFilterMapper(
    val filterType: String,
    val filterName: LocalizedString,
    val filterValues: LocalizedArray?,
    val filterLogic: List<String>
) : Mapper<WorkingOrderFilterEntry> {

    override fun mapped(): WorkingOrderFilterEntry {
        return WorkingOrderFilterEntry().apply {
            // The id joins the type with both names, so type "a" with names de "x" and en "y"
            // gives "a-x-y", and filters with equal type and names share an id.
            this.id = "$filterType-${filterName.de}-${filterName.en}"
            this.type = filterType
            this._nameEN = filterName.en
            this._nameDE = filterName.de
            this._valuesEN = filterValues?.en.asRealmList()
            this._valuesDE = filterValues?.de.asRealmList()
            this.logic = filterLogic.asRealmList()
        }
    }
}
