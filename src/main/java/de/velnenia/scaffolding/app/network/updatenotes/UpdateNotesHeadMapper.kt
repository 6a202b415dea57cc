/*
 * Holds the decoded update-notes header, defaulting absent fields. It maps id, title and timeout
 * delay to a database head row and leaves the child list out.
 */
package de.velnenia.scaffolding.app.network.updatenotes

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesHead

@JsonClass(generateAdapter = true)
class UpdateNotesHeadMapper(
    val id: String,
    val timeoutDelay: Int = 0,
    val title: String = "",
    val updateNotes: List<UpdateNotesChildMapper> = emptyList()
) : Mapper<UpdateNotesHead> {
    override fun mapped() = UpdateNotesHead(
        id, title, timeoutDelay
    )
}
