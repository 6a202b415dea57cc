/*
 * Holds the editable values of one scaffold entry and converts them in both directions.
 * fromScaffold reads an entry into these values, and toPostableData writes them back into an entry
 * for sending. Reading fills gaps with defaults, while writing keeps the entry's current value
 * wherever a selected value is missing or mapped to null.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists.editScaffold

import com.google.android.gms.maps.model.LatLng
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldType
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import libs.kodatimes.toLocalDate
import org.joda.time.LocalDate

data class ScaffoldSelectedValues(
    val type: ScaffoldType?,
    val order: String,
    val location: String,
    val description: String,
    val detailDesc: String,
    val gpsLocation: LatLng?,
    val dateOfMounting: LocalDate
) {

    /**
     * Formatted again from dateOfMounting on every read.
     */
    val datePretty: String
        get() = dateOfMounting.toHumanReadable()

    companion object {
        fun fromScaffold(scaffoldEntry: ScaffoldEntry): ScaffoldSelectedValues {
            val type: ScaffoldType? = scaffoldEntry.type()
            val order = scaffoldEntry.orderNumber
            val location = scaffoldEntry.location
            // A position is built only when both coordinates are present; if either one is
            // missing, the result is null.
            val gpsLocation: LatLng? = if (
                scaffoldEntry.latitude != null && scaffoldEntry.longitude != null
            ) {
                LatLng(scaffoldEntry.latitude!!, scaffoldEntry.longitude!!)
            } else {
                null
            }

            // When the start date yields no LocalDate, today's date is used, so dateOfMounting
            // always holds a value.
            val date = scaffoldEntry.dateOfMountingStart.toLocalDate() ?: LocalDate.now()

            return ScaffoldSelectedValues(
                type,
                order,
                location,
                scaffoldEntry.description,
                scaffoldEntry.detailDescription,
                gpsLocation,
                date
            )
        }
    }

    /**
     * Mutates the given entry and returns that same instance rather than a copy.
     */
    fun toPostableData(scaffoldEntry: ScaffoldEntry): ScaffoldEntry {
        // A null type leaves itemType unchanged.
        type?.let {
            scaffoldEntry.itemType = it.apiType
        }
        // Whenever orNullIfBlank yields null for a text field, the entry keeps its existing value
        // for that field.
        order.orNullIfBlank()?.let {
            scaffoldEntry.orderNumber = it
        }
        location.orNullIfBlank()?.let {
            scaffoldEntry.location = it
        }
        // A null position leaves both stored coordinates as they were.
        gpsLocation?.let {
            scaffoldEntry.latitude = gpsLocation.latitude
            scaffoldEntry.longitude = gpsLocation.longitude
        }
        description.orNullIfBlank()?.let {
            scaffoldEntry.description = it
        }
        detailDesc.orNullIfBlank()?.let {
            scaffoldEntry.detailDescription = it
        }
        // The mounting date is the only field written unconditionally, converted to the ServerDay
        // form.
        scaffoldEntry.dateOfMountingStart = dateOfMounting
            .convert(DisplayOption.ServerDay)
        return scaffoldEntry
    }
}
