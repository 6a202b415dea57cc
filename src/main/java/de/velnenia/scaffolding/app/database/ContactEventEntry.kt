/*
 * Holds contact events in Realm and converts them from and to the server JSON. fromJson builds an
 * unmanaged entry, and toJson writes the same keys back with the id under ContactEventID and the
 * participants as their raw comma text. The fetch functions open the default Realm, close it when
 * done and return copies detached from it, so callers may keep them; toWrappedEvent instead reads
 * the Realm the caller passes.
 */
package de.velnenia.scaffolding.app.database

import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventWrapper
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.fromUtc
import de.velnenia.scaffolding.app.utilities.getFirstAndLastDayOfMonth
import io.realm.Realm
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import io.realm.RealmObject
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * An appointment with a customer (contact event), linked to a customer, project or quotation
 * request. Dates are UTC text; the participants are stored as comma-separated keys: employee
 * numbers for the internal ones, contact person ids for the external ones.
 */
open class ContactEventEntry : RealmObject() {

    /**
     * -1 until fromJson sets it; ContactEventID is the only key whose absence throws.
     */
    @PrimaryKey
    var id: Long = -1

    var occasionDescription: String = ""

    /**
     * Customer, project and request numbers are 0 when the JSON lacks them; toWrappedEvent then
     * looks up 0 like any other key.
     */
    var customerNo: Long = 0

    var projectNo: Long = 0

    var requestNo: Long = 0

    /**
     * UTC text read by fromUtc; a blank start keeps the event out of every month list.
     */
    var startDate: String = ""

    var endDate: String = ""

    /**
     * The raw text is kept under the server's field name in Realm, leaving the Kotlin names for
     * the parsed lists.
     */
    @RealmField("externalParticipants")
    var externalParticipantsRaw: String = ""

    @RealmField("internalParticipants")
    var internalParticipantsRaw: String = ""

    var address: String = ""

    var detailDescription: String = ""

    var files: String = ""

    var createdBy: Long = 0

    var agreementDescription: String = ""

    var reminderDate: String = ""

    var isIgnored: Boolean = false

    var ignoreText: String = ""

    /** Employee numbers of the internal participants. */
    val internalParticipants: List<Long>
        get() = internalParticipantsRaw.split(",").mapNotNull { it.trim().toLongOrNull() }

    /** Ids of the external participants' contact persons. */
    val externalParticipants: List<String>
        get() = externalParticipantsRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * The id and the four free texts are what list searches match; participants and dates are not
     * searched.
     */
    fun searchRepr() = buildSearchString(id.toString(), occasionDescription, address, detailDescription, agreementDescription)

    /**
     * The event with its participants, customer, project and quotation request as stored in
     * [realm]; keys without a stored entry are left out.
     */
    fun toWrappedEvent(realm: Realm) = ContactEventWrapper(
        entry = this,
        internalParticipants = internalParticipants.mapNotNull { EmployeeEntry.fetchByPnr(it, realm) },
        externalParticipants = externalParticipants.mapNotNull { ContactPersonEntry.fetchById(it, realm) },
        customer = realm.where<CustomerEntry>().equalTo("knr", customerNo.toInt()).findFirst(),
        project = realm.where<ProjectEntry>().equalTo("id", projectNo).findFirst(),
        quotationRequest = realm.where<QuotationRequestEntry>().equalTo("id", requestNo.toInt()).findFirst()
    )

    /**
     * Participants go out as the stored raw text, so a round trip through fromJson keeps them
     * unchanged.
     */
    fun toJson() = jsonObject(
        "ContactEventID" to id,
        "occasionDescription" to occasionDescription,
        "customerNo" to customerNo,
        "projectNo" to projectNo,
        "requestNo" to requestNo,
        "startDate" to startDate,
        "endDate" to endDate,
        "externalParticipants" to externalParticipantsRaw,
        "internalParticipants" to internalParticipantsRaw,
        "address" to address,
        "detailDescription" to detailDescription,
        "files" to files,
        "createdBy" to createdBy,
        "agreementDescription" to agreementDescription,
        "reminderDate" to reminderDate,
        "isIgnored" to isIgnored,
        "ignoreText" to ignoreText
    )

    companion object {

        // Every key but ContactEventID falls back to the opt defaults: empty text, 0 or false.
        fun fromJson(json: JSONObject) = ContactEventEntry().apply {
            id = json.getLong("ContactEventID")
            occasionDescription = json.optString("occasionDescription")
            customerNo = json.optLong("customerNo")
            projectNo = json.optLong("projectNo")
            requestNo = json.optLong("requestNo")
            startDate = json.optString("startDate")
            endDate = json.optString("endDate")
            externalParticipantsRaw = json.optString("externalParticipants")
            internalParticipantsRaw = json.optString("internalParticipants")
            address = json.optString("address")
            detailDescription = json.optString("detailDescription")
            files = json.optString("files")
            createdBy = json.optLong("createdBy")
            agreementDescription = json.optString("agreementDescription")
            reminderDate = json.optString("reminderDate")
            isIgnored = json.optBoolean("isIgnored")
            ignoreText = json.optString("ignoreText")
        }

        /**
         * Unmanaged copy of the stored event, or null.
         */
        fun fetchById(id: Long): ContactEventEntry? = Realm.getDefaultInstance().use { realm ->
            realm.where<ContactEventEntry>().equalTo("id", id).findFirst()?.let { realm.copyFromRealm(it) }
        }

        // Runs the blocking lookup, Realm opening included, on the IO dispatcher.
        suspend fun fetchByIdAwait(id: Long): ContactEventEntry? = withContext(Dispatchers.IO) { fetchById(id) }

        /**
         * Unmanaged copies of the events starting in [monthYear], first to last day.
         */
        fun fetchForMonthYear(monthYear: MonthYear): List<ContactEventEntry> = Realm.getDefaultInstance().use { realm ->
            val (first, last) = getFirstAndLastDayOfMonth(monthYear)
            // Half-open range from midnight of the first day up to, but not including, midnight
            // after the last day: an event at 23:30 on the last day counts, and one at 00:00 on
            // the first of the next month does not.
            val from = first.withTimeAtStartOfDay()
            val to = last.withTimeAtStartOfDay().plusDays(1)
            // startDate is text, so every event is loaded and filtered in memory; copyFromRealm
            // detaches the matches before use closes the Realm.
            realm.copyFromRealm(realm.where<ContactEventEntry>().findAll().filter {
                it.startDate.isNotBlank() && it.startDate.fromUtc().let { start -> !start.isBefore(from) && start.isBefore(to) }
            })
        }
    }
}
