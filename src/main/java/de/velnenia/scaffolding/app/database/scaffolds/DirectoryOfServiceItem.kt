/*
 * Room entity for one service line in dos_item, linked to its head by directoryOfServicesId. It
 * also provides a DiffUtil callback that decides how list rows change between submissions.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(
  tableName = "dos_item"
)
/**
 * Unless an id is given, it is derived from the head id and the service number, so 7 and "A1" give
 * "7-A1".
 */
data class DirectoryOfServiceItem(

  val directoryOfServicesId: Long = 0,
  val serviceNo: String = "",
  val customerNo: String = "",
  val surchargeCalculationOption: String = "",
  val description: String = "",
  val quotationText: String = "",
  val measuringUnitKey: String = "",
  val unitPrice: String = "",
  val unitPriceRent: String = "",

  @PrimaryKey(autoGenerate = false)
  val id: String = "$directoryOfServicesId-$serviceNo",

  val measuringUnitKeys: List<String> = emptyList(),
  val longDescription: String = ""

) {

  /**
   * Uses the first entry of measuringUnitKeys and falls back to measuringUnitKey: serviceNo "A1",
   * description "Frame" and keys ["m2"] give "A1 • Frame (m2)". It is built once, at construction.
   */
  @Ignore
  val displayString = "$serviceNo • $description (${measuringUnitKeys.firstOrNull() ?: measuringUnitKey})"

  /**
   * Equality and hash use only the id, so areContentsTheSame also compares the other fields.
   */
  override fun equals(other: Any?): Boolean {
    return (other as? DirectoryOfServiceItem)?.id == id
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }

  companion object {
    val diffCallback = object : DiffUtil.ItemCallback<DirectoryOfServiceItem>() {
      override fun areItemsTheSame(
        oldItem: DirectoryOfServiceItem,
        newItem: DirectoryOfServiceItem
      ) = oldItem.id == newItem.id

      // Every field is listed because equals checks only id; a field added to the item must also
      // be added here, or its changes will not redraw the row.
      override fun areContentsTheSame(
        oldItem: DirectoryOfServiceItem,
        newItem: DirectoryOfServiceItem
      ) = oldItem == newItem &&
        oldItem.directoryOfServicesId == newItem.directoryOfServicesId &&
        oldItem.serviceNo == newItem.serviceNo &&
        oldItem.customerNo == newItem.customerNo &&
        oldItem.surchargeCalculationOption == newItem.surchargeCalculationOption &&
        oldItem.description == newItem.description &&
        oldItem.quotationText == newItem.quotationText &&
        oldItem.measuringUnitKey == newItem.measuringUnitKey &&
        oldItem.unitPrice == newItem.unitPrice &&
        oldItem.unitPriceRent == newItem.unitPriceRent &&
        oldItem.measuringUnitKeys == newItem.measuringUnitKeys &&
        oldItem.longDescription == newItem.longDescription &&
        oldItem.directoryOfServicesName == newItem.directoryOfServicesName
    }
  }

  /**
   * Not a constructor property, so Room never stores it and copy() does not carry it over; it
   * stays empty until a caller sets it after loading.
   */
  @Ignore
  var directoryOfServicesName: String = ""
}
