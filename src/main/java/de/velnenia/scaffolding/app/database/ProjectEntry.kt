/*
 * Stores a project as a Realm object: the app builds it from server JSON in fromJson, saves it
 * with saveToDb or insertOrUpdateSubProjects, and turns it back into request JSON with toJson.
 * Sub-projects form a tree through the children list. Realm fills the parent backlink from that
 * list, while parentId comes from the JSON and decides isRoot. Staff lists are kept as
 * comma-separated strings and exposed as Long lists. Project type and state are stored as server
 * integers and matched to enums by apiOrdinal. Equality and hashing use only id, and saveToDb
 * relies on that to merge child lists without duplicates.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import android.location.Location

import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.network.Commentable
import de.velnenia.scaffolding.app.network.LastCommentParser
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.addAllNotNull
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotEqual
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdate
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.mToKm
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.round
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import libs.kodatimes.KodaTimex

@Suppress("PropertyName")
open class ProjectEntry : RealmObject(), Commentable {
    /**
     * fetchById, needsToDownloadAwait and insertOrUpdateSubProjects all query on this field by the
     * string name "id".
     */
    @PrimaryKey
    var id: Long = 0

    var name: String = ""
    /**
     * Realm fills this from every ProjectEntry whose children list contains this one;
     * insertOrUpdateSubProjects walks it upward, and it does not depend on parentId.
     */
    @LinkingObjects("children") val parent: RealmResults<ProjectEntry>? = null
    /**
     * -1 means no customer number; toJson leaves customerNo out in that case.
     */
    var knr: Int = -1
    var kname: String = ""
    var customerName: String = ""
    var info: String = ""
    // Compare [Type]
    var _projectType: Int = -1
    var fiscalYear: Int = currentYear

    /**
     * Returns null when either coordinate is missing; otherwise it gives the straight-line
     * distance, converted from metres by mToKm and then rounded.
     */
    fun calculateDistanceFrom(location: Location): Float? {
        val targetDistance = floatArrayOf(0F)
        gpsLat ?: return null
        gpsLong ?: return null

        Location.distanceBetween(
                location.latitude,
                location.longitude,
                gpsLat!!,
                gpsLong!!,
                targetDistance
        )

        // distanceBetween writes the metre distance into index 0 of the result array.
        return targetDistance[0].mToKm().round()
    }

    /**
     * Lists direct children before their descendants: if A has children B and C, and B has child
     * D, the result is [B, C, D].
     */
    fun childrenTransitive(): List<ProjectEntry> {
        return children + children.flatMap { it.childrenTransitive() }
    }

    override fun equals(other: Any?): Boolean {
        val otherProject = other as? ProjectEntry
        return otherProject != null && id == otherProject.id
    }

    /**
     * kname wins over customerName, blank values count as absent, and the localized noKname string
     * is the last fallback.
     */
    val customerNameOrDefault: String
        get() = kname.orNullIfBlank() ?: customerName.orNullIfBlank() ?: R.string.noKname.s()

    val customerNameOrNull: String?
        get() = kname.orNullIfBlank() ?: customerName.orNullIfBlank()

    val fragmentType: DetailFragmentType
        get() = if (projectType == Type.TRAVEL)
            DetailFragmentType.StandaloneTravel else DetailFragmentType.Project

    /**
     * Shows the active team when it has anyone; otherwise it shows the preplanned team, which may
     * also be empty.
     */
    val pnrsForDetailView: DetailViewTeam
        get() = activeStaffIds.let { activeStaffIds ->
            if (activeStaffIds.isEmpty()) {
                DetailViewTeam(TeamType.Preplanned, preplannedStaffIds)
            } else {
                DetailViewTeam(TeamType.Active, activeStaffIds)
            }
        }

    /**
     * The first component of TeamCount is the active count, so the leader is the first active
     * staff ID, or the first preplanned ID when nobody is active, or null when both lists are
     * empty.
     */
    val projectLeader: Long?
        get() {
            val (active) = teamCount
            return if (active == 0) {
                firstPreplannedStaffId()
            } else {
                firstActiveStaffId()
            }
        }

    /**
     * An unknown or unset _projectType yields null rather than an exception.
     */
    val projectType: Type?
        get() = Type.values().find { it.apiOrdinal == _projectType }

    val readableAddress: String
        get() = joinStringParts(listOf(address, postalCode, city), listOf(", ", " "))

    override var lastCommentTimestamp: String = ""
    /**
     * Runs an async Realm transaction on the main dispatcher and suspends until the success or
     * error callback resumes the coroutine. Inside the transaction it reloads this project by id
     * from the transaction Realm, replaces its children with managed copies of projects, and
     * touches the topmost ancestor. If no stored row has this id, nothing is written, but the call
     * still resumes normally.
     */
    suspend fun insertOrUpdateSubProjects(projects: List<ProjectEntry>, realm: Realm) {
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { continuation ->
                realm.executeTransactionAsync({ transactionRealm ->
                    val local = transactionRealm.where(ProjectEntry::class.java).equalTo("id", id).findFirst()
                    local?.apply {
                        children = transactionRealm.copyToRealmOrUpdate(projects).toRealmList()
                        var root: ProjectEntry? = parent?.firstOrNull()
                        if (root != null) {
                            // Climbing stops at the first ancestor with parentId 0, or earlier
                            // when an ancestor has no backlinked parent, because the break keeps
                            // the last one found.
                            while (!root!!.isRoot) {
                                root = root.parent?.firstOrNull() ?: break
                            }
                            // Self-assignment marks the topmost project as changed
                            root!!.lastEditedOn = root.lastEditedOn
                        }
                    }
                }, {
                    continuation.resume(Unit)
                }, {
                    continuation.resumeWithException(it)
                })
            }
        }
    }

    /**
     * Merges rather than replaces children. New children [2, 3] plus stored [3, 4] give [2, 3, 4],
     * and distinct keeps the first, newly received instance of child 3.
     */
    suspend fun saveToDb(realm: Realm) {
        val existingChildren = fetchByIdAwait(id, realm)?.children ?: emptyList()
        children = (children + existingChildren).distinct().toRealmList()
        insertOrUpdateAwait(realm)
    }

    var startDate: String = ""
    var contactPerson: String = ""
    var phone: String = ""
    var mobile: String = ""
    var salutation: String = ""
    var siteName: String = ""
    var address: String = ""
    var postalCode: String = ""
    var city: String = ""
    var isFrameContract: Boolean = false

    // Compare [State]
    var state: Int = 0
    var externalProjectNumber: String = ""

    /**
     * Always 0, so ktrAanr for id 42 is "42-0", and projectWo always gets 0 as its second value.
     */
    val aanr: Long
        get() = 0L

    var color: String? = ""
    var gpsLat: Double? = null
    var gpsLong: Double? = null
    /**
     * Comma-separated staff IDs, for example "5,7"; write it through setPreplannedStaff.
     */
    var preplannedStaff: String = ""

    var activeStaff: String = ""

    /**
     * "5,7" parses to [5, 7]. A blank string gives an empty list, but any non-numeric part makes
     * toLong throw NumberFormatException.
     */
    val activeStaffIds: List<Long>
        get() = if (activeStaff.isBlank()) emptyList() else activeStaff.split(",").map(String::toLong)

    /**
     * A null list stores an empty string, which the getter reads back as an empty list.
     */
    fun setActiveStaff(activeStaffIds: List<Long>?) {
        activeStaff = activeStaffIds?.joinToString(",") ?: ""
    }

    private fun firstActiveStaffId(): Long? = activeStaffIds.firstOrNull()

    val preplannedStaffIds: List<Long>
        get() = if (preplannedStaff.isBlank()) emptyList() else preplannedStaff.split(",").map(String::toLong)

    fun setPreplannedStaff(preplannedStaffIds: List<Long>?) {
        preplannedStaff = preplannedStaffIds?.joinToString(",") ?: ""
    }

    private fun firstPreplannedStaffId(): Long? = preplannedStaffIds.firstOrNull()

    /**
     * Active count comes first; projectLeader destructures by this order.
     */
    val teamCount: TeamCount
        get() = TeamCount(activeStaffIds.size, preplannedStaffIds.size)

    var lastSynced: String = ""
    var lastMediaSynced: String = ""

    override var lastCommentPnr: Long = -1
    override var lastCommentName: String = ""
    override var lastCommentText: String = ""
    override var lastCommentType: String = ""

    /**
     * Sets the same fields as updateLastCommentAwait but saves through the blocking
     * insertOrUpdate.
     */
    @Deprecated("Use updateLastCommentAwait()")
    fun updateLastComment(pnr: Long, name: String, timestamp: String, text: String = "", commentType: CommentType = CommentType.Text) {
        this.lastCommentPnr = pnr
        this.lastCommentName = name
        this.lastCommentText = text
        this.lastCommentType = commentType.type
        this.lastCommentTimestamp = timestamp
        insertOrUpdate()
    }

    suspend fun updateLastCommentAwait(pnr: Long, name: String, timestamp: String, text: String = "", commentType: CommentType = CommentType.Text) {
        this.lastCommentPnr = pnr
        this.lastCommentName = name
        this.lastCommentText = text
        this.lastCommentType = commentType.type
        this.lastCommentTimestamp = timestamp
        insertOrUpdateAwait()
    }

    /**
     * Maps the chat entry's employee number, timestamp and description onto the last-comment
     * fields and always records the comment as Text.
     */
    suspend fun updateLastCommentAwait(chatWrapper: ChatWrapper) {
        updateLastCommentAwait(chatWrapper.entry.employeeNo, chatWrapper.name, chatWrapper.entry.timestamp, chatWrapper.entry.description, CommentType.Text)
    }

    var technicalContactKey: Long = -1
    var participants: RealmList<ParticipantEntry> = RealmList()
    /**
     * These server flags are set independently of whether children has been loaded; hasChildren
     * checks the list itself.
     */
    var hasSubProjects = false
    var hasActiveSubProjects = false
    /**
     * 0 marks a root project for isRoot and isSubProject, and toJson leaves parentId out when it
     * is 0.
     */
    var parentId: Long = 0
    var children: RealmList<ProjectEntry> = RealmList()

    var lastEditedOn: String = ""
    var chatMessagesCount: Int = 0
    var filesCount: Int = 0
    var documentsCount: Int = 0
    var labelIds: RealmList<Long> = RealmList()
    var partners: RealmList<PartnerRelationEntry> = RealmList()
    var codes: RealmList<String> = RealmList()

    var schemaIds: RealmList<Long> = RealmList()

    var subProjectCodes: RealmList<ProjectQrCodeEntry> = RealmList()

    /**
     * Caps the bubble label: 99 gives "99", 100 gives "99+".
     */
    private fun formatBubbleCount(count: Int) = if (count > 99) "99+" else count.toString()

    /**
     * Chat, file and document counts added together, for example 60 + 30 + 20 = 110, which
     * notificationsCountText shows as "99+".
     */
    val notificationsCount: Int
        get() = chatMessagesCount + documentsCount + filesCount

    val notificationsCountText: String
        get() = formatBubbleCount(notificationsCount)

    fun notificationsCountFor(type: NotificationBubbleType): Int = when (type) {
        NotificationBubbleType.CHAT -> chatMessagesCount
        NotificationBubbleType.FILE -> filesCount
        NotificationBubbleType.DOCUMENT -> documentsCount
    }

    fun notificationsCountTextFor(type: NotificationBubbleType): String = formatBubbleCount(notificationsCountFor(type))

    var statusEnum: String = ""

    /**
     * The same value as id under another name; relKeys and projectWo are derived from it.
     */
    val ktr: Long
        get() = id

    val ktrAanr: String
        get() = "$ktr-$aanr"

    val relKeys: RelKeys
        get() = RelKeys.forProject(ktr)

    val hasChildren: Boolean
        get() = !children.isEmpty()

    val isRoot: Boolean
        get() = parentId == 0L

    val isSubProject: Boolean
        get() = parentId != 0L

    fun projectState(): State? = State.values().find { it.apiOrdinal == state }

    /**
     * apiOrdinal is the server's number, not the Kotlin ordinal: TRAVEL has ordinal 4 but
     * apiOrdinal 5.
     */
    enum class Type(val apiOrdinal: Int) {
        INTERNAL_WRITABLE(1),
        INTERNAL_READABLE(2),
        EXTERNAL(3),
        TASK_BASED(4),
        TRAVEL(5)
    }

    /**
     * State values are likewise matched on the server number stored in state, and asString gives
     * the localized label.
     */
    enum class State(val apiOrdinal: Int) {
        ASSIGNED(1),
        RUNNING(2),
        SEMI_READY(3),
        FINISHED(4),
        CLOSED(5),
        DELETED(6);

        fun asString(): String = when (this) {
            ASSIGNED -> R.string.projectStatusAssigned.s()
            RUNNING -> R.string.projectStatusRunning.s()
            SEMI_READY -> R.string.projectStatusSemiReady.s()
            FINISHED -> R.string.projectStatusFinished.s()
            CLOSED -> R.string.projectStatusClosed.s()
            DELETED -> R.string.projectStatusDeleted.s()
        }
    }

    val title: String
        get() = name

    val description: String
        get() = customerName

    /**
     * Uses isNotEmpty, so an address of " " counts here, while hasLocationData, which uses
     * isBlank, returns false for the same value.
     */
    fun hasAddress(): Boolean {
        return address.isNotEmpty() || postalCode.isNotEmpty() || city.isNotEmpty()
    }

    fun hasLocationData(): Boolean {
        return !(address.isBlank() && postalCode.isBlank() && city.isBlank())
    }

    /**
     * Narrows the Long id to Int with toInt for the ProjectWo key.
     */
    val projectWo: ProjectWo
        get() = ProjectWo(ktr.toInt(), aanr.toInt())

    /**
     * Builds the request body from the fields, but takes partners from the parameter rather than
     * the partners field. Optional keys are left out when they hold their sentinel values.
     */
    fun toJson(partners: List<PartnerRelationEntry>?, ignoreProjectType: Boolean = false) = jsonObject(
            "fiscalYearKey" to fiscalYear,
            "projectName" to name,
            "projectValidStartDate" to startDate,
            "projectSiteSalutation" to salutation,
            "projectSiteName" to siteName,
            "projectSiteZipCode" to postalCode,
            "projectSiteCity" to city,
            "projectSiteAddress" to address,
            "projectSitePhone" to phone,
            "projectSiteCellPhone" to mobile,
            "detailDescription" to info,
            "customerDisplayName" to kname,
            "colorCode" to color,
            "isFrameContract" to isFrameContract,
            "projectStatus" to state
    ).apply {
        addIfNotNull("partners", PartnerRelationEntry.toJsonArray(partners))
        // A project with id 0 is sent without projectNo, and the same pattern drops customerNo at
        // -1 and parentId at 0.
        addIfNotEqual("projectNo", id, 0L)
        addIfNotEqual("customerNo", knr, -1)
        addIfNotEqual("parentId", parentId, 0L)
        addIfNotNull("labelIds", labelIds.orNullIfEmpty())
        // Unless ignoreProjectType is set, projectType is always sent as 3, the apiOrdinal of
        // EXTERNAL, whatever _projectType holds.
        if (!ignoreProjectType) {
            addProperty("projectType", 3)
        }
    }

    /**
     * Hashes only id, to match equals.
     */
    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    /**
     * Joins the searchable fields through buildSearchString; codes are first collapsed into one
     * string with the default ", " separator.
     */
    fun searchRepr() = buildSearchString(
            name,
            customerName,
            siteName,
            kname,
            "$id",
            address,
            city,
            postalCode,
            phone,
            codes.joinToString(),
    )

    companion object {
        fun fetchById(id: Long, realm: Realm): ProjectEntry? {
            val query = realm.where(ProjectEntry::class.java).equalTo("id", id)
            return query.firstOrNull(realm)
        }

        // True when no stored project has this id.
        suspend fun needsToDownloadAwait(id: Long, realm: Realm): Boolean {
            return realm.where(ProjectEntry::class.java).equalTo("id", id).awaitFirst() == null
        }

        fun fetchById(id: Long): ProjectEntry? = Realm.getDefaultInstance().use { realm ->
            fetchById(id, realm)
        }

        // Runs the lookup on the main dispatcher and returns null when no row matches.
        suspend fun fetchByIdAwait(id: Long, realmInstance: Realm): ProjectEntry? = withContext(Dispatchers.Main) {
            realmInstance.where(ProjectEntry::class.java)
                .equalTo("id", id)
                .awaitFirst()
        }

        // Builds an unmanaged entry and sets lastSynced to the current UTC time. projectNo is read
        // with getLong, so a missing key throws JSONException, while the other keys fall back to
        // defaults.
        fun fromJson(json: JSONObject, parent: ProjectEntry? = null): ProjectEntry = ProjectEntry().apply {
            lastSynced = KodaTimex.now().toUtc()
            id = json.getLong("projectNo")
            fiscalYear = json.optInt("fiscalYearKey", currentYear)
            name = json.optString("projectName")
            address = json.optString("projectSiteAddress")
            postalCode = json.optString("projectSiteZipCode")
            city = json.optString("projectSiteCity")
            kname = json.optString("customerDisplayName")
            startDate = json.optString("projectValidStartDate")
            contactPerson = json.optString("contact_person")
            phone = json.optString("projectSitePhone")
            mobile = json.optString("projectSiteCellPhone")
            knr = json.optInt("customerNo", -1)
            salutation = json.optString("projectSiteSalutation")
            siteName = json.optString("projectSiteName")
            customerName = json.optString("customerName")
            isFrameContract = json.optBoolean("isFrameContract")
            // A missing projectStatus defaults to RUNNING, which is 2.
            state = json.optInt("projectStatus", State.RUNNING.apiOrdinal)
            externalProjectNumber = json.getStringOrEmpty("externalProjectNo")
            color = json.getStringOrNull("colorCode")
            info = json.optString("detailDescription")
            // optDouble returns NaN for a missing key, and takeIf turns that into null, so
            // calculateDistanceFrom returns null.
            gpsLat = json.optDouble("gpsLatitude").takeIf { !it.isNaN() }
            gpsLong = json.optDouble("gpsLongitude").takeIf { !it.isNaN() }
            // Prefers the JSON parentId, then the id of the enclosing project during recursion,
            // then 0, which marks a root.
            parentId = json.getLongOrNull("parentId") ?: parent?.id ?: 0L
            setActiveStaff(json.optJSONArray("staffActive")?.toLongList())
            setPreplannedStaff(json.optJSONArray("staffPreplannedProject")?.toLongList())
            LastCommentParser.fromJson(json)?.let { setLastComment(it) }
            json.optJSONArray("partners")?.let {
                partners addAllNotNull PartnerRelationEntry.fromJsonArray(it)
            }
            technicalContactKey = json.optLong("technicalContactKey", -1L)
            codes = json.optJSONArray("codes")?.toArrayWithJsonObjects()?.map { code ->
                code.optString("codeValue")
            }.asRealmList()
            subProjectCodes = json.optJSONArray("subProjectCodes")?.toArrayWithJsonObjects()?.map { ProjectQrCodeEntry.fromJson(it) }.toRealmList()
            participants = json.optJSONArray("internalParticipants")?.toArrayWithJsonObjects()?.map { ParticipantEntry.fromJson(it) }.toRealmList()
            hasSubProjects = json.optBoolean("hasSubProjects", false)
            hasActiveSubProjects = json.optBoolean("hasActiveSubProjects", false)
            // Each nested "sub-projects" element is parsed with this entry as parent, so a child
            // without its own parentId inherits this id.
            children = json.optJSONArray("sub-projects")?.toArrayWithJsonObjects()?.map { subProject ->
                ProjectEntry.fromJson(subProject, this)
            }.toRealmList()
            lastEditedOn = json.getStringOrEmpty("editedOn")
            // The counts change only when a notificationBubbles object is present; a missing key
            // inside it reads as 0.
            json.optJSONObject("notificationBubbles")?.let { bundle ->
                chatMessagesCount = bundle.optInt("chatMessages")
                filesCount = bundle.optInt("files")
                documentsCount = bundle.optInt("documentations")
            }
            _projectType = json.optInt("projectType", -1)
            statusEnum = json.getStringOrEmpty("statusEnum")
            labelIds = json.optJSONArray("labelIds").toLongList().asRealmList()
            schemaIds = json.optJSONArray("schemaIds")?.toLongList().asRealmList()
        }

        // Parses each array element as a top-level project with no parent argument.
        fun fromJsonArray(json: FuelJson) = json.toArrayWithJsonObjects().map { fromJson(it) }
    }
}
