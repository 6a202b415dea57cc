package app.grid

import android.content.Context
import app.res.AppResources

/** Formats this value, given in hundredths, with [format] as a float divided by 100. */
fun Int.formatPercent(ctx: Context, format: Int = AppResources.percentFormat): String =
        ctx.getString(format, this / 100f)
