/*
 * Turns the files confirmed in the upload dialog into photo-entry workers, refreshes the chat
 * room's last comment when allowed, lets the caller scroll to the new ticker entries, and then
 * enqueues the workers. The entries exist before the scroll callback runs, and enqueueing comes
 * last.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.fragment.app.FragmentActivity
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.photos.createPhotoEntry
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadSelectedFiles(
    result: DialogResult<UploadFilesDialog.OutputData>,
    source: PhotoUploadSource,
    scrollToPosition: (suspend (List<LiveTickerEntry>) -> Unit)?,
    activity: FragmentActivity,
    new: MeasurementData,
    keys: RelKeys,
) {
    // compose workers
    val mobile = (result as DialogResult.Confirmed).selection.uploadOnMobile
    val payload = result.selection.uploadData

    val workers = payload
        .map { data ->
            // create photo entry
            createPhotoEntry(
                uri = data.uri,
                relKeys = keys,
                sendOnMobile = mobile,
                description = data.description,
                labelIds = data.selectedLabels,
                measurementData = new,
            )
        }

    // Needs both a chat-room source and either chat read or chat write permission.
    if (
        source is PhotoUploadSource.ChatRoom &&
        canAny(Permission.project_chat_read, Permission.project_chat_write)
    ) {
        // update last comment for document relation
        withContext(Dispatchers.Main) {
            // The use block closes the default Realm instance after the update, even on failure.
            Realm.getDefaultInstance().use { r ->
                updateLastComment(source.relKeys, r)
            }
        }
    }

    // Skipped when no callback is given.
    scrollToPosition?.invoke(workers.map { it.toLiveTickerEntry() })

    activity.enqueueWorkers(new, workers.toTypedArray())
}
