/*
 * Stores one filled-in documentation record in Realm and ties it to another entity through
 * relType, relKey1 and the optional relKey2. Records come from three places: template values
 * (createFrom), server JSON (fromJson), and a copy made after a server save
 * (copyForDocumentation). toJson sends a record back to the server. The companion queries filter
 * on the same three rel columns plus active, and nextLocalIdFor numbers documents separately for
 * each key combination. A record counts as superseded once another record's originDocumentId holds
 * its id; newVersion and searchRepr open the default Realm themselves, so they read the database
 * on the calling thread.
 */
package de.velnenia.scaffolding.app.database.documentation

import org.json.JSONObject
import androidx.lifecycle.LiveData
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.features.availableActions.model.ActionEnum
import de.velnenia.scaffolding.app.network.DocumentValues
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.toHumanReadableTimeStamp
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.countOrZero
import de.velnenia.scaffolding.app.utilities.extensions.equalToIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.optRelType
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import org.joda.time.DateTime
import com.google.gson.JsonObject
import java.util.UUID

open class DocumentEntry: RealmObject() {

    /**
     * Stays -1 until a builder sets it; createFrom takes the next per-key number, starting at 1.
     */
    var localId: Long = -1
    /**
     * Holds the NOT_SET sentinel defined at the bottom until a schema id is known; fromJson also
     * falls back to it.
     */
    var schemaId: Long = NOT_SET
    var author: Long = -1
    /**
     * Id of the document this one was derived from; newVersion looks for records whose value here
     * equals another record's id.
     */
    var originDocumentId: String? = null
    var templateTitle: String = ""
    var children: RealmList<DynamicDocumentationEntry> = RealmList()
    var createdOn: String = ""
    var relType: String = ""
    var relKey1: String = ""
    /**
     * When relKey2 is null, queries using equalToIfNotNull drop this column from the filter, while
     * nextLocalIdFor matches null explicitly.
     */
    var relKey2: String? = null
    var synced: Boolean = false
    var active = true
    var printOptions: RealmList<PrintOptionEntry> = RealmList()
    var summary: String = ""
    var isInnerDocument: Boolean = false
    var outerDocumentOfflineId: String = ""
    var labelIds: RealmList<Long> = RealmList()
    var groupIds: RealmList<Long> = RealmList()
    /**
     * These two flags are read only by getSignatureState; fromJson sets both to true when the JSON
     * omits them.
     */
    var _containsAllSignatures: Boolean = false
    var _containsAllNonRequiredSignatures: Boolean = false
    var availableActions: RealmList<String> = RealmList()
    var tag: String = ""
    /**
     * Not persisted by Realm; it caches the author name that searchRepr resolves.
     */
    @Ignore
    var authorName: String = ""

    @PrimaryKey
    var id: String = UUID.randomUUID().toString()
    var isPending: Boolean = false
    /**
     * Takes the random id generated at construction. A later assignment to id leaves it unchanged,
     * so after fromJson sets id the two fields differ.
     */
    var offlineId: String = id

    /**
     * Realm fills this from every WorkingOrderEntry whose documents list contains this record.
     */
    @LinkingObjects("documents")
    val workingOrder: RealmResults<WorkingOrderEntry>? = null

    /**
     * Null when relKey1 is not a number or the rel type is unknown.
     */
    val relKeys: RelKeys?
        @JvmName("getRelKeysOrNull")
        get() = relKey1.toLongOrNull()?.let { RelKeys.fromRaw(relType, it, relKey2?.toLongOrNull()) }

    /**
     * Runs a fresh query on each access and returns the first record that names this id as its
     * origin, or null.
     */
    val newVersion: DocumentEntry?
        get() = Realm.getDefaultInstance().use { realm ->
            val query = realm.where(DocumentEntry::class.java).equalTo("originDocumentId", this.id)

            query.firstOrNull(realm)
        }

    /**
     * Copies answers into a template. For each template child whose id also occurs among this
     * document's children, it copies reportedValues from the matching own child, except for
     * Headline and Info rows. The template children are changed in place and returned, and
     * template children missing here are left out. Example: own ids {1,2} and template ids {2,3}
     * give [template child 2] holding child 2's values.
     */
    fun copyValuesTo(entry: DynamicDocumentationTemplateEntry?): List<DynamicDocumentationEntry> {
        val childIds = this.children.map { it.id }
        val matches = entry?.children?.filter { childIds.contains(it.id) } ?: listOf()

        return matches.map { child ->
            val source = this.children.first { it.id == child.id }

            val doNotAssignSourceValue = listOf(
                TemplateRowType.Headline,
                TemplateRowType.Info
            ).contains(source.getRowType())
            if (!doNotAssignSourceValue) {
                child.reportedValues = source.reportedValues
            }

            child
        }
    }

    /**
     * Adds up the number of reported values across all children; countOrZero counts a missing list
     * as 0.
     */
    fun getReportedValues(): Int = children.sumBy { it.reportedValues.countOrZero() }

    /**
     * Both flags give All, only the required flag gives AllRequired, only the other flag gives
     * AllNonRequired, and neither gives None.
     */
    fun getSignatureState() = when {
        _containsAllSignatures && _containsAllNonRequiredSignatures -> SignatureState.All
        _containsAllSignatures -> SignatureState.AllRequired
        _containsAllNonRequiredSignatures -> SignatureState.AllNonRequired
        else -> SignatureState.None
    }

    /**
     * Returns null both when no child has this id and when the child has no values.
     */
    fun reportedValueForChild(childId: Long): String? {
        return children.firstOrNull { it.id == childId }?.reportedValues?.firstOrNull()
    }

    /**
     * As a side effect, the resolved name is stored in authorName, so later calls skip the Realm
     * lookup.
     */
    fun searchRepr(): StringBuilder {
        val name = authorName.orNullIfBlank() ?: Realm.getDefaultInstance().use { EmployeeEntry.fetchNameSafe(author, it) }
        this.authorName = name

        return buildSearchString(
            id,
            relKey1,
            relKey2,
            templateTitle,
            schemaId.toString(),
            summary,
            name
        )
    }

    /**
     * The author is always Prefs.pnr, not the stored author field. Rel keys from params override
     * the stored ones, and a blank createdOn is replaced by the current UTC time.
     */
    fun toJson(params: CreateDocumentationUI.Companion.DocumentationParams? = null): JsonObject =
        jsonObject(
            "author" to Prefs.pnr,
            "originDocumentId" to originDocumentId,
            "rel_type" to (params?.relKeys?.relType?.rawType ?: relType),
            "rel_key1" to (params?.relKeys?.relKey1 ?: relKey1),
            "createdOn" to (createdOn.orNullIfBlank() ?: DateTime.now().toUtc()),
            "reportedValues" to jsonArray(children.filter {
                // Headline rows carry no answer and are never sent.
                it.getRowType() != TemplateRowType.Headline
            }.mapNotNull {
                // Children whose reportedValues is null produce no entry at all.
                val value = it.reportedValues ?: return@mapNotNull null
                // ["a","b"] is sent as an array, ["a"] as the bare string "a", and an empty list
                // as "".
                val rawValue: Any = if (value.size > 1) jsonArray(value.toList()) else value.getOrNull(0) ?: ""

                jsonObject(
                    "id" to it.id,
                    "value" to rawValue
                )
            })
        ).apply {
            // rel_key2 is omitted only when both sources are null; a stored relKey2 that is not
            // numeric makes toLong throw.
            addIfNotNull("rel_key2", params?.relKeys?.relKey2 ?: relKey2?.toLong())
            // The array is never null, so labelIds is always sent, possibly empty.
            addIfNotNull("labelIds", jsonArray(labelIds.toList()))
        }

    /**
     * Equality and hashCode use only id, so copies with the same id match in sets and maps.
     */
    override fun equals(other: Any?): Boolean = other is DocumentEntry && other.id == id

    /**
     * Unlike the relKeys property, this throws NumberFormatException when relKey1 is not numeric;
     * the property's JvmName keeps the two JVM getters apart.
     */
    fun getRelKeys(): RelKeys? = RelKeys.fromRaw(relType, relKey1.toLong(), relKey2?.toLongOrNull())

    override fun hashCode(): Int = id.hashCode()

    /**
     * Both formatters parse the createdOn server string with the robust parser before formatting
     * it.
     */
    fun humanReadableDate(): String = createdOn.fromServerDateTimeRobust().toHumanReadable()
    fun humanReadableDateTime(): String = createdOn.fromServerDateTimeRobust().toHumanReadableTimeStamp()

    /**
     * Runs the newVersion query, so each call is a database read.
     */
    fun hasBeenInvalidated(): Boolean = this.newVersion != null

    /**
     * Builds a new unmanaged record with the server-assigned id and localId, keeping the offline
     * id and content of unmanagedDoc. The children list is assigned by reference, not copied.
     * Fields not set here, such as summary and the signature flags, keep their defaults, and
     * synced is set to true.
     */
    fun copyForDocumentation(
        localId: Long,
        id: String,
        printOptions: List<PrintOptionEntry>?,
        groupIds: List<Long> = listOf(),
        labelIds: List<Long>?,
        unmanagedDoc: DocumentEntry,
        availableActions: List<String>
    ): DocumentEntry = DocumentEntry().apply {
        this.id = id
        this.localId = localId
        this.offlineId = unmanagedDoc.offlineId
        this.schemaId = unmanagedDoc.schemaId
        this.author = unmanagedDoc.author
        this.originDocumentId = unmanagedDoc.originDocumentId
        this.templateTitle = unmanagedDoc.templateTitle
        this.children = unmanagedDoc.children
        this.createdOn = unmanagedDoc.createdOn
        this.relType = unmanagedDoc.relType
        this.relKey1 = unmanagedDoc.relKey1
        this.relKey2 = unmanagedDoc.relKey2
        this.groupIds = groupIds.asRealmList()
        this.printOptions = printOptions.toRealmList()
        this.labelIds = labelIds.asRealmList()
        this.availableActions = availableActions.asRealmList()
        this.synced = true
    }
	
    companion object {

        /**
         * Builds an unmanaged, unsynced record from template values; the author is the current
         * user from Prefs.
         */
        fun createFrom(
            keys: RelKeys,
            values: List<DocumentValues>,
            schemaTitle: String,
            schemaId: Long,
            originDocumentId: String?,
            labelIds: List<Long>?,
            initialAvailableActions: List<String>?
        ) = DocumentEntry().apply {
            this.author = Prefs.pnr
            this.schemaId = schemaId
            this.relType = keys.relType.rawType
            this.relKey1 = keys.relKey1.toString()
            this.relKey2 = keys.relKey2?.toString()
            // Queries existing records, so the new localId counts every record with the same keys,
            // whether active or not.
            this.localId = nextLocalIdFor(keys)
            this.originDocumentId = originDocumentId
            this.labelIds = labelIds.asRealmList()
            // When initialAvailableActions is null, the set stays null and the origin actions are
            // not added. Otherwise a copy of an origin document gains JUMP_TO_ORIGIN and COPY, and
            // the set removes duplicates.
            this.availableActions = initialAvailableActions?.toMutableSet().apply {
                if (originDocumentId != null) {
                    this?.add(ActionEnum.JUMP_TO_ORIGIN.name)
                    this?.add(ActionEnum.COPY.name)
                }
            }.asRealmList()
            this.createdOn = KodaTimex.now().toUtc()
            this.children = values.map {
                DynamicDocumentationEntry().apply {
                    this.id = it.child.id
                    this.title = it.child.title
                    this.rawType = it.child.rawType
                    this.parentId = it.child.parentId
                    this.required = it.child.required
                    this.values = it.child.values
                    this.defaultValue = it.child.defaultValue
                    // realmValues converts the entered values into the stored reported values.
                    this.reportedValues = it.realmValues()
                    this.indentationLevel = it.child.indentationLevel
                    this.displayInside = it.child.displayInside
                }
            }.toRealmList()
            this.templateTitle = schemaTitle
        }

        /**
         * Returns the highest localId for exactly these keys plus 1, or 1 when none exist.
         * Example: existing 1 and 3 give 4; no filter on active is applied.
         */
        fun nextLocalIdFor(relKeys: RelKeys): Long = Realm.getDefaultInstance().use { realm ->
            val query = realm.where(DocumentEntry::class.java)
                .equalTo("relType", relKeys.relType.rawType)
                .equalTo("relKey1", relKeys.relKey1.toString())
                .equalTo("relKey2", relKeys.relKey2?.toString())

            query.max("localId")?.toLong()?.plus(1L) ?: 1L
        }

        /**
         * Matches offlineId, not the primary key id.
         */
        suspend fun fetchDocumentByOfflineIdAwait(id: String, realm: Realm) =
            realm.where(DocumentEntry::class.java).equalTo("offlineId", id).awaitFirst()

        /**
         * Switches to the Main dispatcher and opens a default instance that is closed when the
         * lookup returns.
         */
        suspend fun fetchDocumentAwait(documentId: String): DocumentEntry? =
            withContext(Dispatchers.Main) { Realm.getDefaultInstance().use { fetchDocumentAwait(documentId, it) } }

        suspend fun fetchDocumentAwait(id: String, realm: Realm): DocumentEntry? = withContext(Dispatchers.Main) {
            realm.where(DocumentEntry::class.java).equalTo("id", id).awaitFirst()
        }

        /**
         * Blocks the caller while it queries; the suspend variants above replace it.
         */
        @Deprecated("No DB-Access on main thread")
        fun fetchDocument(id: String): DocumentEntry? = Realm.getDefaultInstance().use { realm ->
            val query = realm.where(DocumentEntry::class.java).equalTo("id", id)

            query.firstOrNull(realm)
        }

        /**
         * For project keys, any relType beginning with the Project raw type matches. Other keys
         * need an exact relType, and only active records are returned.
         */
        fun fetchByKeysLive(keys: RelKeys, realm: Realm?): LiveData<List<DocumentEntry>> =
            realm?.where(DocumentEntry::class.java)
                .run {
                    if (keys.isProject) this?.beginsWith("relType", RelType.Project.rawType)
                    else this?.equalTo("relType", keys.relType.rawType)
                }
                ?.equalTo("relKey1", keys.relKey1.toString())
                .run { this?.equalToIfNotNull("relKey2", keys.relKey2?.toString()) }
                ?.equalTo("active", true)
                .findAllLiveData()

        /**
         * A null realm gives an empty list without querying. relType is matched exactly here, even
         * for project keys.
         */
        suspend fun fetchByKeysAwait(relKeys: RelKeys, realm: Realm?): List<DocumentEntry> {
            return if (realm == null) listOf()
            else realm.where(DocumentEntry::class.java)
                .equalTo("relType", relKeys.relType.rawType)
                .equalTo("relKey1", relKeys.relKey1.toString())
                .equalToIfNotNull("relKey2", relKeys.relKey2?.toString())
                .equalTo("active", true)
                .awaitAll()
        }

        /**
         * Same filter as fetchByKeysAwait, but it opens its own default Realm on the Main
         * dispatcher.
         */
        suspend fun fetchBy(keys: RelKeys) =
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    realm.where(DocumentEntry::class.java)
                        .equalTo("relType", keys.relType.rawType)
                        .equalTo("relKey1", keys.relKey1.toString())
                        .equalToIfNotNull("relKey2", keys.relKey2?.toString())
                        .equalTo("active", true)
                        .awaitAll()
                }
            }

        /**
         * Puts updatedDoc into the first linked working order's documents, then deletes the old
         * record. The order matters: after deleteFromRealm the object is invalid and its backlink
         * can no longer be read. Realm requires this to run inside a write transaction.
         */
        fun removeDocument(id: String, updatedDoc: DocumentEntry, realm: Realm) {
            realm.where(DocumentEntry::class.java)
                .equalTo("id", id)
                .findFirst()
                ?.let {
                    it.workingOrder?.firstOrNull()?.documents?.add(updatedDoc)
                    it.deleteFromRealm()
                }
        }

        /**
         * Returns null when the server marks the document as not visible, or when documentId is
         * missing or empty.
         */
        fun fromJson(json: JSONObject): DocumentEntry? {
            if (!json.optBoolean("visible", true)) return null
            return DocumentEntry().apply {
                this.id = json.getStringOrEmpty("documentId")
                this.templateTitle = json.optString("title")
                this.schemaId = json.optLong("documentSchemaId", NOT_SET)
                this.author = json.optLong("author", NOT_SET)

                // Keeps the -1 default when the server sends no localId.
                this.localId = json.optLong("localId", this.localId)
                this.originDocumentId = json.getStringOrNull("originDocumentId")
                this.relType = json.optRelType("documentRelType")
                this.relKey1 = json.optString("documentRelKey1")
                this.relKey2 = json.getStringOrNull("documentRelKey2")
                // Without a creation time from the server, the record is stamped with the current
                // UTC time.
                this.createdOn = json.getStringOrNull("documentCreatedOn") ?: KodaTimex.now().toUtc()

                val typeChildren = json.optJSONArray("children")
                this.children =
                    typeChildren?.toArrayWithJsonObjects()?.map { DynamicDocumentationEntry.fromJson(it, this.id) }
                        .toRealmList()
                // The parsed children are replaced by the list that calculateHeaderChildren
                // returns.
                this.children = DynamicDocumentationEntry.calculateHeaderChildren(this.children).toRealmList()
                this.synced = true
                this.summary = json.optString("summary")

                this.groupIds = json.optJSONArray("group_ids")?.toLongList().asRealmList()
                this.labelIds = json.optJSONArray("labelIds")?.toLongList().asRealmList()

                this.printOptions =
                    json.optJSONArray("printOptions")?.toArrayWithJsonObjects()?.map { PrintOptionEntry.fromJson(it) }
                        .toRealmList()

                // A missing field counts as true, so the record then reads as SignatureState.All.
                this._containsAllSignatures = json.optBoolean("containsAllSignatures", true)
                this._containsAllNonRequiredSignatures = json.optBoolean("containsAllNonRequiredSignatures", true)

                this.availableActions = json.optJSONArray("availableActions").toStringList().asRealmList()
            }.also {
                // The id is checked only after the whole object is built; an empty id is logged
                // and discarded.
                if (it.id.isEmpty()) {
                    Timber.tag(Companion::class.java.simpleName).e("Parsed documentEntry contains empty 'id' field")
                    return null
                }
            }
        }
    }
}

/**
 * Sentinel for unknown numeric ids, used for schemaId and as fromJson's fallback author.
 */
const val NOT_SET = -1453L

/**
 * Compares createdOn as plain strings, so the order is chronological only when all values share
 * one sortable format.
 */
fun List<DocumentEntry>.sortedByDateAsc() = sortedBy { it.createdOn }

fun List<DocumentEntry>.sortedByDateDesc() = sortedByDescending { it.createdOn }
