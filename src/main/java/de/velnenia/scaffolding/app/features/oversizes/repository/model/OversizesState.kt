/*
 * Room entity for a state row keyed by a given id, with a constant naming the unsynced state.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class OversizesState(
    @PrimaryKey val id: Long,
    val state: String,
    val colorCode: String,
    val displayText: String
) {

    companion object {
        const val UNSYNCED_STATE = "UNSYNCED"
    }
}
