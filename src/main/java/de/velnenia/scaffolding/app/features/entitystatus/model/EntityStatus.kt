/*
 * Room row for one entity status, keyed by its id string and tagged with the relation type it
 * belongs to.
 */
package de.velnenia.scaffolding.app.features.entitystatus.model

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.velnenia.scaffolding.app.database.documentation.RelType

@Entity(tableName = "entity_status")
data class EntityStatus(
  @PrimaryKey @NonNull var id: String,
  @ColumnInfo(name = "rel_type") val relType: RelType?,
  @ColumnInfo(name = "enum_raw") val enumRaw: String,
  @ColumnInfo(name = "display_text") val displayText: String,
  @ColumnInfo(name = "color_code") val colorCode: String,
  @ColumnInfo(name = "sort_order") val sortOrder: Int
) {

  /**
   * Identity is the id alone. Two statuses with the same id but different text or color are equal,
   * and null or a non-EntityStatus compares false. hashCode follows the same rule.
   */
  override fun equals(other: Any?): Boolean {
    val otherEntity = other as? EntityStatus
    return otherEntity?.id == id
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }
}
