/*
 * Moshi parses JSON into this mapper. mapped() then builds the Realm DefaultDocumentChild from it.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList

@JsonClass(generateAdapter = true)
data class DefaultDocumentChildMapper(
        val id: Long,
        val title: String = "",
        val type: String = "",
        val required: String = "",
        val reportedValues: List<String>?
) : Mapper<DefaultDocumentChild> {

    override fun mapped(): DefaultDocumentChild {
        // The numeric JSON id is stored as text, so 42 becomes "42", and toDynamicDocument parses
        // it back.
        return DefaultDocumentChild(id = id.toString(),
                title = title,
                type = type,
                required = required.toBoolean(),
                reportedValues = reportedValues.asRealmList())
    }

}
