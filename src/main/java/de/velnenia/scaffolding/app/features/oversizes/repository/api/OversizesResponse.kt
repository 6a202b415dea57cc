/*
 * Moshi-parsed shape of an oversize sheet and its positions, each able to map itself into the
 * local entry types with the RelKeys the caller supplies. Mapping the head maps every position
 * with the same keys and collects them into a RealmList, so a single call converts a whole sheet.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.api

import de.velnenia.scaffolding.app.database.MapperWithKeys
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OversizesResponse(
    val billingServiceSheetNo: Long,
    val billingServiceSheetVersionNo: Long,
    val detailDescription: String?,
    val evaluationDate: String?,
    val positions: List<Position>
) : MapperWithKeys<OversizesHeadEntry> {

    /**
     * Non-null fields without defaults (colorCode, itemType, description, state) must be present
     * in the JSON or the generated adapter fails; fields with defaults fall back to them when
     * absent.
     */
    @JsonClass(generateAdapter = true)
    data class Position(
        val billingServiceSheetItemId: Long,
        val billingServiceSheetNo: Long,
        val billingServiceSheetVersionNo: Long,
        val colorCode: String,
        val itemType: String,
        val description: String,
        val detailDescription: String = "",
        val measuringUnitKey: String = "",
        val quantity: Double = 0.0,
        val reportedQuantity: Double = 0.0,
        val state: String,
        val serviceItemNo: String? = "",
        val directoryOfServiceId: Long?
    ) : MapperWithKeys<OversizesPositionEntry> {
        override fun mapped(keys: RelKeys): OversizesPositionEntry {
            return OversizesPositionEntry().apply {
                // The id extends the head id: sheet 12, version 3, item 7 gives "12-3-7", under
                // the head "12-3" built in the head mapping.
                this.id =
                    "$billingServiceSheetNo-$billingServiceSheetVersionNo-$billingServiceSheetItemId"
                this.desc = description
                this.detailDesc = detailDescription
                this.measuringKey = measuringUnitKey
                this.itemType = this@Position.itemType
                this.quantity = this@Position.quantity
                this.reportedQuantity = this@Position.reportedQuantity
                this.itemType = this@Position.itemType
                this.colorCode = this@Position.colorCode
                this.state = this@Position.state
                // An explicit JSON null becomes "" here, matching the default used when the field
                // is missing.
                this.serviceItemNo = this@Position.serviceItemNo ?: ""
                // Zero is treated as no reference: 0 becomes null, null stays null, and 42 stays
                // 42.
                this.directoryOfServiceId =
                    if (this@Position.directoryOfServiceId == 0L) null else this@Position.directoryOfServiceId
                setRelKeys(keys)
            }
        }
    }

    /**
     * Null description and evaluation date become "", and isPending is set to false for every head
     * built from a response.
     */
    override fun mapped(keys: RelKeys): OversizesHeadEntry {
        val id = "$billingServiceSheetNo-$billingServiceSheetVersionNo"
        return OversizesHeadEntry(
            id = id,
            detailDesc = detailDescription ?: "",
            evaluationDate = evaluationDate ?: "",
            positions = positions.map { it.mapped(keys) }.toRealmList(),
            isPending = false
        ).apply {
            this.relKeys = keys
        }
    }
}
