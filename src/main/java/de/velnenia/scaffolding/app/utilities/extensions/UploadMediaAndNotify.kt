/*
 * Creates photos from a confirmed upload-dialog result and starts their upload. For chat-room
 * targets only, it converts the created media to live-ticker entries and hands them to onUploaded.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog

suspend fun AppCompatActivity.uploadMediaAndNotify(matrix: DialogFragment,
                                     result: DialogResult<UploadFilesDialog.OutputData>,
                                     keys: RelKeys,
                                     onUploaded: (suspend (media: List<LiveTickerEntry>) -> Unit)?) {
  // The result must be Confirmed; any other result throws ClassCastException.
  val data = (result as DialogResult.Confirmed).selection

  val photos = createPhotosAndStartUpload(matrix, data.uploadData, keys, data.uploadOnMobile)

  // Other keys still upload but never call onUploaded, and a null callback is skipped.
  when (keys) {
    is RelKeys.ChatRoom,
    is RelKeys.PrivateChatRoom -> onUploaded?.invoke(photos.map { it.toLiveTickerEntry() })
    else -> {
    }
  }
}
