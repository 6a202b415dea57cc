/*
 * Builds Android row and panel views with the Anko layout DSL and returns holder objects that keep
 * references to the pieces a caller may update later. The punch clock builder stacks an optional
 * media row and two 64dp button strips in a vertical panel, and switches titles, icons and
 * visibility when fuel is true. The icon-text row is inflated from a view binding and filled from
 * literal strings or resource ids, with one or several images. The plain row is built entirely in
 * code from a subject, a body caption, a hidden extra caption and an optional divider.
 */
package de.velnenia.scaffolding.app.views

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.workingorderdetail.MediaRow
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClock
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderdetail.getTotalTimeControlHeight
import de.velnenia.scaffolding.app.utilities.extensions.createTintedDrawable
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.randomViewId
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.caption
import de.velnenia.scaffolding.app.utilities.view.createMediaRow
import de.velnenia.scaffolding.app.utilities.view.divider
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.singleLineMiddleEllipsize
import de.velnenia.scaffolding.app.utilities.view.textTitle
import de.velnenia.scaffolding.databinding.RowTextIconBinding

import kotlin.properties.Delegates

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import de.velnenia.scaffolding.app.utilities.extensions.setTintRes

/**
 * In fuel mode the work button shows the fuel title and icon, the break button is hidden, the end
 * button says end travel, and no media row is built. The panel's height comes from
 * getTotalTimeControlHeight, which is passed the inverse of fuel.
 */
@SuppressLint("ResourceType")
fun _RelativeLayout.createPunchClockViews(
    fuel: Boolean,
    fragment: PunchClockFragment,
    keys: RelKeys
): PunchClock {
    // These notNull delegates are assigned inside the DSL lambdas, which run synchronously while
    // the tree is built, so all are set before PunchClock is constructed; reading one before its
    // lambda ran would throw IllegalStateException.
    var driveLayout: RelativeLayout by Delegates.notNull()
    var workLayout: RelativeLayout by Delegates.notNull()
    var breakLayout: RelativeLayout by Delegates.notNull()
    var endLayout: RelativeLayout by Delegates.notNull()
    var driveText: TextView by Delegates.notNull()
    var workText: TextView by Delegates.notNull()
    var breakText: TextView by Delegates.notNull()
    // Nullable because the media row exists only when the condition below holds.
    var mediaRow: MediaRow? = null
    // The titles get fixed ids 2 to 5 so the body texts can be placed below them.
    val layout = verticalLayout {
        id = 1
        backgroundResource = R.color.punchClockDefault
        // Example: fuel=false with only media_add granted yields a media row; fuel=true never
        // does, whatever the permissions.
        mediaRow = if (fuel.not() && (can(Permission.media_add) || can(Permission.documentation_view_edit))) {
            createMediaRow(fragment.requireActivity(), keys, fragment)
        } else null
        // First strip: weightSum 2 with two weight-1 buttons, so drive and work split the width
        // evenly despite their wrapContent widths.
        linearLayout {
            isClickable = true
            weightSum = 2f
            driveLayout = relativeLayout {
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true
                ankoView(::AppCompatImageView, theme = 0) {
                    setImageDrawable(createTintedDrawable(R.drawable.car, R.color.whitish, context))
                }.lparams(width = dip(48), height = dip(48)) {
                    centerInParent()
                }
                textTitle(Color.White) {
                    id = 2
                    textResource = R.string.drive
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent) {
                    centerHorizontally()
                    topMargin = dip(10)
                }
                // The drive body text starts empty; it is handed out through PunchClock so its
                // text can be set after building.
                driveText = bodyRegular(Color.White) {
                }.lparams {
                    below(2)
                    centerHorizontally()
                }
                // A 1dp white line on the right edge separates the drive button from the work
                // button.
                view {
                    backgroundResource = R.color.white
                }.lparams(width = dip(1), height = matchParent) {
                    alignParentRight()
                }
            }.lparams(width = wrapContent, height = dip(64)) {
                weight = 1f
            }
            workLayout = relativeLayout {
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true
                // Fuel mode swaps both the title and the icon of this second button.
                val workTitleRes = if (fuel) R.string.fuel else R.string.startWork
                val workIconRes = when {
                    fuel -> R.drawable.fuel
                    else -> R.drawable.worker
                }
                imageView {
                    setImageResource(workIconRes)
                }.lparams(width = dip(48), height = dip(48)) {
                    centerInParent()
                }.setTintRes(R.color.whitish)
                textTitle(Color.White) {
                    id = 3
                    textResource = workTitleRes
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent) {
                    centerHorizontally()
                    topMargin = dip(10)
                }
                workText = bodyRegular(Color.White) {
                }.lparams {
                    below(3)
                    centerHorizontally()
                }
            }.lparams(width = wrapContent, height = dip(64)) {
                weight = 1f
            }
        }.lparams(width = matchParent, height = dip(64))
        // Second strip: weightSum 1 with two 0.5 weights, giving break and end half the width
        // each.
        linearLayout {
            isClickable = true
            weightSum = 1f
            breakLayout = relativeLayout {
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true
                // hide() is called on the break RelativeLayout itself, so in fuel mode the whole
                // break button is hidden while the end button remains.
                if (fuel) hide()
                imageView {
                    setImageResource(R.drawable.coffee)
                }.apply {
                    lparams(
                        width = dip(48),
                        height = dip(48)
                    ) {
                        centerInParent()
                    }
                }.setTintRes(R.color.whitish)
                textTitle(Color.White) {
                    id = 4
                    textResource = R.string.startBreak
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent) {
                    centerHorizontally()
                    topMargin = dip(10)
                }
                breakText = bodyRegular(Color.White) {
                }.lparams {
                    below(4)
                    centerHorizontally()
                }
                view {
                    backgroundResource = R.color.white
                }.lparams(width = dip(1), height = matchParent) {
                    alignParentRight()
                }
                // A 1dp white line along the top separates this strip from the one above.
                view { backgroundResource = R.color.white }.lparams(width = matchParent, height = dip(1)) {
                    alignParentTop()
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                weight = .5f
            }
            endLayout = relativeLayout {
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true
                // The end button has no body text, so PunchClock receives no text view for it; its
                // title sits 12dp from the top instead of 10dp.
                val endTitleRes = if (fuel) R.string.endTravel else R.string.endTime
                imageView {
                    setImageResource(R.drawable.stop_circle_outline)
                }.lparams(width = dip(48), height = dip(48)) {
                    centerInParent()
                }.setTintRes(R.color.whitish)
                textTitle(Color.White) {
                    id = 5
                    textResource = endTitleRes
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent) {
                    centerHorizontally()
                    topMargin = dip(12)
                }
                view {
                    backgroundResource = R.color.white
                }.lparams(width = matchParent, height = dip(1)) {
                    alignParentTop()
                }
            }.lparams(width = wrapContent, height = matchParent) {
                weight = .5f
            }
        }.lparams(width = matchParent, height = dip(64))
    }.lparams(
        width = matchParent,
        height = getTotalTimeControlHeight(fuel.not(), keys)
    )
    // Argument order must match the PunchClock constructor: the four button layouts, then the
    // three body texts, the media row and the root panel.
    return PunchClock(
        driveLayout,
        workLayout,
        breakLayout,
        endLayout,
        driveText,
        workText,
        breakText,
        mediaRow,
        layout
    )
}

/**
 * vararg images accepts zero, one or many drawable ids; imagesTintList is matched to them by
 * index.
 */
fun _LinearLayout.rowIconText(
    vararg images: Int,
    subject: String = "",
    body: String = "",
    subjectRes: Int = 0,
    bodyRes: Int = 0,
    singleLineBody: Boolean = true,
    showDivider: Boolean = true,
    imagesTintList: List<out Int> = listOf(),
    onClick: (RowIconText.() -> Unit)? = null
): RowIconText {
    // attachToParent is true, so the inflated row is added to this LinearLayout immediately.
    val rowTextIcon = RowTextIconBinding.inflate(context.layoutInflater, this, true)
    val rowView = RowIconText(
        rowTextIcon.root,
        rowTextIcon.subject,
        rowTextIcon.body,
        rowTextIcon.imageContainer,
        rowTextIcon.divider
    ).apply {
        // The notification counter is set after construction because the constructor does not take
        // it.
        notificationCounter = rowTextIcon.notificationCounter
    }
    // The click handler receives the rowView built above; when onClick is null the row still shows
    // the ripple, but a click does nothing.
    rowTextIcon.root.makeClickableWithRipple {
        onClick?.invoke(rowView)
    }
    // A non-empty subject string wins over subjectRes; 0 means no subject.
    if (subject.isEmpty()) {
        if (subjectRes != 0) rowTextIcon.subject.textResource = subjectRes
    } else {
        rowTextIcon.subject.text = subject
    }

    when {
        // Same precedence as the subject: a non-empty body wins, then bodyRes; if both are empty
        // the body keeps its inflated text.
        body.isNotEmpty() -> rowTextIcon.body.text = body
        bodyRes != 0 -> rowTextIcon.body.textResource = bodyRes
    }
    // Here singleLineBody defaults to true, unlike rowView below.
    if (singleLineBody) rowTextIcon.body.singleLineMiddleEllipsize()

    when {
        // Several images go through RowIconText.setImages without imagesTintList. A single image
        // goes to the binding's image view, tinted with the first tint or secondaryText. Example:
        // images=(a) with an empty tint list tints a with secondaryText, and no images leaves the
        // image view untouched.
        images.size > 1 -> {
            rowView.setImages(*images)
        }
        images.isNotEmpty() -> {
            rowTextIcon.image.setImageDrawableTinted(
                images[0],
                imagesTintList.getOrNull(0) ?: R.color.secondaryText
            )
        }
    }

    // The divider is shown only when showDivider is true.
    rowTextIcon.divider.showIf(showDivider)
    return rowView
}


/**
 * Builds the row in code rather than from a binding; singleLineBody defaults to false, and the
 * margins are dp values converted with dip.
 */
fun ViewManager.rowView(
    subject: String = "",
    body: String = "",
    subjectRes: Int = 0,
    bodyRes: Int = 0,
    showDivider: Boolean = true,
    singleLineBody: Boolean = false,
    rightMarginDp: Int = 0,
    leftMarginDp: Int = 0
): RowView {
    var bodyTextView: TextView by Delegates.notNull()
    var subjectTextView: TextView by Delegates.notNull()
    var extraView: TextView by Delegates.notNull()
    var dividerView: View? = null
    val view = verticalLayout {
        // Generated ids let several rows share one parent, and they give the subject view an id
        // for the below and rightOf anchors to reference.
        id = randomViewId()
        relativeLayout {
            bodyRegular {
                id = randomViewId()
                if (subject.isEmpty()) {
                    // A non-empty subject string wins over subjectRes, and 0 means no subject, as
                    // in rowIconText.
                    if (subjectRes != 0) textResource = subjectRes
                } else {
                    text = subject
                }
                // The subject is always one line with middle ellipsis, whatever singleLineBody
                // says.
                singleLine = true
                singleLineMiddleEllipsize()
                // Assigned here so the later sibling captions can anchor to it.
                subjectTextView = this
            }.lparams {
                alignParentLeft()
                rightMargin = dip(rightMarginDp)
                leftMargin = dip(leftMarginDp)
            }
            caption(Color.Secondary) {
                // A non-empty body wins over bodyRes; if neither is given the caption stays empty.
                if (body.isNotEmpty()) text = body
                else if (bodyRes != 0) textResource = bodyRes
                if (singleLineBody) singleLineMiddleEllipsize()
                bodyTextView = this
            }.lparams {
                below(subjectTextView)
                leftMargin = dip(leftMarginDp)
                alignParentLeft()
            }
            // The extra caption starts hidden and sits to the right of the subject, 2dp lower, for
            // the holder to fill and show later.
            caption(Color.Secondary) {
                hide()
                extraView = this
                singleLineMiddleEllipsize()
            }.lparams {
                topMargin = dip(2)
                leftMargin = dip(4)
                rightOf(subjectTextView)
            }
        }.lparams(width = matchParent, height = wrapContent) {
            // The text block is inset 16dp horizontally and 8dp vertically inside the row.
            horizontalMargin = dip(16)
            verticalMargin = dip(8)
        }
        // When showDivider is false, dividerView stays null and is passed as null.
        if (showDivider) {
            dividerView = divider()
        }
    }

    // RowData takes, in order, the subject, the body, the root layout, the divider and the extra
    // caption.
    return RowData(
        subjectTextView,
        bodyTextView,
        view,
        dividerView,
        extraView
    )
}
