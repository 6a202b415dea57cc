package de.velnenia.scaffolding.app.utilities.view

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color as AndroidColor
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.button.MaterialButton
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.createFloatingActionMenu
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip

// Building blocks of the view DSL shared by the screens.

/** A floating action menu with one button per item. */
fun ViewManager.createFloatingActionMenu(
    vararg items: FloatingMenuItem,
    init: FloatingActionsMenu.() -> Unit = {}
): FloatingActionsMenu = ankoView({ FloatingActionsMenu(it) }, 0) {
    createFloatingActionMenu(arrayOf(*items))
    init()
}

/** Centered secondary text shown instead of an empty list; starts hidden. */
fun ViewManager.createPlaceholder(@StringRes messageRes: Int): TextView = bodyRegular(Color.Secondary) {
    setText(messageRes)
    gravity = Gravity.CENTER
    val padding = dip(32)
    setPadding(padding, padding, padding, padding)
    visibility = View.GONE
}

/** Placeholder of the team composers while no member is chosen. */
fun ViewManager.createTeamComposerPlaceholder(act: Activity): TextView = createPlaceholder(R.string.noInternalParticipants)

/** A filled button in the app's primary colour. */
fun ViewManager.primaryColorButton(@StringRes textRes: Int, init: Button.() -> Unit = {}): Button =
    ankoView({ MaterialButton(it) }, 0) {
        setText(textRes)
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary))
        setTextColor(ContextCompat.getColor(context, R.color.white))
        init()
    }

private fun ViewManager.borderButton(
    @StringRes textRes: Int,
    @ColorRes colorRes: Int,
    @DrawableRes iconRes: Int?,
    iconGravity: Int,
    init: Button.() -> Unit
): Button = ankoView({ MaterialButton(it) }, 0) {
    val color = ContextCompat.getColor(context, colorRes)
    setText(textRes)
    setTextColor(color)
    backgroundTintList = ColorStateList.valueOf(AndroidColor.TRANSPARENT)
    strokeColor = ColorStateList.valueOf(color)
    strokeWidth = dip(1)
    if (iconRes != null) {
        setIconResource(iconRes)
        iconTint = ColorStateList.valueOf(color)
        this.iconGravity = iconGravity
    }
    init()
}

fun ViewManager.greenBorderButton(@StringRes textRes: Int, init: Button.() -> Unit = {}): Button =
    borderButton(textRes, R.color.traffic_green, null, MaterialButton.ICON_GRAVITY_START, init)

fun ViewManager.redBorderButton(@StringRes textRes: Int, init: Button.() -> Unit = {}): Button =
    borderButton(textRes, R.color.traffic_red, null, MaterialButton.ICON_GRAVITY_START, init)

/** A bordered button in [colorRes] with the icon before the text. */
fun ViewManager.colorBorderButtonLeft(
    @DrawableRes iconRes: Int, @StringRes textRes: Int, @ColorRes colorRes: Int, init: Button.() -> Unit = {}
): Button = borderButton(textRes, colorRes, iconRes, MaterialButton.ICON_GRAVITY_START, init)

/** A bordered button in [colorRes] with the icon after the text. */
fun ViewManager.colorBorderButtonRight(
    @DrawableRes iconRes: Int, @StringRes textRes: Int, @ColorRes colorRes: Int, init: Button.() -> Unit = {}
): Button = borderButton(textRes, colorRes, iconRes, MaterialButton.ICON_GRAVITY_END, init)

/**
 * A caption with a count below it, e.g. the participants of an event, at the right of its row.
 * The block carries the tag [badgeTag], the count text the tag [countTag]: the row's holder finds them by these.
 */
fun ViewManager.createTeamSizeIndicator(@StringRes titleRes: Int, badgeTag: String, countTag: String): LinearLayout =
    ankoView({ LinearLayout(it) }, 0) {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        tag = badgeTag
        caption { setText(titleRes) }
        bodyRegular { tag = countTag }
        if (this@createTeamSizeIndicator is RelativeLayout) layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
    }

/** The content view of the activity. */
fun Activity.content(): View = findViewById(android.R.id.content)
