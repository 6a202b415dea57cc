package de.velnenia.scaffolding.app.activity.createcustomer.interfaces

/**
 * Receives the ids of the places a place search found, in the order they are listed.
 */
interface PlacesResultCommunication {
    fun addPlace(placeId: String?)

    /** Forgets the ids of the previous search. */
    fun clearPlaces()
}
