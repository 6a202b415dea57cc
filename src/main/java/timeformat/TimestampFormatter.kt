package timeformat

import android.content.Context
import net.danlew.android.joda.DateUtils
import org.joda.time.DateTime

/**
 * Formats a past moment relative to now, e.g. "5 minutes ago".
 */
object TimestampFormatter {
    fun format(context: Context, time: DateTime): String = DateUtils.getRelativeTimeSpanString(context, time).toString()
}
