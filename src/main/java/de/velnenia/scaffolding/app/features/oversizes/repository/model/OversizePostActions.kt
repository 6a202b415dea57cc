package de.velnenia.scaffolding.app.features.oversizes.repository.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord

/**
 * Holds the meta information required to post an action of a performance record
 * for one or more oversizes later on.
 */
@Entity
data class OversizePostActions(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val oversizeIds: List<String>,
    val action: PerformanceRecord.Action,
    val reportedQuantity: Double? = null,
    val reportedWorkers: List<Long> = listOf(),
    val reportedCoWorkers: List<Long> = listOf(),
    /**
     * Both columns together identify the related keys, see [relKeys].
     * The related rel type is identified using [relType]
     * The related compound part is identified using [compoundKey]
     */
    val relType: String = "",
    val compoundKey: String = ""
) {

    /**
     * Built from relType and compoundKey on every call rather than stored, so Room persists only
     * the two raw string columns.
     */
    fun relKeys() = RelKeys.fromRaw(relType, compoundKey)
}
