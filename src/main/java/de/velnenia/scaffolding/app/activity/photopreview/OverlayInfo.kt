/*
 * Holds the data shown over a photo preview and formats the optional overlay strings. Each
 * formatter returns null when its source, such as the linked scaffold, the GPS coordinates or the
 * project, is absent.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

data class OverlayInfo(
    val entityLabel: Int,
    val entityTitle: String? = null,
    val customerNo: Int? = null,
    val customerName: String,
    val linkedScaffold: ScaffoldEntry? = null,
    val projectEntry: ProjectEntry? = null,
    val workingOrderTask: String? = null,
    val photo: WorkingOrderFileEntry
) {
    fun getScaffoldValueDetailText(): String? {
        return linkedScaffold?.let {
            "${it.generateId()}\n" + if (it.description.isBlank()) {
                it.orderNumber
            } else {
                it.description
            }
        }
    }

    fun getLocationOverlayText(): String? {
        // takeIf turns a false GPS check into null, so no location text is produced.
        return photo.hasGpsCoords().takeIf { it }?.run {
            val lat = photo.gpsLat
            val long = photo.gpsLong
            "Lat: $lat\nLong: $long"
        }
    }

    fun getProjectTitle(): String? {
        return projectEntry?.run {
            "${this.id} ${this.name}"
        }
    }
}
