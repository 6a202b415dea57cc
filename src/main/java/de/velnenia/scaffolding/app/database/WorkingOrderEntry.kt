/*
 * Realm-stored working order keyed by a "ktr-aanr" id, filled from server JSON by fromV3Json; that
 * parse also writes the order's file entries to Realm straight away. Team members are stored as
 * delimiter-wrapped strings, and computed properties turn them into Long lists from which the
 * leader, the counts and the detail-view team are derived. updateLastCommentAwait overwrites the
 * five last-comment fields together and then persists the whole entry. The companion looks entries
 * up by id on the default Realm or on a Realm the caller passes in, and supplies a DiffUtil
 * callback that matches rows by id.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import android.util.Log

import androidx.recyclerview.widget.DiffUtil

import com.github.kittinunf.fuel.json.FuelJson

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.NOT_SET
import de.velnenia.scaffolding.app.network.Commentable
import de.velnenia.scaffolding.app.network.LastCommentParser
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobustToDate
import de.velnenia.scaffolding.app.utilities.isToday
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.toDate
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.withHoursAndMinutes
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAll
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import kotlin.io.use
import kotlin.jvm.JvmField

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import libs.kodatimes.KodaTimex

import org.joda.time.DateTime

/**
 * The class and its properties are open because Realm model classes must be subclassable.
 */
open class WorkingOrderEntry : RealmObject(), Commentable {
    /**
     * ktr and aanr split this key at "-", so any id that is not two numbers joined by a dash makes
     * those getters throw NumberFormatException.
     */
    @PrimaryKey
    open var id: String = "" // Format: "ktr-aanr"

    //WO fields
    open var position: Int? = null
    open var persistState: Int = PERSIST_STATE.SHOW.constant
    /**
     * fromV3Json sets this to the current UTC time on every parse.
     */
    open var lastSynced: String = ""
    open var lastMediaSynced: String = ""
    open var updatedAt: String? = null
    /**
     * Filled from "resourcesNonHr" only when that key is present, and sent as equipment article
     * ids by toWorkingOrderCreation.
     */
    open var preplannedResources: RealmList<Long> = RealmList()
    open var externalWorkingOrderNo: String = ""
    open var associatedWorkingOrders: RealmList<String> = RealmList()

    //Last comment
    override var lastCommentPnr: Long = -1
    /**
     * All five last-comment fields are written together by updateLastCommentAwait or by
     * setLastComment during parsing.
     */
    override var lastCommentName: String = ""
    override var lastCommentText: String = ""
    override var lastCommentType: String = ""
    override var lastCommentTimestamp: String = ""

    //WO Desc
    open var schemaIds: RealmList<Long> = RealmList()
    /**
     * Stays null when the JSON has neither a "documentation" array nor a "documents" array.
     */
    open var documents: RealmList<DocumentEntry>? = null
    open var workflowAutomationIds: RealmList<String> = RealmList()

    //Customer
    open var customerId: Int = -1
    /**
     * fromV3Json falls back to "customerSearchName" when "customerName" is empty.
     */
    open var customerName: String = ""
    open var customerAddress: String = ""
    open var customerZip: String = ""
    open var customerCity: String = ""
    open var customerPhone: String = ""

    //Construction site
    open var constructionSiteName: String = ""
    open var constructionSiteZip: String = ""
    open var constructionSiteCity: String = ""

    //Contact Person
    open var contactPersonName: String = ""
    open var contactPersonPhone: String = ""
    open var contactPersonMobile: String = ""

    //Task
    open var task: String = "" //Aufgaben
    open var workingOrderTitle: String = ""
    open var address: String = ""

    //Team
    open var activeStaff: String = "" //Format: |140|141| (starts and ends with delimiter)
    /**
     * Exposed as a plain field so that preplannedStaffIds can take the JVM names
     * getPreplannedStaff and setPreplannedStaff without clashing with generated accessors.
     */
    @JvmField
    var preplannedStaff: String = "" //Format: |140|141| (starts and ends with delimiter)
    /**
     * Taken from extractDrivers, which reads the drivers in the first preplanned team.
     */
    open var driverIds: RealmList<Long> = RealmList()

    //classification and time
    open var classificationInfo: ClassificationInfoEntry? = null
    /**
     * optDouble yields NaN when the key is missing, and toWorkingOrderCreation turns NaN into
     * null.
     */
    open var plannedTravelTime: Double = 0.0
    /**
     * Holds the output of fromServerDateTimeRobustToDate; dateUtc and isToday both parse it with
     * Joda's DateTime.parse.
     */
    open var date: String = ""
    open var startTime: String = ""
    open var endTime: String = ""

    //Description
    open var shortDesc: String = "" //Kurzbeschreibung
    open var workingOrderDescription: String = "" //Langbeschreibung

    //Project
    open var projectName: String = ""
    open var color: String? = ""

    //Other
    open var scaffoldListNo: Long = NOT_SET
    /**
     * Raw server status; apiStateEnum maps it back and falls back to finished when no constant
     * matches.
     */
    open var apiState: Int = -1
    open var labelIds: RealmList<Long> = RealmList()

    //additional properties
    open var lastRating: String? = null

    // Keeps the current active staff when the list is empty
    fun setActiveStaff(pnrs: List<Long>) {
        // Example: [140, 141] becomes "|140|141|", so every id is wrapped by the delimiter on both
        // sides.
        if (pnrs.isNotEmpty()) {
            activeStaff = pnrs.joinToString(STAFF_DELIMITER, STAFF_DELIMITER, STAFF_DELIMITER)
        }
    }

    /**
     * ktr and aanr are Longs and are narrowed with toInt, which truncates values beyond the Int
     * range.
     */
    val projectWo: ProjectWo
        get() = ProjectWo(ktr.toInt(), aanr.toInt())

    @Deprecated("no longer necessary to determine if project is finished since its wos all come separately now. Use the ApiState marked wo-s to determine their state")
    fun getWoState(): WorkingOrderEntryApiState? = WorkingOrderEntryApiState.values().find { it.constant == apiState }

    fun contactPerson(): ContactPersonEntry? {
        if (contactPersonName.isBlank()) return null
        return ContactPersonEntry().apply {
            lastName = contactPersonName
            phone = contactPersonPhone
            cell = contactPersonMobile
        }
    }

    /**
     * dateUtc is forced with !!, so an unparseable date throws here; start and end combine that
     * date with the hours and minutes of startTime and endTime read as server time, and the leader
     * comes from woLeader.
     */
    fun toWorkingOrderCreation() = WorkingOrderCreation(
            ktr = ktr,
            aufgaben = task,
            shortDesc = shortDesc,
            description = workingOrderDescription,
            state = apiStateEnum,
            dates = listOf(dateUtc),
            startTime = dateUtc!!.withHoursAndMinutes(startTime.toDate(DisplayOption.ServerTime)),
            endTime = dateUtc!!.withHoursAndMinutes(endTime.toDate(DisplayOption.ServerTime)),
            plannedTravelTime = plannedTravelTime.takeIf { !it.isNaN() },
            createHours = false,
            staffPreplanned = preplannedStaffIds.map { it.toInt() },
            leaderEmployeeNo = woLeader?.toInt(),
            equipmentManufacturerArticleIds = preplannedResources
    )

    /**
     * An unknown status is logged and reported as finished, never as null.
     */
    val apiStateEnum: WorkingOrderEntryApiState
        get() = WorkingOrderEntryApiState.values().find { it.constant == apiState }
                ?: run {
                    derror("Could not parse into enum state = $apiState, defaulting to Finished state")
                    WorkingOrderEntryApiState.finished
                }

    /**
     * A malformed date is logged and yields null instead of throwing.
     */
    val dateUtc: DateTime?
        get() = try {
            DateTime.parse(date)
        } catch (e: IllegalArgumentException) {
            Log.e("WorkingOrderEntry", "Could not parse date", e)
            null
        }

    /**
     * Records the chat entry's author, timestamp and text as a text comment.
     */
    suspend fun updateLastCommentAwait(chatWrapper: ChatWrapper) {
        updateLastCommentAwait(chatWrapper.entry.employeeNo, chatWrapper.name, chatWrapper.entry.timestamp, chatWrapper.entry.description, CommentType.Text)
    }

    /**
     * Example: no active staff and preplanned [5, 7] gives a Preplanned team of [5, 7]; once
     * anyone is active, only the active list is shown. Drivers are added in both cases.
     */
    val pnrsForDetailView: DetailViewTeam
        get() = when (activeStaffIds.isEmpty()) {
            //Case: active staff of WO is empty --> take only preplanned ones
            true -> DetailViewTeam(TeamType.Preplanned, preplannedStaffIds, driverIds)

            false -> DetailViewTeam(TeamType.Active, activeStaffIds, driverIds)
        }

    // The preplanned team, but only when the current user is its first member
    val preplannedAsLongForBooking: List<Long>
        get() = when (preplannedStaffIds.isNotEmpty() && preplannedStaffIds.first() == Prefs.pnr) {
            // Example: preplanned [12, 30] with Prefs.pnr 12 gives [12, 30]; with pnr 30 it gives
            // an empty list.
            true -> preplannedStaffIds
            false -> emptyList()
        }

    /**
     * Example: "|140|141|" loses its outer delimiters to become "140|141", then splits into [140,
     * 141]; a blank string gives an empty list.
     */
    @get:JvmName("getPreplannedStaff")
    @set:JvmName("setPreplannedStaff")
    var preplannedStaffIds: List<Long>
        get() = if (preplannedStaff.isBlank()) emptyList()
                else preplannedStaff.removeSurrounding(STAFF_DELIMITER).split(STAFF_DELIMITER).map(String::toLong)
        set(pnrs: List<Long>) {
            preplannedStaff = pnrs.let { if (it.isEmpty()) "" else it.joinToString(STAFF_DELIMITER, STAFF_DELIMITER, STAFF_DELIMITER) } //An empty list would otherwise result in ||
        }

    /**
     * Read-only view parsed like preplannedStaffIds; writes go through setActiveStaff.
     */
    @get:JvmName("getActiveStaff")
    val activeStaffIds: List<Long>
        get() = if (activeStaff.isBlank()) emptyList()
                else activeStaff.removeSurrounding(STAFF_DELIMITER).split(STAFF_DELIMITER).map(String::toLong)

    // First member of the active team, or of the preplanned team while nobody is active
    val woLeader: Long? get() = when (teamCount.component1() == 0) {
        // component1 is the active count, so the preplanned leader is used only when the active
        // team is empty; the result is null when both teams are empty.
        true -> preplannedLeader
        false -> activeLeader
    }

    private val activeLeader: Long? get() = activeStaffIds.takeIf { it.isNotEmpty() }?.first()
    private val preplannedLeader: Long? get() = preplannedStaffIds.takeIf { it.isNotEmpty() }?.first()

    /**
     * Every access parses both staff strings again.
     */
    val teamCount: TeamCount
        get() = TeamCount(activeStaffIds.count(), preplannedStaffIds.count())

    /**
     * Lets a search match on project name, ktr, aanr, customer and both descriptions.
     */
    fun searchRepr() = buildSearchString(projectName, ktr.toString(), aanr.toString(), customerName, shortDesc, workingOrderDescription)

    /**
     * The three construction-site parts are joined with the separators ", " and " "; fromV3Json
     * also copies the result into address.
     */
    val readableAddress: String
        get() = joinStringParts(listOf(constructionSiteName, constructionSiteZip, constructionSiteCity),
                listOf(", ", " "))

    /**
     * description shows the customer name and title shows the project name.
     */
    val description: String get() = customerName

    val title: String
        get() = projectName

    /**
     * Example: id "12-34" gives aanr 34.
     */
    val aanr: Long
        get() = id.split("-").last().toLong()

    /**
     * Example: id "12-34" gives ktr 12.
     */
    val ktr: Long
        get() = id.split("-").first().toLong()

    /**
     * True if any one of the three construction-site fields is non-empty.
     */
    fun hasAddress(): Boolean = constructionSiteName.isNotEmpty() || constructionSiteCity.isNotEmpty() || constructionSiteZip.isNotEmpty()
    val isFinished get() = apiState == WorkingOrderEntryApiState.finished.constant
    /**
     * False when no ProjectEntry exists locally for ktr.
     */
    fun hasFrameContractProject(): Boolean = ProjectEntry.fetchById(ktr)?.isFrameContract ?: false

    /**
     * Unlike dateUtc, a malformed date throws here.
     */
    fun isToday(): Boolean = DateTime.parse(date).isToday()

    fun setApiState(state: WorkingOrderEntryApiState) {
        apiState = state.constant
    }

    // -1453 marks a working order without scaffold list
    fun hasLinkedScaffold(): Boolean {
        // A value of 0 also counts as having no linked scaffold, in addition to NOT_SET.
        return scaffoldListNo != 0L && scaffoldListNo != NOT_SET
    }

    /**
     * All five fields are set before the awaited write, so the stored entry gets the complete
     * comment in one write.
     */
    suspend fun updateLastCommentAwait(aPnr: Long, aName: String, aTimestamp: String, aText: String = "", aType: CommentType = CommentType.Text) {
        lastCommentPnr = aPnr
        lastCommentName = aName
        lastCommentText = aText
        lastCommentType = aType.type
        lastCommentTimestamp = aTimestamp
        insertOrUpdateAwait()
    }

    /**
     * Equality depends on id alone, matching hashCode; any object that is not a WorkingOrderEntry
     * compares as null against id and gives false.
     */
    override fun equals(other: Any?): Boolean {
        val otherCasted = other as? WorkingOrderEntry
        return otherCasted?.id == id
    }

    override fun hashCode(): Int = id.hashCode()

    /**
     * Follows teams, then preplanned[0], then humanResources, keeps entries whose isDriver is true
     * and collects their employeeNo; a missing level at any point gives an empty list.
     */
    fun extractDrivers(json: JSONObject): List<Long> {
        return json.optJSONObject("teams")
                ?.optJSONArray("preplanned")?.let { i -> i.toArrayWithJsonObjects()?.firstOrNull() }
                ?.optJSONArray("humanResources")?.toArrayWithJsonObjects()
                ?.filter { it.optBoolean("isDriver", false) }
                ?.mapNotNull { it.getLongOrNull("employeeNo") } ?: emptyList()
    }

    companion object {
        /**
         * Wraps and separates the ids in activeStaff and preplannedStaff.
         */
        const val STAFF_DELIMITER = "|"

        /**
         * Opens the default Realm and closes it through use once the query has run.
         */
        fun fetchById(id: String): WorkingOrderEntry? = Realm.getDefaultInstance().use {
            it.where(WorkingOrderEntry::class.java).equalTo(WorkingOrderEntry::id.name, id).firstOrNull(it)
        }

        /**
         * Queries the caller's Realm and leaves opening and closing it to the caller.
         */
        fun fetchById(id: String, realm: Realm): WorkingOrderEntry? = realm.where(WorkingOrderEntry::class.java).equalTo(WorkingOrderEntry::id.name, id).findFirst()

        /**
         * Runs on the Main dispatcher and awaits the first match.
         */
        suspend fun fetchByIdAwait(id: String, realm: Realm): WorkingOrderEntry? = withContext(Dispatchers.Main) {
            realm.where(WorkingOrderEntry::class.java).equalTo(WorkingOrderEntry::id.name, id).awaitFirst()
        }

        /**
         * The prefix includes the dash, so ktr 12 matches "12-3" but not "120-3".
         */
        suspend fun fetchRelatedToScaffold(ktr: Long, scaffoldId: Long): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where(WorkingOrderEntry::class.java)
                        .beginsWith(WorkingOrderEntry::id.name, "$ktr-")
                        .equalTo(WorkingOrderEntry::scaffoldListNo.name, scaffoldId)
                        .awaitAll()
            }
        }

        /**
         * True when no entry with id "ktr-aanr" exists in the given Realm yet.
         */
        suspend fun needsToDownloadAwait(ktr: Long, aanr: Long, realm: Realm): Boolean {
            val id = "$ktr-$aanr"
            val realmResult = realm.where(WorkingOrderEntry::class.java).equalTo(WorkingOrderEntry::id.name, id).awaitFirst()
            return realmResult == null
        }

        fun fromV3Json(j: FuelJson): List<WorkingOrderEntry> = j.toArrayWithJsonObjects().map { fromV3Json(it) }

        /**
         * projectNo, workingOrderNo, status and plannedDate are read with throwing getters, so a
         * missing one throws JSONException; the other fields fall back to defaults.
         */
        fun fromV3Json(j: JSONObject): WorkingOrderEntry = WorkingOrderEntry().apply {
            lastSynced = KodaTimex.now().toUtc()

            id = "${j.getLong("projectNo")}-${j.getLong("workingOrderNo")}"
            apiState = j.getInt("status")
            startTime = j.optString("plannedStartTime")
            shortDesc = j.optString("shortDescription")
            workingOrderDescription = j.optString("longDescription")
            date = j.getString("plannedDate").fromServerDateTimeRobustToDate()
            // A blank "name" falls back to "projectName".
            projectName = j.getStringOrEmpty("name").orNullIfBlank() ?: j.getStringOrEmpty("projectName")

            constructionSiteName = j.getStringOrEmpty("projectSiteAddress2")
            constructionSiteZip = j.getStringOrEmpty("projectSiteZipcode")
            constructionSiteCity = j.getStringOrEmpty("projectSiteCity")

            contactPersonName = j.getStringOrEmpty("projectSiteContactName")
            contactPersonPhone = j.getStringOrEmpty("projectSitePhone")
            contactPersonMobile = j.getStringOrEmpty("projectSiteCellPhone")

            customerName = j.getStringOrEmpty("customerName").orNullIfEmpty() ?: j.getStringOrEmpty("customerSearchName")
            customerId = j.optInt("customerNo", -1)
            customerAddress = j.getStringOrEmpty("customerStreet")
            customerZip = j.getStringOrEmpty("customerZipcode")
            customerCity = j.getStringOrEmpty("customerCity")
            customerPhone = j.getStringOrEmpty("customerPhone")

            task = j.getStringOrEmpty("taskName")
            // The title is the task name, or the short description when the task name is empty.
            workingOrderTitle = task.orNullIfEmpty() ?: shortDesc
            scaffoldListNo = j.optLong("scaffoldListNo", NOT_SET)
            color = j.getStringOrNull("projectColor")

            // Staff keys are applied only when present; the active list goes through
            // setActiveStaff, which ignores an empty array.
            if (j.has("staffPreplanned")) {
                preplannedStaffIds = j.getJSONArray("staffPreplanned").toLongList()
            }
            if (j.has("staffActive")) {
                setActiveStaff(j.getJSONArray("staffActive").toLongList())
            }

            if (j.has("resourcesNonHr")) {
                preplannedResources = j.optJSONArray("resourcesNonHr").toLongList().asRealmList()
            }

            // Must come after the construction-site fields are set, because readableAddress reads
            // them.
            address = readableAddress
            externalWorkingOrderNo = j.getStringOrEmpty("externalWorkingOrderNo")

            position = j.getIntOrNull("position")
            classificationInfo = ClassificationInfoEntry.fromJson(j)

            j.run {
                // Prefers "schemas" and reads "schemaIds" only when that key is absent.
                schemaIds = (if (j.has("schemas")) j.optJSONArray("schemas") else j.optJSONArray("schemaIds"))?.toLongList().asRealmList()
                documents = (if (j.has("documentation")) j.optJSONArray("documentation") else j.optJSONArray("documents"))
                        ?.toArrayWithJsonObjects()
                        ?.mapNotNull { DocumentEntry.fromJson(it) }
                        ?.toRealmList()
                // File entries are written to Realm right away and are not kept on this object.
                j.optJSONArray("files")?.toArrayWithJsonObjects()?.mapNotNull { e -> WorkingOrderFileEntry.fromJson(e) }?.let {
                    it.insertOrUpdateAll()
                }

                workflowAutomationIds = j.optJSONArray("workflowAutomations")?.toStringList().asRealmList()
                updatedAt = getStringOrNull("updatedAt")?.orNullIfBlank()
            }

            endTime = j.getStringOrEmpty("plannedEndTime")
            // The last comment is set only when the parser finds one.
            LastCommentParser.fromJson(j)?.let {
                setLastComment(it)
            }

            associatedWorkingOrders = j.optJSONArray("associatedWorkingOrders")?.toStringList().asRealmList()
            plannedTravelTime = j.optDouble("plannedTravelTime")
            driverIds = extractDrivers(j).asRealmList()
            lastRating = j.getStringOrNull("lastRating")
            labelIds = j.optJSONArray("workingOrderLabelIds").toLongList().asRealmList()
        }

        /**
         * Two rows count as the same item when their ids match.
         */
        val diffCallback = object : DiffUtil.ItemCallback<WorkingOrderEntry>() {
            override fun areItemsTheSame(oldItem: WorkingOrderEntry, newItem: WorkingOrderEntry): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: WorkingOrderEntry, newItem: WorkingOrderEntry): Boolean {
                return oldItem == newItem
            }
        }
    }
}
