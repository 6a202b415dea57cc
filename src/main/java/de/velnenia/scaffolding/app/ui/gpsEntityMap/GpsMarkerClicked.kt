package de.velnenia.scaffolding.app.ui.gpsEntityMap

import de.velnenia.scaffolding.app.god.MainActivity

/**
 * What happens when a marker of the entity map is tapped.
 */
interface GpsMarkerClicked {
    fun onItemClick(item: EntityMarker, act: MainActivity)
}
