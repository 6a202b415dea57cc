/*
 * Describes what the map should load for one relation type. Partial limits loading to the listed
 * ids, and All requests every entry of that type.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

import android.os.Parcelable

import de.velnenia.scaffolding.app.database.documentation.RelType

import kotlinx.parcelize.Parcelize

sealed class QueryValues(open val relType: RelType) : Parcelable {
    @Parcelize
    data class Partial(override val relType: RelType, val ids: List<String>) : QueryValues(relType)

    @Parcelize
    data class All(override val relType: RelType) : QueryValues(relType)
}
