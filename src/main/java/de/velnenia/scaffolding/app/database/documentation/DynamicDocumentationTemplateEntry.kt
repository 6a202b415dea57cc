/*
 * A Realm-stored documentation template keyed by schemaId, holding ordered child entries and
 * workflow automation ids. Two factories build it from JSON. fromJson reads the key from
 * "schemaId" and rejects JSON without one, while fromIncludePositionsJson takes the key from its
 * caller. Both run "children" through DynamicDocumentationEntry.fromJson and then through
 * calculateHeaderChildren before converting them to a RealmList. fetchTemplateAwait finds a stored
 * template by schemaId.
 */
package de.velnenia.scaffolding.app.database.documentation

import org.json.JSONObject
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import logging.Log2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DynamicDocumentationTemplateEntry : RealmObject() {

    /**
     * Primary key; -1 only on an instance no factory has filled, since fromJson returns null
     * instead of keeping -1.
     */
    @PrimaryKey
    var schemaId = -1L
    var title: String = ""
    var children: RealmList<DynamicDocumentationEntry> = RealmList()
    var workflowAutomationIds: RealmList<String> = RealmList()

    companion object {

        @Suppress("unused")
        @Deprecated("Use fetchTemplateAwait() instead")
        fun fetchTemplate(templateId: Long) =
            Realm.getDefaultInstance().use {
                it.where<DynamicDocumentationTemplateEntry>()
                    .equalTo(DynamicDocumentationTemplateEntry::schemaId.name, templateId)
                    .firstOrNull(it)
            }

        // Returns null for null input or a missing schemaId; a missing "title" falls back to
        // optString's default.
        fun fromJson(json: JSONObject?): DynamicDocumentationTemplateEntry? {

            json ?: return null

            return DynamicDocumentationTemplateEntry().apply {
                title = json.optString("title")

                schemaId =
                    json.getLongOrNull("schemaId")
                        ?: run {
                            Log2.tag(DynamicDocumentationTemplateEntry::class.java.simpleName)
                                .log("Malformed json returned `id` == null")
                            // Non-local return from fromJson through the inline run and apply, so
                            // the partly filled object is dropped.
                            return null
                        }
                // Each child is parsed on its own, then calculateHeaderChildren receives the whole
                // parsed list; a missing "children" array passes null to toRealmList.
                children = json.optJSONArray("children")
                    ?.toArrayWithJsonObjects()
                    ?.map { DynamicDocumentationEntry.fromJson(it) }
                    ?.let(DynamicDocumentationEntry::calculateHeaderChildren)
                    .toRealmList()

                // The JSON key "workflowAutomations" fills workflowAutomationIds.
                workflowAutomationIds = json.optJSONArray("workflowAutomations")
                    ?.toStringList().asRealmList()
            }
        }

        // Never returns null: the key comes from templateId and the title from "name" rather than
        // "title".
        fun fromIncludePositionsJson(templateId: Long, json: JSONObject): DynamicDocumentationTemplateEntry {
            return DynamicDocumentationTemplateEntry().apply {
                title = json.optString("name")
                schemaId = templateId
                children = json.optJSONArray("children")
                    ?.toArrayWithJsonObjects()
                    ?.map { DynamicDocumentationEntry.fromJson(it) }
                    ?.let(DynamicDocumentationEntry::calculateHeaderChildren)
                    .toRealmList()

                workflowAutomationIds = json.optJSONArray("workflowAutomations")
                    ?.toStringList().asRealmList()
            }
        }

        // Queries on the main dispatcher; the Realm instance is closed when the use block ends.
        suspend fun fetchTemplateAwait(
            templateId: Long
        ) = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<DynamicDocumentationTemplateEntry>()
                    .equalTo(DynamicDocumentationTemplateEntry::schemaId.name, templateId)
                    .awaitFirst()
            }
        }
    }
}
