/*
 * Fills a Notificator.Builder that announces a working-order file upload, with a thumbnail as the
 * large icon and a second bitmap as the expanded picture. Tapping opens the intent from
 * OnNewCommentAddedWorker for this entry and keys. The back stack is the working-order list and
 * detail, chosen by the given keys and fragment type.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.app.Notification
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty

internal class PostFileUploadNotification(
    private val entry: WorkingOrderFileEntry,
    private val service: FirebaseMessagingService,
    private val keys: RelKeys,
    private val type: DetailFragmentType,
    private val bitmap: Bitmap?,
    private val bigPicture: Bitmap?
) {

    operator fun invoke(display: Notificator.Builder) {
        with (display) {

            titleRes = R.string.notificationNewFile
            // If orNullIfEmpty gives null for the description, the file name is shown instead. A
            // filled description takes the file name's place.
            body = R.string.notificationNewImageWithDesc.s(
                    entry.desc.orNullIfEmpty() ?: entry.fileName)
            intent = OnNewCommentAddedWorker.createIntent(service, entry, keys)
            backStack = BackStacks.workingOrderListAndDetail(keys, type)


            // A fixed id makes each new notification replace the previous one
            // instead of stacking.
            this.id = VeroApp.NotificationNewFileUploaded

            largeIcon = bitmap


            channelId = "notificationChannelPhoto"
            priority = Notification.PRIORITY_HIGH
            // Passing null to bigLargeIcon hides the large icon while the notification is
            // expanded, so the big picture is not shown twice. The cast selects the Bitmap
            // overload.
            style = NotificationCompat.BigPictureStyle()
                    .bigLargeIcon(null as Bitmap?)
                    .bigPicture(bigPicture)
        }
    }
}
