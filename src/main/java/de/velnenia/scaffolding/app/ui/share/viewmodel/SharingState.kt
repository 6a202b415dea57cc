/*
 * Holds the share flow's state: choosing an entity, success with a message, or failure.
 */
package de.velnenia.scaffolding.app.ui.share.viewmodel

sealed class SharingState {
    class Success(val text: String? = null, val textRes: Int? = null) : SharingState() {
        init {
            // At least one of text or textRes must be given, or construction throws
            // IllegalArgumentException.
            require(!(text == null && textRes == null))
        }
    }

    object SelectingEntity : SharingState()

    class Failure(val message: String) : SharingState()
}
