package de.velnenia.scaffolding.app.utilities.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

/**
 * Add backstack and default content intent to open if the user
 * clicks on the notification.
 */
fun NotificationCompat.Builder.addContentIntent(
  ctx: Context,
  defaultContentIntent: Intent?,
  backstackIntents: Set<Pair<Class<*>, Bundle?>>?,
  requestCode: Int = 0
) = apply {
  // Without a default intent nothing is set, even when backstack intents are given.
  if (defaultContentIntent != null) {
    val contentIntent = if (backstackIntents.isNullOrEmpty()) {
      // Each notification passes its own id as request code, so a later one does not replace the
      // extras of an earlier one's PendingIntent. FLAG_IMMUTABLE only exists from API 23.
      PendingIntent.getActivity(
        ctx,
        requestCode,
        defaultContentIntent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
      )
    } else {
      createBackStackPendingIntent(
        ctx,
        backstackIntents,
        defaultContentIntent,
        requestCode
      )
    }

    setContentIntent(contentIntent)
  }
}

/**
 * Create backstack [PendingIntent] to open activity directly after clicking
 * on the notification. The intents have to be called bottom first.
 */
private fun createBackStackPendingIntent(
  context: Context,
  backstackIntents: Set<Pair<Class<*>, Bundle?>>,
  defaultContentIntent: Intent,
  requestCode: Int
): PendingIntent {
  val taskStackBuilder = TaskStackBuilder.create(context)
  // Set order becomes stack order. The first pair ends up at the bottom and the default intent on
  // top.
  backstackIntents.forEach { (nextClass, nextBundle) ->
    taskStackBuilder.addNextIntent(Intent(context, nextClass).also { it.putExtrasIfNotNull(nextBundle) })
  }
  taskStackBuilder.addNextIntent(defaultContentIntent)
  val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
  // getPendingIntent is nullable, and !! throws if it returns null.
  return taskStackBuilder.getPendingIntent(requestCode, flags)!!
}

/**
 * Function to set the style of the notification panel in the shape of
 * [NotificationCompat.Style].  If the [style] is `null`
 * no style is set.
 *
 * @param style the [NotificationCompat.Style]
 * @return the builder
 * @see androidx.core.app.NotificationCompat.BigPictureStyle
 * @see androidx.core.app.NotificationCompat.BigTextStyle
 */
fun NotificationCompat.Builder.setStyleIfNotNull(style: NotificationCompat.Style?): NotificationCompat.Builder =
  apply {
    if (style != null) {
      setStyle(style)
    }
  }

fun NotificationCompat.Builder.hideProgress() = apply {
  // A max of 0 with indeterminate false removes the progress bar.
  setProgress(0, 0, false)
}

fun NotificationCompat.Builder.clearActions() = apply {
  // mActions is the builder's own action list, so actions added earlier are dropped.
  mActions.clear()
}
