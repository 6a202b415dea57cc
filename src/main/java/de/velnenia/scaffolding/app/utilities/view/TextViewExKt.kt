/*
 * Extension helpers style a TextView: they map a Color value to a color resource, limit lines with
 * end or middle ellipsis, and set a shared Roboto Medium typeface.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.text.TextUtils
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import org.jetbrains.anko.singleLine

fun TextView.applyColor(color: Color) {
    // The when is an argument expression, so it must cover every Color case, and a new Color needs
    // a resource added here.
    setTextColor(context.getColorRes(when (color) {
        Color.Primary -> R.color.primaryText
        Color.Secondary -> R.color.secondaryText
        Color.Accent -> R.color.accent
        Color.White -> R.color.white
        Color.PrimaryApp -> R.color.primary
    }))
}

fun TextView.multiLineEndEllipsize(maxLines: Int) {
    this.maxLines = maxLines
    ellipsize = TextUtils.TruncateAt.END
}

fun TextView.singleLineEndEllipsize() {
    maxLines = 1
    // singleLine comes from Anko; together with maxLines 1 it keeps long text on one line, cut at
    // the end.
    singleLine = true
    ellipsize = TextUtils.TruncateAt.END
}

fun TextView.singleLineMiddleEllipsize() {
    maxLines = 1
    singleLine = true
    ellipsize = TextUtils.TruncateAt.MIDDLE
}

fun TextView.robotoMedium() {
    typeface = OwnTypefaces.robotoMedium
}
