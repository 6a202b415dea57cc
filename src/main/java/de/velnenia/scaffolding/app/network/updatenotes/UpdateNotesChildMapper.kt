/*
 * Holds one decoded update-note entry and maps it to a database child row. Absent fields become
 * empty strings, and the row is attached to the given parent id.
 */
package de.velnenia.scaffolding.app.network.updatenotes

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.MapperWithId
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesChild

@JsonClass(generateAdapter = true)
class UpdateNotesChildMapper(
    val id: String,
    val title: String?,
    val imageURL: String?,
    val description: String?,
    val htmlContent: String?
) : MapperWithId<UpdateNotesChild, String> {
    override fun mapped(parentId: String) = UpdateNotesChild(
        this.id,
        title ?: "",
        description ?: "",
        imageURL ?: "",
        htmlContent ?: "",
        parentId
    )
}
