/*
 * Realm-persisted measurement entry that stores a description, three dimension quantities, an
 * item-type string and relation keys, and serializes itself for an API. The parent head is never
 * stored directly: Realm fills it from the "positions" list of OversizesHeadEntry. The companion
 * factories build the three item kinds, namely positions, title heads and title sums. Each factory
 * starts from the constructor's fresh UUID and then sets only the fields that kind uses.
 */
package de.velnenia.scaffolding.app.ui.measurements

import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementInfo
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotBlank

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

import java.util.UUID

@Suppress("VariableNaming")
open class OversizesPositionEntry : RealmObject() {

    var desc: String = ""

    var detailDesc: String = ""

    var itemType: String = ""

    var quantity: Double = 0.0

    var quantityDepth: Double = 0.0

    var quantityHeight: Double = 0.0

    var quantityLength: Double = 0.0

    var subItemsAvailableInformation: Int = 0

    var serviceItemNo: String = ""

    /**
     * Nullable, unlike the other identifiers, so "no directory" stays distinct from any id value.
     */
    var directoryOfServiceId: Long? = null

    var titleHeadId: String = ""

    var state: String = ""

    var colorCode: String = ""

    var measuringKey: String = ""

    var reportedQuantity: Double = 0.0

    var reportedWorkers: RealmList<Long> = RealmList()

    var reportedCoWorkers: RealmList<Long> = RealmList()

    var relType: String = ""

    var relKey: String = ""

    /**
     * Inverse link computed by Realm from OversizesHeadEntry.positions and read only through
     * getHead. It is empty when no head lists this entry.
     */
    @LinkingObjects("positions")
    private val _head: RealmResults<OversizesHeadEntry>? = null

    /**
     * Primary key. The init block sets it to a random UUID, so each new instance gets a distinct
     * key unless it is overwritten before being stored.
     */
    @PrimaryKey
    var id: String = ""

    init {
        // Default constructor
        id = UUID.randomUUID().toString()
        desc = ""
        detailDesc = ""
        itemType = ""
        serviceItemNo = ""
        titleHeadId = ""
        state = ""
        colorCode = ""
        measuringKey = ""
        reportedWorkers = RealmList()
        reportedCoWorkers = RealmList()
        relType = ""
        relKey = ""
    }

    /**
     * Equality also compares quantity and reportedQuantity, while hashCode uses only id. Equal
     * objects therefore still share a hash, but two copies of one row with edited quantities
     * compare unequal.
     */
    override fun equals(other: Any?): Boolean =
            (other as? OversizesPositionEntry)?.let {
                id == it.id && quantity == it.quantity &&
                        reportedQuantity == it.reportedQuantity
            } ?: false

    override fun hashCode() = id.hashCode()

    /**
     * Yields null when the stored string matches no apiValue, for example the empty default.
     */
    fun getItemTypeEnum() = OversizesItemType.values().find { it.apiValue == itemType }

    fun setRelKeys(relKeys: RelKeys?) {
        // A null argument leaves relType and relKey unchanged instead of clearing them.
        relKeys ?: return
        relType = relKeys.relType.rawType
        relKey = relKeys.compoundKey
    }

    /**
     * itemType goes through the enum, so an unrecognized stored string is written as null.
     * serviceItemNo is added only when it is not blank.
     */
    fun toJson() = jsonObject(
            "description" to desc,
            "detailDescription" to detailDesc,
            "itemType" to getItemTypeEnum()?.apiValue,
            "quantity" to quantity,
            "quantityDepth" to quantityDepth,
            "quantityHeight" to quantityHeight,
            "quantityLength" to quantityLength,
            "subItemsAvailableInformation" to subItemsAvailableInformation,
            "measuringUnitKey" to measuringKey).also { json ->
        json.addIfNotBlank("serviceItemNo", serviceItemNo)
    }

    /**
     * @return The first parent (head) entry, null if not linked
     */
    fun getHead() = _head?.firstOrNull()

    /**
     * @return The first two dash-separated segments of the id
     */
    fun getHeadId() = id.split("-").take(2).joinToString("-")

    /**
     * Inverse of setRelKeys: rebuilds the keys from the two stored strings.
     */
    fun getRelKeys() = RelKeys.fromRaw(relType, relKey)

    companion object {

        // Missing values fall back to zero quantities and an empty unit key. Width is stored in
        // quantityDepth. The state is marked "UNSYNCED", which the other factories leave empty.
        fun fromDosItem(
                relKeys: RelKeys,
                serviceNo: String,
                values: MeasurementValues?,
                description: String,
                titleHeadId: String) = OversizesPositionEntry().apply {
            desc = description
            this.titleHeadId = titleHeadId
            serviceItemNo = serviceNo
            quantity = values?.amount ?: 0.0
            quantityDepth = values?.width ?: 0.0
            quantityLength = values?.length ?: 0.0
            quantityHeight = values?.height ?: 0.0
            measuringKey = values?.measuringUnitKey ?: ""
            state = "UNSYNCED"
            setRelKeys(relKeys)
            itemType = OversizesItemType.Position.apiValue
        }

        // Values are required here. Only a null name gets a fallback, which is the empty string,
        // and no service item number is set.
        fun fromMeasurementValues(
                relKeys: RelKeys,
                headId: String,
                measurementValues: MeasurementValues) = OversizesPositionEntry().apply {
            desc = measurementValues.name ?: ""
            titleHeadId = headId
            quantity = measurementValues.amount
            quantityDepth = measurementValues.width
            quantityLength = measurementValues.length
            quantityHeight = measurementValues.height
            measuringKey = measurementValues.measuringUnitKey
            itemType = OversizesItemType.Position.apiValue
            setRelKeys(relKeys)
        }

        fun fromMeasurementWrapper(
                predefined: MeasurementWrapper.Predefined,
                entry: OversizesPositionEntry?) = OversizesPositionEntry().apply {
            desc = predefined.name
            // Links to the given entry's id, or to the empty string when there is no entry. No
            // relation keys are set by this factory.
            titleHeadId = entry?.id ?: ""
            serviceItemNo = predefined.id
            quantity = predefined.values?.amount ?: 0.0
            quantityDepth = predefined.values?.width ?: 0.0
            quantityLength = predefined.values?.length ?: 0.0
            quantityHeight = predefined.values?.height ?: 0.0
            measuringKey = predefined.values?.measuringUnitKey ?: ""
            itemType = OversizesItemType.Position.apiValue
        }

        // Only the description, the quantity from the manual info and the type are set. The
        // dimensions stay zero.
        fun titleHead(description: String, info: ManualMeasurementInfo) =
                OversizesPositionEntry().apply {
                    desc = description
                    quantity = info.quantity
                    itemType = OversizesItemType.TitleHead.apiValue
                }

        // Carries only a description and type. All quantities keep their zero defaults.
        fun titleSum(description: String) = OversizesPositionEntry().apply {
            desc = description
            itemType = OversizesItemType.TitleSum.apiValue
        }
    }
}
