/*
 * Fills a Notificator.Builder saying that a working order's team was changed, with the order's
 * date in the title and its project name in the body. Entry and entity are both nullable. A null
 * entry passes null date and project values into the strings, and a null entity leaves the intent
 * and back stack null.
 */
package de.velnenia.scaffolding.app.services.firebase

import androidx.core.app.NotificationCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.toHumanReadableDate

internal class PostTeamRecomposeNotification(
    private val entry: WorkingOrderEntry?,
    private val service: FirebaseMessagingService,
    private val entity: BookableEntity?
) {

    operator fun invoke(display: Notificator.Builder) {
        with (display) {


            // The safe calls turn a missing entry or date into a null argument for the title
            // string, not an exception.
            val date = entry?.date?.toHumanReadableDate(DisplayOption.ServerDay)
            title = service.getString(R.string.teamRecomposeNotificationTitle, date)
            body = service.getString(R.string.teamRecomposeNotificationBody, entry?.projectName)
            intent = entity?.let { service.generateIntent(it) }
            backStack = entity?.let { BackStacks.workingOrderListAndDetail(it.relKeys) }


            id = VeroApp.NotificationTeamRecompose


            channelId = "notificationChannelWorkingOrder"
            // Repeats the body string built the same way, so the expanded view shows the full
            // text. No priority is set here, so the builder's default stays.
            style = NotificationCompat.BigTextStyle().bigText(service.getString(R.string.teamRecomposeNotificationBody, entry?.projectName))
        }
    }
}
