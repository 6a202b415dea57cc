package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface.BOLD
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Locale

fun Boolean.toInt() = if (this) 1 else 0

operator infix fun Boolean.plus(other: Boolean): Int = this.toInt() + other.toInt()

operator infix fun Int.plus(other: Boolean): Int = this + other.toInt()

/**
 * Locale.US forces a dot as decimal separator, which toFloat needs to parse, e.g. 3.14159f.round()
 * gives 3.14f.
 */
fun Float.round(digits: Int = 2): Float = String.format(Locale.US, "%.${digits}f", this).toFloat()

/**
 * Uses the system display metrics and truncates, e.g. 16.dp at density 2.0 gives 32.
 */
val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this * 1f, Resources.getSystem().displayMetrics).toInt()

/**
 * compareTo ignores scale, so 0.00 also counts as zero, which equals would not accept.
 */
fun BigDecimal.isZero(): Boolean = this.compareTo(BigDecimal.ZERO) == 0

fun BigDecimal.isNotZero(): Boolean = !this.isZero()

fun Byte.toBoolean(): Boolean = this.toInt() == 1

fun Boolean.toByte(): Byte = this.toInt().toByte()

/**
 * Fractional seconds are truncated, e.g. 1.5 hours gives 5400.
 */
fun hToS(hours: Double): Int = (hours * 60 * 60).toInt()

/**
 * The mask drops the alpha byte, e.g. 0xFF336699.toInt() gives "#336699".
 */
fun Int.toColorHex(): String = String.format("#%06X", 0xFFFFFF and this)

/**
 * Masking keeps the unsigned value, e.g. byte -1 gives 255.
 */
fun Byte.toPositiveInt(): Int = (this.toInt() and 0xFF)

// The modulo operator works differently from modulo operations known from math:
// It's based on truncated division (where the remainder has the same sign as the dividend)
// instead of floored division (where the remainder has the same sign as the divisor, which is what modulo operation defines).
// In Kotlin, the library function mod returns a result based on division with floor.
// Also note that Java's % operator accepts negative values, but does not implement the correct mathematical modulo for them.
inline infix fun Float.floorMod(other: Int): Float {
    val r = this % other.toFloat()
    // For a positive divisor the result lies in [0, other), e.g. -1.5f floorMod 4 gives 2.5f.
    return if (r < 0) r + other else r
}

infix fun Int.orNullIf(other: Int): Int? = if (this == other) null else this

// region Meter / Kilometer conversion
fun Float.mToKm(): Float = this / 1000
// endregion

// region Alternative hour/minutes HH:mm
data class HourMinutes(val hours: Int, val minutes: Int)

fun BigDecimal.extractHourMinutes(): HourMinutes {
    val hours: Int = this.toBigInteger().toInt()
    // Two significant digits rounded up: 51.365 becomes 52. Below ten minutes a fraction survives
    // and is truncated, so 5.5 becomes 5.
    val minuteAsAmount = this.remainder(BigDecimal.ONE).multiply(BigDecimal(60.0))
    // e.g. 1.856083 hours --> 51,365 minutes
    val minutes: Int = minuteAsAmount.round(MathContext(2, RoundingMode.CEILING)).toBigInteger().toInt()
    return if (minutes >= 60) HourMinutes(hours = hours + 1, minutes = minutes - 60) else HourMinutes(hours = hours, minutes = minutes)
}

fun BigDecimal.toHumanReadableHoursMinutes(): String {
    val (hours, minutes) = this.extractHourMinutes()
    // E.g. 1 hour and 5 minutes gives "1:05" followed by the hour abbreviation.
    return String.format("%d:%02d%s", hours, minutes, R.string.hourAbbreviation.s())
}
// endregion

// region Conversion to annotated string
fun Int.b(vararg formatArgs: Any): SpannableString {
    // Only the first occurrence of each argument is bolded. The first argument that is not found
    // ends the whole loop, so later arguments stay plain.
    return SpannableString(s(*formatArgs)).apply {
        formatArgs.forEach { argument ->
            val start = this.indexOf(string = argument.toString())
            val end = start + argument.toString().length
            if (start < 0 || end < 0) {
                return@apply
            }
            this.setSpan(StyleSpan(BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

fun Int.boldClickable(formatArgs: Array<Any>, onClick: () -> Unit): SpannableString {
    return clickable(formatArgs, onClick).apply {
        formatArgs.forEach { argument ->
            val start = this.indexOf(string = argument.toString())
            val end = start + argument.toString().length
            // As in b, a missing argument stops bolding for all remaining arguments.
            if (start < 0 || end < 0) {
                return@apply
            }
            this.setSpan(StyleSpan(BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

fun Int.clickable(formatArgs: Array<Any>, onClick: () -> Unit): SpannableString {
    val text = s(*formatArgs)
    // Only the first and last "**" count, so there is one clickable range. E.g. "a **b** c" gives
    // start 2 and end 5, and after removal the span 2..3 covers "b".
    val start = text.indexOf("**")
    var end = text.lastIndexOf("**")
    return SpannableString(text.removeFirstAndLast("**")).apply {
        if (start < 0 || end < 0) {
            return@apply
        }
        end -= 2 // Compensate for 2 characters, which were removed above
        this.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                onClick()
                // Redraws the view after the click
                view.invalidate()
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Multiple spannables within a string.
 * The marked content of each argument is searched in the formatted text, its spans are applied
 * and the two-character markers around it are removed.
 */
fun Int.spannable(vararg formatArgs: SpannableArg): Spannable {
    return SpannableStringBuilder(s(*formatArgs.map { it.markedContent }.toTypedArray())).apply {
        formatArgs.forEach { argument ->
            val start = this.indexOf(string = argument.markedContent)
            val end = start + argument.markedContent.length
            // Unlike b, a missing argument is skipped and the others are still processed.
            if (start == -1 || end == -1) {
                return@forEach
            }
            if (argument.isBold) {
                this.setSpan(StyleSpan(BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            argument.onClick?.let {
                this.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        it()
                        // Redraws the view after the click
                        view.invalidate()
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The closing marker is deleted first so that start still points at the opening
            // marker.
            this.delete(end - 2, end) // Closing tag
            this.delete(start, start + 2) // Opening tag
        }
    }
}
// endregion

// region Getters
fun @receiver:PluralsRes Int.q(quantity: Int): String = VeroApp.context.resources.getQuantityString(this, quantity, quantity)
fun @receiver:StringRes Int.s(): String = VeroApp.context.getString(this)
fun @receiver:StringRes Int.t(): CharSequence = VeroApp.context.getText(this)
fun @receiver:ArrayRes Int.arr(): Array<String> = VeroApp.context.resources.getStringArray(this)
fun @receiver:ColorRes Int.asColorInt(): Int = VeroApp.context.getColorRes(this)
fun @receiver:StringRes Int.s(context: Context): String = context.getString(this)
fun @receiver:StringRes Int.s(vararg formatArgs: Any): String = VeroApp.context.getString(this, *formatArgs)
fun @receiver:StringRes Int.s(context: Context, vararg formatArgs: Any): String = context.getString(this, *formatArgs)
/**
 * quantity both selects the plural form and fills the format argument.
 */
fun @receiver:PluralsRes Int.q(context: Context, quantity: Int): String = context.resources.getQuantityString(this, quantity, quantity)

/** Without arguments the string is read as it is, so a literal '%' in it needs no escaping. */
fun getAppString(@StringRes id: Int, vararg formatArgs: Any): String = id.getAppString(*formatArgs)
@JvmName("getAppStringOf")
fun @receiver:StringRes Int.getAppString(vararg formatArgs: Any): String = if (formatArgs.isEmpty()) s() else s(*formatArgs)
fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any): String = id.s(*formatArgs)
@JvmName("getFormattedStringOf")
fun @receiver:StringRes Int.getFormattedString(vararg formatArgs: Any): String = s(*formatArgs)
fun getStringWithContext(@StringRes id: Int, context: Context): String = id.s(context)
@JvmName("getStringWithContextOf")
fun @receiver:StringRes Int.getStringWithContext(context: Context): String = s(context)
fun getFormattedStringWithContext(@StringRes id: Int, context: Context, vararg formatArgs: Any): String = id.s(context, *formatArgs)
@JvmName("getFormattedStringWithContextOf")
fun @receiver:StringRes Int.getFormattedStringWithContext(context: Context, vararg formatArgs: Any): String = s(context, *formatArgs)
val @receiver:StringRes Int.appString: String get() = s()
fun @receiver:StringRes Int.appString(vararg formatArgs: Any): String = s(*formatArgs)
val @receiver:StringRes Int.str: String get() = s()
fun quantityString(@PluralsRes id: Int, quantity: Int): String = id.q(quantity)
@JvmName("quantityStringOf")
fun @receiver:PluralsRes Int.quantityString(quantity: Int): String = q(quantity)
// endregion
