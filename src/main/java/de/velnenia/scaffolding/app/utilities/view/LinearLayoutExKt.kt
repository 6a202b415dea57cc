/*
 * Builds recurring screen pieces inside an Anko `_LinearLayout` DSL block: checkbox rows, input
 * and multi-select rows, icon rows, headers, plain text rows, recycler views and time-tracking
 * buttons. Each function adds its views to the receiving layout as a side effect of the builder
 * calls. Most also return a holder (`CheckBoxRow`, `RowView`, `RowText`, a map or a pair) so
 * callers can update text or visibility later. Views captured for those holders are assigned
 * inside builder lambdas, which run synchronously before the function returns.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.ui.dialogs.SearchableMultiSelectDialog
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.formattedWithCount
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toSearchableItems
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView

import kotlin.properties.Delegates

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Adds a ripple row with a title, a caption and a right-aligned checkbox, and returns a
 * `CheckBoxRow` holding those views. `dividerView` in the result is null unless `dividerTop` is
 * true.
 */
fun _LinearLayout.checkBoxRow(bodyRes: Int, subjectRes: Int,
                checked: Boolean = false, dividerTop: Boolean = false, onCheckedChange: ((Boolean) -> Unit)? = null): CheckBoxRow {
    // `notNull` delegates throw if read before assignment. The builder lambdas below assign all
    // three views before the `CheckBoxRow` is constructed.
    var row by Delegates.notNull<CheckBoxRow>()
    var subjectView by Delegates.notNull<TextView>()
    var bodyView by Delegates.notNull<TextView>()
    var checkBox by Delegates.notNull<CheckBox>()
    var dividerView: View? = null

    val layout = relativeLayout {
        backgroundResource = R.drawable.ripple
        setOnClickListener {
            // The checkbox itself is not clickable, so the whole row toggles it. Changing
            // `isChecked` here fires the `onChecked` listener, which forwards the new state to
            // `onCheckedChange`.
            checkBox.isChecked = !checkBox.isChecked
        }
        checkBox {
            checkBox = this
            // The initial state is set before the listener is registered, so the starting value
            // does not invoke `onCheckedChange`.
            isChecked = checked
            isClickable = false
            onChecked {
                onCheckedChange?.invoke(it)
            }
        }.lparams {
            alignParentRight()
            centerVertically()
            rightMargin = dip(9)
        }

        verticalLayout {
            bodyRegular {
                textResource = bodyRes
                bodyView = this
            }.lparams {
                topMargin = dip(16)
                leftMargin = dip(16)
            }
            caption(Color.Secondary) {
                textResource = subjectRes
                subjectView = this
            }.lparams {
                bottomMargin = dip(16)
                leftMargin = dip(16)
            }
        }.lparams(matchParent) {
            // Keeps the texts out of the 80dp strip on the right where the checkbox sits.
            rightMargin = dip(80)
        }

        dividerView = if (dividerTop) {
            divider(8)
        } else {
            null
        }
    }.lparams(matchParent)

    row = CheckBoxRow(
        layout,
        subjectView,
        bodyView,
        checkBox,
        dividerView
    )

    return row
}

fun _LinearLayout.createNumberRow(titleRes: Int = 0,
                                  showHint: Boolean = true,
                                  inputType: Int = -1,
                                  subject: String = ""): RowView {
    // A non-null result from `subject.orNullIfBlank()` wins; otherwise the title comes from the
    // `titleRes` string resource.
    val prettyTitle = subject.orNullIfBlank() ?: titleRes.s()
    val row = rowView(
        subject = prettyTitle,
        bodyRes = R.string.bodyPlaceholder
    )
    // The click target is the row's own layout
    row.layout.makeClickableWithRipple {
        // `inputType` is passed through unchanged, including the default `-1`.
        row.showInputDialog(context, prettyTitle, inputType)
    }
    return row
}

fun _LinearLayout.createTextInputRow(
    titleRes: Int = 0,
    showHint: Boolean = true, inputType: Int = -1,
    subject: String = "", inputFieldSize: Int = 1,
    iconRes: Int = 0,
    onRowClickAlternative: ((RowView) -> Unit)? = null): RowView {

    // Same title resolution as in `createNumberRow`.
    val prettyTitle = subject.orNullIfBlank() ?: titleRes.s()

    return rowView(
        subject = prettyTitle,
        bodyRes = R.string.bodyPlaceholder)
        .also { row ->
            if (onRowClickAlternative == null) {
                row.layout.makeClickableWithRipple {
                    row.showInputDialog(context, prettyTitle, inputType)
                }
            } else {
                row.layout.makeClickableWithRipple {
                    onRowClickAlternative(row)
                }
            }
        }
}

fun _LinearLayout.createMultiSelectSearchRow(
    ctx: Context,
    items: List<String>,
    preselected: List<String>,
    subjectRes: Int,
    callback: (List<String>) -> Unit) {

    // The row starts by showing the preselected items as formatted by `formattedWithCount`.
    val body = preselected.formattedWithCount()
    // The click lambda captures this var. Each later dialog therefore opens with the last
    // confirmed selection rather than the original `preselected`.
    var currentSelection = preselected

    rowIconText(
        body = body,
        subjectRes = subjectRes
    ) { val row = this
        // A new dialog is built on every row click from the full `items` list and
        // `currentSelection`.
        SearchableMultiSelectDialog(
            ctx,
            subjectRes,
            null,
            items.toSearchableItems(),
            currentSelection,
            true,
            { selectedItems ->
                currentSelection = selectedItems
                // The row text, the stored selection and the caller's callback are all updated
                // from the same `selectedItems` list.
                row.setText(selectedItems.formattedWithCount())
                callback(selectedItems)
            }
        )
    }.applyParams {
        leftMargin = dip(8)
    }
}

/**
 * Lays out one non-clickable `RowIconText` per content that has a body, side by side in a
 * horizontal layout. An optional full-width divider follows beneath it. The returned pair holds
 * the created rows and the divider, or null when `showDivider` is false.
 */
fun _LinearLayout.multipleTextIconRows(
    rowContents: List<RowContent>,
    showDivider: Boolean = true
): Pair<List<RowIconText>, View?> {
    val rows = mutableListOf<RowIconText>()
    var dividerLayout: View? = null

    linearLayout {
        rowContents.forEach {
            // Contents without a body are skipped entirely. For example, three contents with one
            // empty body produce two rows.
            if (it.hasBody()) {
                rowIconText(
                    subjectRes = it.subjectRes,
                    body = it.body
                ).apply { disableClick(); rows.add(this) }.applyParams {
                    // Zero width with weight 1 splits the horizontal space equally among the
                    // created rows; with two rows, each takes half.
                    width = 0
                    weight = 1f
                }
            }
        }
    }.lparams(matchParent)

    if (showDivider) {
        dividerLayout = verticalLayout {
            divider()
        }.lparams(matchParent)
    }

    return rows to dividerLayout
}

fun _LinearLayout.autoAccentIconRowLeftPrompt(
    body: Int,
    drawableRes: Int,
    tag: String = "",
    dimenRes: Int? = null,
    onClick: () -> Unit): RelativeLayout {

    // Assigned at `promptView = textView {...}` while the layout is being built, so it is set by
    // the time any click can arrive.
    var promptView: TextView? = null
    return relativeLayout {
        // The first click only reveals the prompt, the next one triggers the action
        setOnClickListener {
            // Nothing here hides the prompt again. After the first click, every further click
            // calls `onClick`.
            if (promptView!!.visibility == View.INVISIBLE) {
                promptView!!.show()
            } else {
                onClick()
            }
        }
        this.tag = tag
        backgroundResource = R.drawable.ripple
        isClickable = true

        imageView {
            padding = dip(10)
            setImageResource(drawableRes)
        }.lparams(dip(48), dip(48)) {
            leftMargin = dip(14)
            centerVertically()
        }.also { imageView ->
            dimenRes?.let {
                imageView.setTintRes(it)
            }
        }

        bodyRegular(Color.Accent) {
            textResource = body
            singleLine = true
        }.lparams {
            centerVertically()
            // 80dp clears the 14dp margin plus the 48dp icon to the left.
            leftMargin = dip(80)
            rightMargin = dip(16)
        }

        // The prompt fills the whole row with end-aligned text. It is laid out but invisible until
        // the first click.
        promptView = textView {
            textResource = R.string.editWODialogPrompt
            visibility = View.INVISIBLE
            textColor = context.getColorRes(R.color.red500)
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }.lparams(matchParent, matchParent) {
            rightMargin = dip(16)
        }
    }.lparams(matchParent, dip(56))
}

fun _LinearLayout.iconRowLeft(
    body: Int = 0,
    text: String = "",
    color: Color = Color.Accent,
    imageRes: Int,
    tintRes: Int? = null,
    tag: String = "",
    singleLine: Boolean = true,
    onClick: (() -> Unit)? = null): RelativeLayout {

    return relativeLayout {
        // With an empty `tag` the view's tag is left untouched.
        if (tag != "") {
            this.tag = tag
        }
        backgroundResource = R.drawable.ripple
        isClickable = true
        // Without `onClick` the row is still clickable and shows the ripple, but nothing happens
        // on click.
        if (onClick != null) {
            setOnClickListener { onClick() }
        }

        imageView {
            padding = dip(10)
            setImageResource(imageRes)
        }.lparams(dip(48), dip(48)) {
            leftMargin = dip(14)
            centerVertically()
        }.also { imageView ->
            if (tintRes != null) {
                imageView.setTintRes(tintRes)
            }
        }

        bodyRegular(color) {
            // `body == 0` means "use `text`". Any nonzero resource id wins even if `text` is also
            // given.
            if (body == 0) {
                this.text = text
            } else {
                textResource = body
            }
            this.singleLine = singleLine
        }.lparams {
            centerVertically()
            leftMargin = dip(80)
            rightMargin = dip(16)
        }
    }.lparams(matchParent, wrapContent) {
        // Applied to this layout, not to the row
        minimumHeight = dip(56)
    }
}

/**
 * `marginLeft` is in dp and converted with `dip`. The default of 56 yields a 56dp left indent.
 */
fun _LinearLayout.mandatoryFieldsReminder(marginLeft: Int = 56): AppCompatTextView {
    return caption(Color.Secondary) {
        textResource = R.string.requiredFields
    }.lparams(width = matchParent) {
        leftMargin = dip(marginLeft)
        rightMargin = dip(24)
        topMargin = dip(24)
        bottomMargin = dip(16)
    }
}

/**
 * Unlike `mandatoryFieldsReminder`, `marginSides` is used as pixels. Its default is already
 * `dip(16)`, so callers passing a custom value must convert it themselves.
 */
fun _LinearLayout.textHeader(textRes: Int, marginSides: Int = dip(16)) {
    verticalLayout {
        bodyRegular(Color.Accent) {
            textResource = textRes
        }.lparams {
            topMargin = dip(16)
        }
    }.lparams(matchParent) {
        leftMargin = marginSides
        rightMargin = marginSides
        bottomMargin = dip(8)
    }
}

fun _LinearLayout.settingsHeader(textRes: Int, hasDivider: Boolean = true): AppCompatTextView {
    return bodyRegular(Color.PrimaryApp) {
        textResource = textRes
        robotoMedium()
    }.lparams(matchParent) {
        leftMargin = dip(16)
        // The top margin is 10dp when `hasDivider` is true and 16dp otherwise.
        topMargin = if (hasDivider) {
            dip(10)
        } else {
            dip(16)
        }
    }
}

/**
 * Builds a full-width ripple row of at least 56dp with one vertically centred text. It returns a
 * `RowText` with the layout and the text view so the text can be changed later.
 */
fun _LinearLayout.rowText(content: String, click: () -> Unit): RowText {
    var body by Delegates.notNull<TextView>()

    return verticalLayout {
        body = bodyRegular {
            text = content
            gravity = Gravity.CENTER_VERTICAL
        }.lparams(matchParent, matchParent) {
            margin = dip(16)
        }
        backgroundResource = R.drawable.ripple
        setOnClickListener {
            click.invoke()
        }
        minimumHeight = dip(56)
    }.lparams(matchParent).let { layout ->
        RowText(layout, body)
    }
}

/**
 * Same layout as the `String` overload. The text is resolved from `resId` once, when the row is
 * built.
 */
fun _LinearLayout.rowText(resId: Int, click: () -> Unit): RowText {
    val text = resId.s()
    var body by Delegates.notNull<TextView>()

    return verticalLayout {
        body = bodyRegular {
            this.text = text
            gravity = Gravity.CENTER_VERTICAL
        }.lparams(matchParent, matchParent) {
            margin = dip(16)
        }
        backgroundResource = R.drawable.ripple
        setOnClickListener {
            click.invoke()
        }
        minimumHeight = dip(56)
    }.lparams(matchParent).let { layout ->
        RowText(layout, body)
    }
}

fun _LinearLayout.createRecyclerView(ctx: Context): RecyclerView {
    // The list starts hidden, so the caller must show it once it has content.
    // `setHasFixedSize(true)` tells `RecyclerView` that adapter changes do not alter its own size.
    return ankoView({ RecyclerView(it) }, 0) {
        layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
        layoutManager = LinearLayoutManager(ctx)
        setHasFixedSize(true)
        hide()
    }
}

fun _LinearLayout.createScrollbarRecyclerView(ctx: Context): RecyclerView {
    // Inflates with the parent passed but `attachToRoot` false, so layout params come from the XML
    // while Anko adds the view to this layout afterwards.
    return ankoView({ context ->
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.recyclerview_with_scrollbars, this, false) as RecyclerView
    }, 0) {
        layoutManager = LinearLayoutManager(ctx)
    }
}

/**
 * Creates one accent-bordered button per state, each reporting its own state to `onClick`. The
 * buttons are returned keyed by state. Buttons are added in the set's iteration order; an empty
 * set adds nothing and returns an empty map.
 */
fun _LinearLayout.createTimeTrackingControls(states: Set<TimeTrackEventState>, onClick: (TimeTrackEventState) -> Unit): Map<TimeTrackEventState, Button> {
    val buttonMap = mutableMapOf<TimeTrackEventState, Button>()
    states.forEach { trackState ->
        val button = colorBorderButtonRight(
            trackState.toDrawableRes(),
            trackState.toPrettyStringRes(),
            R.color.accent
        ) {
            setOnClickListener {
                onClick.invoke(trackState)
            }
        }.lparams(matchParent) {
            topMargin = dip(18)
        }

        // Keys come from a `Set`, so no entry is overwritten.
        buttonMap[trackState] = button
    }

    return buttonMap
}
