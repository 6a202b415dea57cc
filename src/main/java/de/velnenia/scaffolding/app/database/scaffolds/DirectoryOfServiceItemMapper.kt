/*
 * Holds one service-directory entry as read from JSON, with key names set by the @Json
 * annotations, and turns it into a DirectoryOfServiceItem through the Mapper interface. A missing
 * key takes the constructor default, but an explicit JSON null leaves a nullable text field null,
 * which mapped() then flattens to an empty string.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper

@JsonClass(generateAdapter = true)
data class DirectoryOfServiceItemMapper(
    @Json(name = "DirectoryOfServicesId") val directoryOfServicesId: Long = -1L,
    @Json(name = "serviceItemNo") val serviceNo: String = "",
    val customerNo: String = "",
    @Json(name = "SurchargeCalculationOption") val surchargeCalculationOption: String? = "",
    @Json(name = "shortDescription") val description: String? = "",
    @Json(name = "DefaultQuotationText") val quotationText: String? = "",
    val measuringUnitKey: String? = "",
    val unitPrice: String? = "",
    val unitPriceRent: String? = "",
    val measuringUnitKeys: List<String> = emptyList(),
    val longDescription: String? = ""
) : Mapper<DirectoryOfServiceItem> {
    /**
     * Builds the item with mapped() and then sets directoryOfServicesName on that same object,
     * because none of this class's fields carries the name.
     */
    fun mapWithName(name: String): DirectoryOfServiceItem {
        return mapped().apply {
            directoryOfServicesName = name
        }
    }

    /**
     * Every nullable string becomes "" here, so a JSON null and a missing key give the same
     * result, while the ID, serviceNo, customerNo and key list pass through as they are.
     */
    override fun mapped(): DirectoryOfServiceItem {
        return DirectoryOfServiceItem(
            directoryOfServicesId = this.directoryOfServicesId,
            serviceNo = this.serviceNo,
            customerNo = this.customerNo,
            surchargeCalculationOption = this.surchargeCalculationOption ?: "",
            description = this.description ?: "",
            quotationText = this.quotationText ?: "",
            measuringUnitKey = this.measuringUnitKey ?: "",
            unitPrice = this.unitPrice ?: "",
            unitPriceRent = this.unitPriceRent ?: "",
            measuringUnitKeys = this.measuringUnitKeys,
            longDescription = this.longDescription ?: ""
        )
    }
}
