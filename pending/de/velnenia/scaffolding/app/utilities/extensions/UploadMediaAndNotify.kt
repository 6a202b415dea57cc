package de.velnenia.scaffolding.app.utilities.extensions

import androidx.appcompat.app.d_2
import androidx.fragment.app.e_2
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog

/**
 * Callers must pass a Confirmed result; any other kind makes the cast throw ClassCastException.
 */
suspend fun d_2.uploadMediaAndNotify(matrix: e_2,
                                     result: DialogResult<UploadFilesDialog.OutputData>,
                                     keys: RelKeys,
                                     onUploaded: (suspend (media: List<LiveTickerEntry>) -> Unit)?) {
  val data = (result as DialogResult.Confirmed).selection

  val photos = createPhotosAndStartUpload(matrix, data.uploadData, keys, data.uploadOnMobile)

  // Only chat-room keys get the callback; other keys just upload.
  when (keys) {
    is RelKeys.ChatRoom,
    is RelKeys.PrivateChatRoom -> onUploaded?.invoke(photos.map { it.toLiveTickerEntry() })
    else -> {
    }
  }
}
