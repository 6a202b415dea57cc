/*
 * Downloads the task catalogue and saves every returned object as a TaskEntry in one batch; a
 * failed request leaves the stored tasks as they are.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import org.json.JSONObject

suspend fun syncTasks(syncAdapter: SyncAdapter) {
    val url = "/tasks/select"
    val request = Fuel.get(url)
    val (_, response, result) = request.awaitJson()

    if (response.isSuccessful && result is Result.Success) {
        result.value.toArrayWithJsonObjects()
                .map(::taskEntryMapper)
                .insertOrUpdateAllAwait()
    }
}

/**
 * Every field except parentTaskID is read with a throwing JSONObject getter, so a missing key
 * raises JSONException and ends the whole sync before anything is saved, because the mapping
 * finishes before the batch write. parentTaskID is read with getStringOrEmpty instead.
 */
private fun taskEntryMapper(json: JSONObject): TaskEntry {
    return TaskEntry().apply {
        name = json.getString("task")
        title = json.getString("title")
        desc = json.getString("description")
        wageType = json.getString("wageType")
        sortValue = json.getInt("sort")
        parentTaskId = json.getStringOrEmpty("parentTaskID")
    }
}
