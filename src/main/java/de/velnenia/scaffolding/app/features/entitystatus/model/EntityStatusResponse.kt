/*
 * Server-side shape of one entity status, decoded from JSON and turned into a storable row by
 * mapped.
 */
package de.velnenia.scaffolding.app.features.entitystatus.model

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.MapperWithTwoArgs
import de.velnenia.scaffolding.app.database.documentation.RelType

@JsonClass(generateAdapter = true)
data class EntityStatusResponse(
  val colorCode: String,
  val displayText: String,
  val enum: String,
  val id: String
) : MapperWithTwoArgs<RelType, Int, EntityStatus> {

  /**
   * The JSON enum becomes enumRaw. The relation type and the sort order come from the caller, not
   * from the payload.
   */
  override fun mapped(first: RelType, sortOrder: Int): EntityStatus {
    return EntityStatus(id, first, enum, displayText, colorCode, sortOrder)
  }
}
