/*
 * Fills a Notificator.Builder for a user's comment on a project. The title names the user and the
 * project, and the body is the comment text, repeated as big text so it can expand. Tapping uses
 * the intent the caller passes in, over a chat room detail back stack built from the project's
 * relation keys.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.app.Notification
import android.content.Intent
import androidx.core.app.NotificationCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.extensions.s

internal class PostProjectCommentNotification(
    private val userName: String,
    private val project: ProjectEntry,
    private val body: String,
    private val intent: Intent,
    private val service: FirebaseMessagingService
) {

    operator fun invoke(display: Notificator.Builder) {
        with (display) {

            title = R.string.notificationUserAtProject.s(userName, project.name)
            // The qualified references pick the constructor's body and intent, which the builder's
            // properties of the same names hide inside `with`.
            this.body = this@PostProjectCommentNotification.body
            this.intent = this@PostProjectCommentNotification.intent
            backStack = BackStacks.chatRoomDetailBackStack(service, project.relKeys)

            this.id = VeroApp.NotificationNewCommentProject


            style = NotificationCompat.BigTextStyle().bigText(this@PostProjectCommentNotification.body)
            channelId = "notificationChannelProjectComment"
            priority = Notification.PRIORITY_HIGH
        }
    }
}
