/*
 * Two states of the entity list: still loading, or loaded with markers ready to draw.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

sealed class GpsEntityState {
    object Loading : GpsEntityState()
    data class Loaded(val items: List<EntityMarker>) : GpsEntityState()
}
