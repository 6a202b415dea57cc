/*
 * Fetches media file entries for a project, working order or other relation key, stores them in
 * Realm and hands back the visible ones. mediaUrlFor builds the request path that
 * downloadAndPersistMediaFor sends over Fuel. The HTTP call runs on the IO dispatcher, while all
 * Realm writes happen on the main thread inside one default instance. For projects and working
 * orders, the owning record's lastMediaSynced is stamped in the same block before the media are
 * written.
 */
package de.velnenia.scaffolding.app.network.projects

import android.net.Uri

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.labels.toQueryParameter
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotEmpty
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.toUtc

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import libs.kodatimes.KodaTimex

import org.joda.time.LocalDate

/**
 * The path is files/<relType>/<compoundKey> with no scheme or host. Dates are formatted with
 * DisplayOption.ServerDay before being added, and label ids go through toQueryParameter.
 */
fun mediaUrlFor(keys: RelKeys, page: Int? = null, labelIds: List<LabelEntry> = listOf(), fromDate: LocalDate? = null, toDate: LocalDate? = null): String {
    return Uri.Builder()
            .appendPath("files")
            .appendPath(keys.relType.rawType)
            .appendPath(keys.compoundKey)
            .appendQueryParameterIfNotNull("page", page)
            .appendQueryParameterIfNotNull("fromDate", fromDate?.let { it.convert(DisplayOption.ServerDay) })
            .appendQueryParameterIfNotNull("toDate", toDate?.let { it.convert(DisplayOption.ServerDay) })
            .appendQueryParameterIfNotEmpty("labelIds", labelIds) { it.toQueryParameter() }
            .build().toString()
}

suspend fun downloadAndPersistMediaFor(
    keys: RelKeys,
    page: Int? = null,
    labelIds: List<LabelEntry> = listOf(),
    fromDate: LocalDate? = null,
    toDate: LocalDate? = null
): List<WorkingOrderFileEntry>? = withContext(Dispatchers.IO) {
    val (_, response, result) = Fuel.get(mediaUrlFor(keys, page, labelIds, fromDate, toDate)).awaitJson()
    // Any non-success status or failed parse yields null, and then nothing is written to Realm and
    // no sync time is stamped.
    if (!response.isSuccessful || result !is Result.Success)
        return@withContext null
    val media = WorkingOrderFileEntry.fromJson(result.get())

    // Persist
    withContext(Dispatchers.Main) {
        // use closes the Realm instance when the block ends. The block's last expression, the
        // filtered list, becomes the function's result.
        Realm.getDefaultInstance().use { db ->
            when (keys) {
                is RelKeys.Project -> ProjectEntry.fetchByIdAwait(keys.projectId, db)?.let {
                    it.lastMediaSynced = KodaTimex.now().toUtc()
                    it.insertOrUpdateAwait(db)
                }
                is RelKeys.WorkingOrder -> WorkingOrderEntry.fetchByIdAwait(keys.compoundKey, db)?.let {
                    it.lastMediaSynced = KodaTimex.now().toUtc()
                    it.insertOrUpdateAwait(db)
                }
                else -> { }
            }
            // Hidden entries are stored as well; only the returned list drops them.
            media.insertOrUpdateAllAwait(db)
            media.filter { it.isVisible }
        }
    }
}
