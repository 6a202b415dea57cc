/*
 * Room entity for one directory head in dos_head; the caller supplies its id, because the key is
 * not generated.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(
  tableName = "dos_head"
)
data class DirectoryOfService(

  @PrimaryKey(autoGenerate = false)
  val id: Long = 0,
  val directoryNo: String = "",
  val directoryVersion: String = "",
  val directoryName: String = "",
  val description: String = "",
  val rawType: String = "",
  val pages: Int = 0

) {
  /**
   * Built once at construction and not stored in the table; empty parts leave extra spaces.
   */
  @Ignore
  val displayString = "$directoryName $directoryNo $directoryVersion $description"
}
