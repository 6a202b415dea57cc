/*
 * Fills a Notificator.Builder for a newly created working order, with the order id and project
 * name as the body, for example "42 • Project A". The same inApp flag goes to the intent and to
 * the back stack.
 */
package de.velnenia.scaffolding.app.services.firebase

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.extensions.s

internal class PostWorkingOrderCreatedNotification(
    private val entry: WorkingOrderEntry,
    private val service: FirebaseMessagingService,
    private val inApp: Boolean
) {

    operator fun invoke(display: Notificator.Builder) {
        with (display) {

            title = R.string.notificationWOCreated.s()
            body = "${entry.id} • ${entry.projectName}"
            intent = service.generateIntent(WoBookable(entry), openInLaunchActivity = inApp)
            backStack = service.buildNkgiListBackStack(inApp)

            this.id = VeroApp.NotificationNewWorkingOrder

            channelId = "notificationChannelWorkingOrder"
        }
    }
}
