/*
 * Holds the local Realm database's migration steps, each named after the pair of schema versions
 * it bridges. The public steps take a RealmSchema or DynamicRealm and mix schema edits with
 * transform passes over existing rows, while the private helpers do the per-row work. A step that
 * adds a primary key first deletes rows whose key would repeat, keeping the first row seen,
 * because the key column must be unique. fromDocumentTypeToRelType maps legacy type strings to
 * RelType, and migrateTypeField uses it to rewrite the relType and applicableFor columns.
 */
package de.velnenia.scaffolding.app.database.migrations

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.addIntField
import de.velnenia.scaffolding.app.utilities.extensions.addLongList
import de.velnenia.scaffolding.app.utilities.extensions.addStringField
import de.velnenia.scaffolding.app.utilities.extensions.addUUIDField
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAll
import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.RealmSchema
import io.realm.kotlin.oneOf
import kotlin.text.RegexOption.IGNORE_CASE
import logging.Log2

object RealmMigrations {
    /**
     * Keeps the first row seen for each partnerId and deletes later ones; uniqueIds carries state
     * across transform calls, and contains is a linear scan, so the pass is quadratic in the row
     * count.
     */
    private fun deleteDuplicatePartnerIds(uniqueIds: MutableList<String>, obj: DynamicRealmObject) {
        val partnerId: String = obj.getString("partnerId")
        if (uniqueIds.contains(partnerId)) {
            obj.deleteFromRealm()
        } else {
            uniqueIds.add(partnerId)
        }
    }

    private fun setCompoundKeyFromId(obj: DynamicRealmObject) {
        obj.setString("compoundKey", obj.getLong("id").toString())
    }

    private fun setChildCompoundKeys(obj: DynamicRealmObject) {
        val children = obj.getList("children")
        val compoundKey = obj.getString("id")
        for (child: DynamicRealmObject in children) {
            child.setString("compoundKey", compoundKey + "-" + child.getLong("id"))
        }
    }

    /**
     * Same first-wins deduplication as deleteDuplicatePartnerIds, keyed on compoundKey.
     */
    private fun deleteDuplicateCompoundKeys(uniqueKeys: MutableList<String>, obj: DynamicRealmObject) {
        val compoundKey: String = obj.getString("compoundKey")
        if (uniqueKeys.contains(compoundKey)) {
            obj.deleteFromRealm()
        } else {
            uniqueKeys.add(compoundKey)
        }
    }

    private fun migrateApplicableForType(obj: DynamicRealmObject) {
        migrateTypeField(obj, "applicableFor")
    }

    /**
     * Maps a legacy working order state to the api ordinal of the matching project type,
     * or -1 if there is none.
     */
    private fun toProjectType(state: Int): Int {
        // Any other state, e.g. 4, yields -1.
        return when (state) {
            2 -> ProjectEntry.Type.INTERNAL_READABLE.apiOrdinal
            3 -> ProjectEntry.Type.INTERNAL_WRITABLE.apiOrdinal
            5 -> ProjectEntry.Type.TRAVEL.apiOrdinal
            else -> -1
        }
    }

    /**
     * The column keeps its old value when no RelType matches, e.g. "foo" stays "foo", while
     * "Addresses" becomes Customer's rawType.
     */
    private fun migrateTypeField(obj: DynamicRealmObject, fieldName: String) {
        val oldType: String = obj.getString(fieldName)
        val type: RelType? = fromDocumentTypeToRelType(oldType)
        val newType: String? = type?.rawType ?: oldType
        Log2.shared.e("Migrating $fieldName: $oldType -> $newType")
        obj.setString(fieldName, newType)
    }

    /**
     * Patterns are unanchored, case-insensitive substring matches tried in order, and the first
     * hit wins, so "projectDocumentation" maps to Project, not Documentation.
     */
    fun fromDocumentTypeToRelType(type: String): RelType? =
        when {
            Regex("projects?", IGNORE_CASE).containsMatchIn(type) -> RelType.Project
            Regex("workingOrders?", IGNORE_CASE).containsMatchIn(type) -> RelType.WorkingOrder
            Regex("scaffolds?", IGNORE_CASE).containsMatchIn(type) -> RelType.Scaffold
            Regex("resources?", IGNORE_CASE).containsMatchIn(type) -> RelType.Resource
            Regex("employees?", IGNORE_CASE).containsMatchIn(type) -> RelType.Employee
            Regex("address|customers?", IGNORE_CASE).containsMatchIn(type) -> RelType.Customer
            Regex("quotationRequests?", IGNORE_CASE).containsMatchIn(type) -> RelType.QuotationRequest
            Regex("documentation", IGNORE_CASE).containsMatchIn(type) -> RelType.Documentation
            else -> null
        }

    /**
     * The duplicate pass must finish before addPrimaryKey, because the primary key cannot be added
     * while partnerId values repeat.
     */
    fun migrate182_183(schema: RealmSchema) {
        val uniqueIds = ArrayList<String>()
        schema.get(PartnerRelationEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject ->
            deleteDuplicatePartnerIds(uniqueIds, obj)
        }?.addPrimaryKey("partnerId")
    }

    fun migrate187_188(schema: RealmSchema) {
        // The template's primary key is removed before its id field is dropped, and schemaId is
        // made nullable before it becomes the new primary key.
        schema.get(DynamicDocumentationTemplateEntry::class.java.simpleName)
            ?.removePrimaryKey()
            ?.removeField("id")
            ?.setNullable("schemaId", true)
            ?.addPrimaryKey("schemaId")
        schema.get(WorkingOrderEntry::class.java.simpleName)
            ?.removeField("schemas") // schemas is replaced by schemaIds
            ?.addLongList("schemaIds")
        // Fills the new compoundKey from the Long id, e.g. id 7 → "7".
        schema.get(DynamicDocumentationEntry::class.java.simpleName)?.addUUIDField("compoundKey")?.transform { obj: DynamicRealmObject -> setCompoundKeyFromId(obj) }
        // Documentation entries that are children of a document get their compoundKey overwritten
        // here with the parent-prefixed form.
        schema.get(DocumentEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> setChildCompoundKeys(obj) }
        val uniqueKeys = ArrayList<String>()
        // This runs last so it deduplicates the final keys from both passes above before
        // compoundKey becomes the primary key.
        schema.get(DynamicDocumentationEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> deleteDuplicateCompoundKeys(uniqueKeys, obj) }?.addPrimaryKey("compoundKey")
    }

    fun migrate195_196(realm: DynamicRealm) {
        // Working order files whose compoundKey starts with "project-" or "workingOrder-" are
        // deleted before the relType columns are rewritten.
        realm.where(WorkingOrderFileEntry::class.java.simpleName)
            .beginsWith("compoundKey", "project-")
            .or()
            .beginsWith("compoundKey", "workingOrder-")
            .findAll()
            .deleteAllFromRealm()
        val schema: RealmSchema = realm.schema
        schema.get(ChatRoomEntry::class.java.simpleName)?.addStringField("relKey2", null)
        // All five passes route through migrateTypeField: four rewrite relType and the schema pass
        // rewrites applicableFor.
        schema.get(DocumentEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> migrateDocumentRelType(obj) }
        schema.get(CommentEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> migrateCommentRelType(obj) }
        schema.get(WorkingOrderFileEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> migrateWorkingOrderFileRelType(obj) }
        schema.get(ChatRoomEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> migrateChatRoomRelType(obj) }
        schema.get(DynamicDocumentationSchemaEntry::class.java.simpleName)?.transform { obj: DynamicRealmObject -> migrateApplicableForType(obj) }
    }

    /**
     * Working orders in legacy states 2, 3 and 5 are turned into ProjectEntry objects, and then
     * the rows are deleted. map builds the list eagerly, so the values are copied before the
     * deletion.
     */
    fun migrate212_213(realm: DynamicRealm) {
        val oldStates: Array<Long> = arrayOf(2L, 3L, 5L)
        val schema: RealmSchema = realm.schema
        // Read data
        val toProjects = realm
            .where(WorkingOrderEntry::class.java.simpleName)
            ?.oneOf("state", oldStates)
            ?.findAll()
            ?.map { wo ->
                val woId: String = wo.getString("id")
                // The project id is the first numeric segment of the id split on '-', e.g.
                // "wo-15-3" → 15. If no segment is numeric, get(0) throws
                // IndexOutOfBoundsException.
                val projectId = woId.split('-').mapNotNull { it.toLongOrNull() }.get(0)
                ProjectEntry().apply {
                    this.id = projectId
                    this.name = wo.getString("projectName")
                    this.customerName = wo.getString("customerName")
                    this._projectType = toProjectType(wo.getInt("state"))
                    Log2.shared.e("Migrated $woId to $ktr")
                }
            }
        // Delete old working orders
        realm
            .where(WorkingOrderEntry::class.java.simpleName)
            ?.oneOf("state", oldStates)
            ?.findAll()?.deleteAllFromRealm()

        // The converted projects are written only after the old working orders are gone.
        toProjects?.insertOrUpdateAll()

        // The new _projectType column is added with EXTERNAL's api ordinal as its default
        // argument.
        schema.get(ProjectEntry::class.java.simpleName)
            ?.addIntField("_projectType", ProjectEntry.Type.EXTERNAL.apiOrdinal)
        // The stored project sync timestamp is cleared, so the next project sync starts with no
        // previous timestamp.
        Prefs.lastProjectSyncTimeStamp = null
    }

    /**
     * This and the next three helpers each rewrite the relType column via migrateTypeField.
     */
    private fun migrateChatRoomRelType(obj: DynamicRealmObject) {
        migrateTypeField(obj, "relType")
    }

    private fun migrateDocumentRelType(obj: DynamicRealmObject) {
        migrateTypeField(obj, "relType")
    }

    private fun migrateCommentRelType(obj: DynamicRealmObject) {
        migrateTypeField(obj, "relType")
    }

    private fun migrateWorkingOrderFileRelType(obj: DynamicRealmObject) {
        migrateTypeField(obj, "relType")
    }
}
