/*
 * Loads, builds and changes work-order teams over HTTP with Fuel, and links team members to
 * projects stored locally in Realm. fetchTeam reads one employee's team as JSON and turns each of
 * its three arrays into Employee objects looked up in Realm. It then returns a Team whose groups
 * are sorted by name, and the Team maps each member to a project. composeTeam and recomposeTeam
 * post a JSON body and share the leader and member fields added by addTeamFields. deleteTeam
 * removes a team, and fetchTeamIdentifier asks the server for the kolnr of a project work order on
 * a date.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.utilities.extensions.toIds
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.toTimeEventState
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.sortedByName
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import libs.kodatimes.KodaTimex
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the server's three member groups; combined keeps them in the order last, available,
 * remaining.
 */
data class Team(
    val last: List<Employee> = emptyList(),
    val available: List<Employee> = emptyList(),
    val remaining: List<Employee> = emptyList()
) {
    val ids get() = last.toIds() + available.toIds() + remaining.toIds()

    fun combined(): List<Employee> = last + available + remaining
    override fun toString(): String {
        return "Team(last=$last, available=$available, remaining=$remaining)"
    }

    /**
     * Blocking variant that opens Realm on the calling thread and looks up each distinct project
     * number once. It maps every member's pnr to a project, or to null if the member has no info
     * or the project is not stored locally.
     */
    fun mapToProject(): Map<Long, ProjectEntry?> {
        val team = combined()
        val ids = team.mapNotNull { it.info?.projectNo }.distinct()
        val projects = Realm.getDefaultInstance().use { fetchProjects(it, ids) }
        return team.associate { it.human.pnr to extractProjectFrom(it, projects) }
    }

    /**
     * Does the same mapping as mapToProject, but on Dispatchers.IO with fetchByIdAwait, and opens
     * and closes the Realm inside that context.
     */
    suspend fun mapToProjectAwait(): Map<Long, ProjectEntry?> = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use { realm ->
            val team = combined()
            val ids = team.mapNotNull { it.info?.projectNo }.distinct()
            val projects = ids.map { id -> ProjectEntry.fetchByIdAwait(id, realm) }
            team.associate { it.human.pnr to extractProjectFrom(it, projects) }
        }
    }
}

/**
 * Searches the fetched projects linearly by the member's projectNo.
 */
private fun extractProjectFrom(it: Employee, projects: List<ProjectEntry?>) = projects.find { project -> project?.id == it.info?.projectNo }

private fun fetchProjects(realm: Realm, ids: List<Long>) =
    ids.map { id -> ProjectEntry.fetchById(id, realm) }

/**
 * The body always carries ktr, aanr, resources and date, and gets leader and member fields only
 * when selected is non-null. The result depends only on the HTTP status; the response body is
 * ignored.
 */
suspend fun composeTeam(selected: Int?, group: List<Int>, presentPnrs: List<Long>, wo: ProjectWo, date: String): Boolean {
    val json = jsonObject("ktr" to wo.project, "aanr" to wo.wo, "resources" to jsonArray(presentPnrs), "date" to date)

    if (selected != null) {
        addTeamFields(json, selected, group)
    }

    val (_, response) = Fuel.post("team/compose")
        .body(json)
        .awaitByteArrayResponseResult()

    return response.isSuccessful
}

/**
 * Unlike compose and recompose, this also requires the Fuel result itself to be a success.
 */
suspend fun deleteTeam(wo: String, kolnr: Int): Boolean {
    val (_, response, result) = Fuel.delete("team/$wo/$kolnr")
        .awaitByteArrayResponseResult()

    return response.isSuccessful && result is Result.Success
}

/**
 * The network call runs on Dispatchers.IO, but the Realm lookups below run in the caller's
 * context. Any missing group array becomes an empty list.
 */
suspend fun fetchTeam(pnr: Long = Prefs.pnr): Team? {
    val (_, teamResponse, result) = withContext(Dispatchers.IO) {
        Fuel.get("team/$pnr")
            .awaitJson()
    }

    return if (teamResponse.isSuccessful && result is Result.Success) {
        val json = result.get().objSafe()

        if (json != null) {
            val realm = Realm.getDefaultInstance()

            val lastTeam = json.optJSONArray("lastTeam")?.let { toEmployeeList(it, realm) } ?: listOf()
            val available = json.optJSONArray("available")?.let { toEmployeeList(it, realm) } ?: listOf()
            val remaining = json.optJSONArray("remaining")?.let { toEmployeeList(it, realm) } ?: listOf()

            // The Realm has to stay open until all three lists are built, because toEmployeeList
            // queries it once for each entry.
            realm.close()

            Team(lastTeam.sortedByName(), available.sortedByName(), remaining.sortedByName())
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * A successful reply without kolnr still gives ApiResponse.of(null), so callers have to tell "no
 * team" apart from an error.
 */
suspend fun fetchTeamIdentifier(wo: ProjectWo, date: String): ApiResponse<Int?> {
    val (_, response, result) = Fuel.get("team/select/wo/${wo.project}/${wo.wo}?date=$date")
        .awaitJson()

    return if (response.isSuccessful && result is Result.Success) {
        val json = result.get().objSafe()

        ApiResponse.of(
            json?.getIntOrNull("kolnr")
        )
    } else {
        ApiResponse.error(result.errorMessage())
    }
}

/**
 * Identifies the existing team by its kolnr instead of by project and work order.
 */
suspend fun recomposeTeam(selected: Int?, group: List<Int>, presentPnrs: List<Long>, teamIdentifier: Int, date: String): Boolean {
    val json = jsonObject("date" to date, "resources" to jsonArray(presentPnrs), "kolnr" to teamIdentifier)

    if (selected != null) {
        addTeamFields(json, selected, group)
    }

    val (_, response) = Fuel.post("team/recompose")
        .body(json)
        .awaitByteArrayResponseResult()

    return response.isSuccessful
}

/**
 * For example, selected 7 with group [7, 9] adds "team_leader":7 and "team_members":[7,9].
 */
private fun addTeamFields(json: JsonObject, selected: Int, group: List<Int>) {
    json.addProperty("team_leader", selected)
    json.add("team_members", jsonArray(group))
}

/**
 * Entries without employeeNo are dropped, and distinctBy keeps only the first entry for a pnr that
 * repeats within this array.
 */
private fun toEmployeeList(array: JSONArray, realm: Realm): List<Employee> {
    return array.toArrayWithJsonObjects()
            .filter { it.has("employeeNo") }
            .mapNotNull {
                val pnr = it.getLong("employeeNo")
                val human = EmployeeEntry.fetchByPnr(pnr, realm)

                // The signed-in employee and employees unknown locally are left out
                if (pnr == Prefs.pnr || human == null) {
                    null
                } else {
                    Employee(human, if (it.has("info")) parseEmployeeInfo(it.getJSONObject("info")) else null)
                }
            }
            .distinctBy { it.human.pnr }
}

/**
 * The info is null unless eventTime parses and eventType maps to a state. projectNo and
 * workingOrderNo are read with getInt, which throws JSONException when either one is missing.
 */
private fun parseEmployeeInfo(json: JSONObject): EmployeeInfo? {
    val events = json.getStringOrNull("eventTime")?.let { KodaTimex.parseDateTime(it) }
    val type = json.getStringOrNull("eventType")?.toTimeEventState()
    val wo = ProjectWo(json.getInt("projectNo"), json.getInt("workingOrderNo"))

    return if (events != null && type != null) {
        EmployeeInfo(events, type, wo)
    } else {
        null
    }
}
