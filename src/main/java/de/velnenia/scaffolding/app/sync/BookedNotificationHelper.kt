/*
 * Builds status-bar notifications about bookable entities through Notificator's builder block, and
 * cancels them. displayBookedIn posts a persistent booked-in notice. notificate chooses a
 * single-item or multi-item inbox notification by list size. The booked-in notice and the
 * single-item notice share the VeroApp.NotificationBookedIn id, which is the id cancelBooked
 * passes. The multi-item notice uses id 0.
 */
package de.velnenia.scaffolding.app.sync

import android.content.Context

import androidx.core.app.NotificationCompat

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.sorted
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.Intents
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

object BookedNotificationHelper {

    fun displayBookedIn(context: Context, bookable: BookableEntity) {
        // Entities without a detail fragment type post nothing.
        bookable.detailFragmentType ?: return

        Notificator.display(context) {
            id = VeroApp.NotificationBookedIn
            channelId = "notificationChannel"
            isPersistent = true

            intent = Intents.detailActivity(context, bookable)
            backStack = BackStacks.workingOrderList(bookable.relKeys)

            titleRes = R.string.bookedInSince
            body = bookable.projectName()
        }
    }

    fun notificate(context: Context, bookables: List<BookableEntity>) {
        // With an empty list nothing is posted and no notification is cancelled.
        if (bookables.isEmpty()) return
        if (bookables.size == 1) {
            notifySingleBookable(context, bookables[0])
        } else {
            // Three entities, for example, give one list notification with three lines and the
            // summary "title: 3".
            notifyMultipleBookables(context, bookables.sorted())
        }
    }

    fun notifySingleBookable(context: Context, bookable: BookableEntity) {
        val title = context.getString(R.string.availableWorkingOrder)
        // Uses the no-address string when orNullIfBlank yields null for the readable address.
        val summary = bookable.readableAddress().orNullIfBlank() ?: R.string.noAddress.getAppString()

        Notificator.display(context) {
            id = VeroApp.NotificationBookedIn
            channelId = "notificationChannel"

            intent = Intents.detailActivity(context, bookable)
            backStack = BackStacks.workingOrderList(bookable.relKeys)

            this.title = title

            style = NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .addLine(bookable.projectName())
                .setSummaryText(summary)
        }
    }

    private fun notifyMultipleBookables(context: Context, bookables: List<BookableEntity>) {
        val title = context.getString(R.string.availableWorkingOrders)

        Notificator.display(context) {
            // Unlike the single-item notice, this notice does not use the id that cancelBooked
            // targets.
            id = 0
            this.channelId = "notificationChannel"

            intent = Intents.listActivity(context)

            this.title = title

            style = NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .also {
                    // Adds one inbox line per entity, in the sorted order passed in.
                    bookables.forEach { b -> it.addLine(b.projectName()) }
                }
                .setSummaryText("$title: ${bookables.size}")
        }
    }

    fun cancelBooked() {
        Notificator.cancel(VeroApp.NotificationBookedIn)
    }
}
