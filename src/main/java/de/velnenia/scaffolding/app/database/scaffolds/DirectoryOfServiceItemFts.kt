/*
 * Full-text index over item serviceNo and description, backed by dos_item as external content; the
 * DAO joins it to items by rowid.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.room.Entity
import androidx.room.Fts4
import androidx.room.FtsOptions

@Fts4(contentEntity = DirectoryOfServiceItem::class, tokenizer = FtsOptions.TOKENIZER_SIMPLE)
@Entity(tableName = "dos_item_fts")
internal class DirectoryOfServiceItemFts(
    val serviceNo: String,
    val description: String
)
