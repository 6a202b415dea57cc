/*
 * Fills a Notificator.Builder for a new checklist, using the document entry's template title and
 * the entity's project name in the body text. The caller builds it with the entry, entity, tap
 * intent and messaging service, then invokes it with the builder. The service builds the back
 * stack that sits behind the tapped intent from the same entry and entity.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.app.Notification
import android.content.Intent
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.extensions.s

internal class PostDocumentationNotification(private val entry: DocumentEntry,
                                             private val entity: BookableEntity,
                                             private val intent: Intent,
                                             private val service: FirebaseMessagingService) {

    operator fun invoke(display: Notificator.Builder) {
        with (display) {

            title = R.string.notificationNewChecklistTitle.s()
            body = R.string.notificationNewChecklistBody.s(entry.templateTitle, entity.projectName())
            // The qualified reference picks the constructor's intent, because inside `with` the
            // builder's own intent property hides it.
            this.intent = this@PostDocumentationNotification.intent
            backStack = service.buildDocumentBackStack(entry, entity)


            this.id = VeroApp.NotificationNewChecklist


            channelId = "notificationChannelChecklist"
            priority = Notification.PRIORITY_HIGH
        }
    }
}
