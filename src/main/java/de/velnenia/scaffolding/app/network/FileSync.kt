/*
 * Fetches file metadata, deletes files and reads file sizes over HTTP with Fuel. Each single-file
 * lookup accepts a response only when the status is successful and JSON parsing succeeded, then
 * reads the body as a JSON object, yielding null otherwise. The suspending functions run on the IO
 * dispatcher, while the others block the calling thread.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns only the filepath string of the entry, or null when the request fails, the body is not
 * an object or the field is absent.
 */
fun downloadImagePath(fileId: Long): String? {
    return Fuel.get("files/single/$fileId")
            .responseJson()
            .let { (_, response, result) -> if (response.isSuccessful && result is Result.Success) result.value else null }
            ?.objSafe()
            ?.getStringOrNull("filepath")
}

@Deprecated("")
fun downloadSingleFile(fileId: Long): WorkingOrderFileEntry? =
        Fuel.get("files/single/$fileId")
                .responseJson()
                .let { (_, response, result) -> if (response.isSuccessful && result is Result.Success) result.value else null }
                ?.objSafe()
                ?.let { WorkingOrderFileEntry.fromJson(it) }

suspend fun downloadSingleFileAwait(fileId: Long): WorkingOrderFileEntry? = withContext(Dispatchers.IO) {
    Fuel.get("files/single/$fileId")
            .awaitJson()
            .let { (_, response, result) -> if (response.isSuccessful && result is Result.Success) result.value else null }
            ?.objSafe()
            ?.let { WorkingOrderFileEntry.fromJson(it) }
}

suspend fun deleteFiles(filesToDelete: List<Long>) {
    // execute on io dispatcher
    withContext(Dispatchers.IO) {
        // An empty list sends no request at all.
        if (filesToDelete.isEmpty()) return@withContext

        // All ids go in one batch under the key fid, and the awaited response is not inspected.
        val requestBody = jsonObject(
                "fid" to jsonArray(filesToDelete)
        )

        Fuel.delete("files/delete")
                .body(requestBody)
                .awaitJson()
    }
}

fun getFileSizeInKb(path: String): Long {
    // Integer division truncates, so 2047 bytes gives 1 KB.
    return Fuel.head(path).response().second.contentLength / 1024
}
