package de.velnenia.scaffolding.app.utilities.view

import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

// Form rows of the create and edit screens: text inputs with a hint, optionally after an icon,
// single or two in a row, plain, date, time or dialog driven.

private const val ICON_COLUMN_DP = 56

private fun LinearLayout.textInput(title: String, params: LinearLayout.LayoutParams): TextInputLayout {
    val layout = TextInputLayout(context).apply {
        hint = title
        addView(TextInputEditText(this.context).apply { inputType = InputType.TYPE_CLASS_TEXT },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
    addView(layout, params)
    return layout
}

private fun _LinearLayout.row(@DrawableRes icon: Int, @ColorRes tint: Int, fill: LinearLayout.() -> Unit) = linearLayout {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    if (icon != 0) {
        imageView {
            setImageResource(icon)
            setColorFilter(ContextCompat.getColor(context, tint))
        }.lparams(dip(ICON_COLUMN_DP), dip(24))
    } else {
        View(context).also { addView(it, LinearLayout.LayoutParams(dip(ICON_COLUMN_DP), 0)) }
    }
    fill()
}.lparams(matchParent, wrapContent) { rightMargin = dip(16) }

private fun weighted(width: Int) = if (width > 0) LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
else LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)

/** A text input under the icon column; [maxLength] limits and counts the input. */
fun _LinearLayout.modularTextRow(title: String, maxLength: Int? = null): TextInputLayout {
    var input: TextInputLayout? = null
    row(0, R.color.secondaryText) { input = textInput(title, weighted(0)) }
    return input!!.apply {
        if (maxLength != null) {
            isCounterEnabled = true
            counterMaxLength = maxLength
            editText!!.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
    }
}

/**
 * A text input after an icon. With [onClick] the field takes no keyboard input and a tap runs
 * [onClick]; [nonFilterable] turns the keyboard's suggestions off.
 */
fun _LinearLayout.modularTextIconRow(
    @DrawableRes icon: Int,
    title: String,
    @ColorRes tint: Int = R.color.secondaryText,
    nonFilterable: Boolean = false,
    onClick: ((TextInputLayout) -> Unit)? = null
): TextInputLayout {
    var input: TextInputLayout? = null
    row(icon, tint) { input = textInput(title, weighted(0)) }
    val layout = input!!
    val editText = layout.editText!!
    if (nonFilterable) editText.inputType = editText.inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    if (onClick != null) {
        editText.inputType = InputType.TYPE_NULL
        editText.isFocusable = false
        editText.setOnClickListener { onClick(layout) }
    }
    return layout
}

/** Two text inputs side by side; the left one is [leftWidth] wide (0: both share the row). */
fun _LinearLayout.modularTwoTextRow(leftWidth: Int, titleLeft: String, titleRight: String): Pair<TextInputLayout, TextInputLayout> {
    var inputs: Pair<TextInputLayout, TextInputLayout>? = null
    row(0, R.color.secondaryText) { inputs = textInput(titleLeft, weighted(leftWidth)) to textInput(titleRight, weighted(0)) }
    return inputs!!
}

/** Two text inputs side by side after an icon, see [modularTwoTextRow] and [modularTextIconRow]. */
fun _LinearLayout.modularTwoTextIconRow(
    @DrawableRes icon: Int,
    @ColorRes tint: Int,
    leftWidth: Int,
    titleLeft: String,
    titleRight: String,
    nonFilterable: Boolean = false
): Pair<TextInputLayout, TextInputLayout> {
    var inputs: Pair<TextInputLayout, TextInputLayout>? = null
    row(icon, tint) { inputs = textInput(titleLeft, weighted(leftWidth)) to textInput(titleRight, weighted(0)) }
    if (nonFilterable) inputs!!.toList().forEach {
        it.editText!!.inputType = it.editText!!.inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }
    return inputs!!
}

/**
 * A text input that acts on taps: a tap runs [onClick], a long press empties it and runs
 * [onLongClick], the clear icon empties it and runs [onClear].
 */
fun _LinearLayout.modularClickableRow(
    title: String,
    onClick: (TextInputLayout) -> Unit,
    onLongClick: () -> Unit,
    onClear: () -> Unit = {}
): TextInputLayout {
    val layout = modularTextRow(title)
    val editText = layout.editText!!
    editText.setOnClickListener { onClick(layout) }
    editText.setOnLongClickListener {
        editText.setText("")
        onLongClick()
        true
    }
    layout.endIconMode = TextInputLayout.END_ICON_CUSTOM
    layout.setEndIconDrawable(R.drawable.close)
    layout.setEndIconOnClickListener {
        editText.setText("")
        onClear()
    }
    return layout
}

/** A read-only text input whose value is chosen in a dialog the caller attaches. */
fun _LinearLayout.modularDialogRow(title: String): TextInputLayout = modularTextRow(title).apply {
    editText!!.inputType = InputType.TYPE_NULL
    editText!!.isFocusable = false
}

/** A date input that opens the date picker; the tag holds the server day, the text [formatter]'s form. */
fun _LinearLayout.modularDateRow(
    title: String,
    fm: FragmentManager,
    dark: Boolean = false,
    formatter: DateTimeFormatter? = null
): TextInputLayout = modularTextRow(title).apply { setupDatePicker(fm, dark, formatter) }

/** From and until date inputs side by side. */
fun _LinearLayout.modularTwoDateRow(
    leftWidth: Int,
    titleLeft: String,
    titleRight: String,
    fm: FragmentManager,
    formatter: DateTimeFormatter? = null
): Pair<TextInputLayout, TextInputLayout> = modularTwoTextRow(leftWidth, titleLeft, titleRight).also { (left, right) ->
    left.setupDatePicker(fm, formatter = formatter)
    right.setupDatePicker(fm, formatter = formatter)
}

/** A date and a time input side by side. */
fun _LinearLayout.modularDateTimeRow(
    dateWidth: Int,
    dateTitle: String,
    timeTitle: String,
    manager: FragmentManager
): Pair<TextInputLayout, TextInputLayout> = modularTwoTextRow(dateWidth, dateTitle, timeTitle).also { (date, time) ->
    date.setupDatePicker(manager)
    time.setupTimePicker(manager)
}

/**
 * A row showing a date (today's placeholder text when none); a tap runs [onClick], which usually
 * opens the date dialog. [mandatory] marks the title with an asterisk.
 */
fun _LinearLayout.createDateRow(
    @StringRes title: Int,
    initial: DateTime? = null,
    showDivider: Boolean = true,
    mandatory: Boolean = false,
    onClick: (RowView) -> Unit
): RowView {
    val subject = context.getString(title) + if (mandatory) " *" else ""
    val row = rowView(subject = subject, bodyRes = R.string.bodyPlaceholder, showDivider = showDivider)
    if (initial != null) {
        row.layout.tag = initial
        row.body.tag = initial.convert(DisplayOption.ServerDay)
        row.body.text = initial.toHumanReadable()
    }
    row.layout.makeClickableWithRipple { onClick(row) }
    return row
}

/** Two texts after an icon, each editable or not. */
fun _LinearLayout.createTwoTextIconRow(
    @StringRes firstText: Int,
    @StringRes secondText: Int,
    firstEditable: Boolean = true,
    secondEditable: Boolean = true,
    @DrawableRes icon: Int,
    @ColorRes iconColor: Int = R.color.secondaryText
): Pair<TextView, TextView> {
    val (first, second) = modularTwoTextIconRow(icon, iconColor, 0, context.getString(firstText), context.getString(secondText))
    listOf(first to firstEditable, second to secondEditable).forEach { (layout, editable) ->
        if (!editable) {
            layout.editText!!.inputType = InputType.TYPE_NULL
            layout.editText!!.isFocusable = false
        }
    }
    return first.editText!! to second.editText!!
}

/**
 * The picture row of the create and edit screens: the picture, or [placeholderRes] with a hint
 * while there is none; a tap runs [onClick].
 */
fun _LinearLayout.createProfilePictureRow(@DrawableRes placeholderRes: Int, onClick: () -> Unit): ProfilePictureViews {
    var views: ProfilePictureViews? = null
    val container = linearLayout {
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        val picture = imageView { scaleType = ImageView.ScaleType.CENTER_CROP }.lparams(dip(96), dip(96))
        val placeholder = linearLayout { gravity = Gravity.CENTER; orientation = LinearLayout.VERTICAL }
        val placeholderImage = ImageView(context).apply { setImageResource(placeholderRes) }
        placeholder.addView(placeholderImage, LinearLayout.LayoutParams(dip(96), dip(96)))
        val placeholderText = caption { setText(R.string.addProfilePicture) }
        removeView(placeholderText)
        placeholder.addView(placeholderText)
        val progress = progressBar { isIndeterminate = true; visibility = View.GONE }
        views = ProfilePictureViews(this, picture, placeholder, placeholderImage, placeholderText, progress)
        setOnClickListener { onClick() }
    }.lparams(matchParent, wrapContent) { topMargin = dip(16); bottomMargin = dip(16) }
    return views!!.also { it.updateProfilePicture(null, showText = true) }
}
