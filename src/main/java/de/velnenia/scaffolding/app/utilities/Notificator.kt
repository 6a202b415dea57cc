/*
 * Creates and posts Android notifications through a small DSL. The Builder collects fields, build
 * copies them into an immutable Notificator, and showNotification turns them into a
 * NotificationCompat notification posted under id. The companion's display, prepare and cancel are
 * the entry points, and cancel must be given the same id used when displaying.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.app.NotificationCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.addContentIntent
import de.velnenia.scaffolding.app.utilities.extensions.s

class Notificator private constructor(
    val title: String,
    val body: String?,
    val intent: Intent?,
    val id: Int,
    val style: NotificationCompat.Style?,
    private val largeIcon: Bitmap?,
    private val backStack: Set<Pair<Class<*>, Bundle?>>?,
    private val priority: Int,
    private val channelId: String,
    private val persistent: Boolean,
    private val alertOnlyOnce: Boolean
) {

    class Builder private constructor() {

        /**
         * Setting the resource also sets title from the resource value, so whichever of title or
         * titleRes is assigned last decides the shown title.
         */
        var titleRes: Int = 0x0
            set(value) {
                title = value.s()
                field = value
            }
        var title: String = ""
        var body: String? = null
        var intent: Intent? = null
        var style: NotificationCompat.Style? = null
        var largeIcon: Bitmap? = null
        /**
         * Notifications sharing an id replace each other when posted. With the default 0,
         * successive notifications overwrite one another unless distinct ids are set.
         */
        var id = 0
        var backStack: Set<Pair<Class<*>, Bundle?>>? = null
        var priority = NotificationCompat.PRIORITY_DEFAULT
        var channelId: String = "notificationChannel"
        var isPersistent: Boolean = false
        /**
         * This is evaluated once when the builder is created, while isPersistent is still false,
         * so it starts true. Later persistent(...) calls do not change it.
         */
        var alertOnlyOnce = !isPersistent

        /**
         * Each DSL function runs its lambda with the builder as receiver, so it can read fields
         * set earlier. It then returns the builder for chaining.
         */
        fun title(init: Builder.() -> String) = this.apply { title = init(this) }
        fun titleRes(init: Builder.() -> Int) = this.apply { titleRes = init(this) }
        fun body(init: Builder.() -> String) = this.apply { body = init(this) }
        fun style(init: Builder.() -> NotificationCompat.Style?) = this.apply { style = init(this) }
        fun persistent(init: Builder.() -> Boolean) = this.apply { isPersistent = init(this) }
        fun id(init: Builder.() -> Int) = this.apply { id = init(this) }
        fun intent(init: Builder.() -> Intent?) = this.apply { intent = init(this) }

        /**
         * init runs after all property defaults are in place, so assignments in the DSL override
         * them.
         */
        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        /**
         * The built Notificator holds copies of the current field values, so later builder changes
         * do not affect it.
         */
        fun build() = Notificator(this)

        fun display(ctx: Context) = build().showNotification(ctx)
    }

    companion object {
        fun display(ctx: Context, init: Builder.() -> Unit) = Builder(init).display(ctx)
        fun prepare(init: Builder.() -> Unit) = Builder(init)
        fun cancel(id: Int) = VeroApp.notificationManager.cancel(id)
    }

    private constructor(builder: Builder) : this(
        builder.title, builder.body, builder.intent, builder.id,
        builder.style, builder.largeIcon,
        builder.backStack, builder.priority, builder.channelId,
        builder.isPersistent, builder.alertOnlyOnce
    )

    /**
     * A persistent notification is ongoing and not auto-cancelled. Otherwise it is dismissed when
     * tapped.
     */
    private fun showNotification(context: Context) {
        NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.notification)
            .setLargeIcon(largeIcon)
            .addContentIntent(context, intent, backStack, id)
            .setStyle(style)
            .setPriority(priority)
            .setOngoing(persistent)
            .setOnlyAlertOnce(alertOnlyOnce)
            .setAutoCancel(persistent.not())
            .build()
            .also { notification ->
                VeroApp.notificationManager.notify(id, notification)
            }
    }
}
