package de.velnenia.scaffolding.app.database.workflowautomation

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DefaultDocument(
        @PrimaryKey var id: String = "",
        var schemaId: Long = 0,
        var title: String = "",
        var type: String = "",
        var required: Boolean = false,
        var children: RealmList<DefaultDocumentChild> = RealmList()
) : RealmObject() {

    /**
     * Transform a given [DefaultDocument] into a [DocumentEntry]
     */
    fun toDocument(timestamp: String, relKeys: RelKeys): DocumentEntry {
        return DocumentEntry().also { doc ->
            doc.schemaId = schemaId
            doc.localId = DocumentEntry.nextLocalIdFor(relKeys)
            doc.templateTitle = title
            doc.relKey1 = relKeys.relKey1.toString()
            // The safe call leaves relKey2 null when the relation has no second key, rather than
            // storing the text "null".
            doc.relKey2 = relKeys.relKey2?.toString()
            doc.relType = relKeys.relType.rawType
            doc.createdOn = timestamp
            // The author is read from Prefs at the moment of the call, so entries created under
            // different logins get different authors.
            doc.author = Prefs.pnr
            // map keeps the children in their stored order.
            doc.children = children.map { it.toDynamicDocument() }.toRealmList()
            // Every entry built here carries this tag, which marks it as created from a template.
            doc.tag = TAG_WORKFLOW_AUTOMATION
        }
    }


    companion object {
        /** Identification tag for WA's [DocumentEntry]s. */
        const val TAG_WORKFLOW_AUTOMATION = "TAG_WORKFLOW_AUTOMATION"

        /**
         * The query runs on the main dispatcher. use closes the Realm instance when the block
         * ends, whether it returns or throws.
         */
        suspend fun queryByIdsAwait(ids: List<String>): List<DefaultDocument> = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<DefaultDocument>().oneOf(DefaultDocument::id.name, ids.toTypedArray()).awaitAll()
            }
        }

    }
}
