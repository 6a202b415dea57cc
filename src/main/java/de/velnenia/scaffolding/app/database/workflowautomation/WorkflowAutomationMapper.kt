/*
 * Holds one workflow automation as it appears in JSON, with Moshi generating its adapter, and
 * mapped() turns it into the WorkflowAutomation Realm object.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class WorkflowAutomationMapper(
    val id: String,
    val trigger: String,
    val finishRelatedWorkingOrder: Boolean?,
    val createDefaultDocument: List<String>?
) : Mapper<WorkflowAutomation> {
    /**
     * A missing finishRelatedWorkingOrder becomes false.
     */
    override fun mapped(): WorkflowAutomation = WorkflowAutomation(
        id = id,
        _trigger = trigger,
        finishRelatedWo = finishRelatedWorkingOrder ?: false,
        createDefaultDocuments = createDefaultDocument.asRealmList()
    )
}
