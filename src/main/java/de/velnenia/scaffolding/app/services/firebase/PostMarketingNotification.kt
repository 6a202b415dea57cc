/*
 * Fills a Notificator.Builder with a title and body given by the caller, for the marketing
 * channel. Tapping opens WorkingOrderListActivity on top of the working-order list back stack. The
 * body is also set as big text, so long text can be read when the notification is expanded.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.Notificator
import org.jetbrains.anko.internals.AnkoInternals

internal class PostMarketingNotification(
    private val title: String,
    private val body: String,
    private val context: Context
) {

    operator fun invoke(display: Notificator.Builder) {
        with (display) {

            // The qualified names are needed because the builder's title and body properties hide
            // the constructor values inside `with`.
            this.title = this@PostMarketingNotification.title
            this.body = this@PostMarketingNotification.body
            intent = AnkoInternals.createIntent(context, WorkingOrderListActivity::class.java)
            backStack = BackStacks.workingOrderList()

            this.id = 19

            style = NotificationCompat.BigTextStyle().bigText(this@PostMarketingNotification.body)
            channelId = "notificationChannelMarketing"
            // On Android 8 and later the channel's importance rules instead of this priority.
            priority = Notification.PRIORITY_MAX
        }
    }
}
