/*
 * Room entity for an action available from a state, keyed by id and stateId together, but compared
 * and hashed by enumRaw alone.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import androidx.room.Entity

@Entity(primaryKeys = ["id", "stateId"])
data class OversizesStateAction(
    val id: Long,
    val stateId: Long,
    val enumRaw: String,
    val targetState: String,
    val displayText: String,
    val setReportedQuantity: Boolean,
    val maxNumberOfWorkers: Int,
    val maxNumberOfCoWorkers: Int
) {
    // Actions are considered equal when they share the same enumRaw
    override fun equals(other: Any?): Boolean {
        if (other !is OversizesStateAction) return false

        return other.enumRaw == enumRaw
    }

    /**
     * Hashes enumRaw alone so equal actions share a hash code, which keeps sets and map keys
     * consistent with equals.
     */
    override fun hashCode(): Int {
        return enumRaw.hashCode()
    }
}
