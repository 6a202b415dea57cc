/*
 * Turns a default document as the server sends it, read through Moshi, into the stored
 * DefaultDocument, and maps each child row along with it.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList

/**
 * A default document of a workflow automation as the server sends it, with its child rows.
 */
@JsonClass(generateAdapter = true)
data class DefaultDocumentParentMapper(
        val id: Long,
        val schemaId: Long = 0,
        val title: String = "",
        val type: String = "",
        val required: String = "",
        val children: List<DefaultDocumentChildMapper>
) : Mapper<DefaultDocument> {

    /**
     * The numeric id becomes text, and required is true only for "true" in any letter case: "TRUE"
     * gives true, while "yes" or "" give false. Children keep their order.
     */
    override fun mapped(): DefaultDocument = DefaultDocument(
            id = id.toString(),
            schemaId = schemaId,
            title = title,
            type = type,
            required = required.toBoolean(),
            children = children.map { it.mapped() }.toRealmList()
    )
}
