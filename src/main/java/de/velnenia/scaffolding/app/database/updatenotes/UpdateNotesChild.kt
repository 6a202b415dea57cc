/*
 * Stores one note entry under a head, linked through headId. The foreign key declares cascading
 * deletion when the parent head is deleted.
 */
package de.velnenia.scaffolding.app.database.updatenotes

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    foreignKeys = [ForeignKey(
        entity = UpdateNotesHead::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("headId"),
        onDelete = ForeignKey.CASCADE
    )]
)
data class UpdateNotesChild(
    @PrimaryKey
    val id: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val htmlContent: String,
    var headId: String
) {
    // This is a case-insensitive substring test, so "anim.GIF" matches, and so does any other
    // occurrence of ".gif" in the HTML.
    val containsGif: Boolean
        get() = htmlContent.contains(".gif", ignoreCase = true)
}
