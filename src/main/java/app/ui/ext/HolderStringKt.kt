/*
 * Formats string resources through the context of a holder's item view, and turns numbers into
 * text with one shared float format.
 */
package app.ui.ext

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.table.TableViewHolder as ItemViewProvider
import app.res.AppResources

fun <T : RecyclerView.ViewHolder> T.getStringFromHolder(@StringRes stringRes: Int, vararg args: Any?): String = itemView.context.getString(stringRes, *args)

fun ItemViewProvider.getStringFromView(@StringRes stringRes: Int, vararg args: Any?): String = itemView.context.getString(stringRes, *args)

/**
 * Treats the value as hundredths, so 250 is formatted as 2.5.
 */
fun ItemViewProvider.getPercentText(value: Int) = getStringFromView(AppResources.floatFormat, value / 100.0f)

fun ItemViewProvider.getFractionText(value: Float) = getStringFromView(AppResources.floatFormat, value)
