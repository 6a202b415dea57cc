/*
 * Holds one field of a template document as a Realm object. toDynamicDocument copies it into a
 * DynamicDocumentationEntry and turns the text id into a number.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DefaultDocumentChild(
        @PrimaryKey var id: String = "",
        var title: String = "",
        var type: String = "",
        var required: Boolean = false,
        var reportedValues: RealmList<String> = RealmList()
) : RealmObject() {

    /** Transform a given [DefaultDocumentChild] into [DynamicDocumentationEntry]. */
    fun toDynamicDocument(): DynamicDocumentationEntry {
        return DynamicDocumentationEntry().also { child ->
            child.id = id.toLongOrNull() ?: -1
            child.title = title
            child.rawType = type
            child.required = required
            child.reportedValues = reportedValues
        }
    }
}
