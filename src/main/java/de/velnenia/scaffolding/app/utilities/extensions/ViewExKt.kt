/*
 * Extension helpers for Android views: they toggle enabled state together with a dimmed alpha,
 * switch visibility between VISIBLE, GONE and INVISIBLE, inflate layouts and popup menus, add
 * click, long-click and page-selection listeners, set padding in dp and animate a flash of
 * background color. The conditional helpers (enableIf, showIf, hideIf, invisibleIf) only choose
 * between the plain setters further down, so changing hide() or disable() changes them too. No
 * state is kept between calls, and each listener helper adds a new listener every time it runs.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding

fun ProgressBar.tintWhite() {
    // SRC_IN keeps the spinner's shape and replaces the color of its pixels with the white
    // resource color.
    indeterminateDrawable.setColorFilter(
        ContextCompat.getColor(context, R.color.white),
        PorterDuff.Mode.SRC_IN
    )
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // attachToRoot is false, so the parent only supplies layout params and the caller must add the
    // returned view itself.
    return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutRes, this, false)
}

fun View.enableIf(condition: Boolean) {
    when {
        condition -> enable()
        else -> disable()
    }
}

fun View.disable() {
    isEnabled = false
    // Disabled views are dimmed to 64% opacity; only enable() resets alpha to 1, so the two are
    // meant to be used as a pair.
    alpha = 0.64f
}

fun View.disableTemporally(delay: Long) {
    // Unlike disable(), alpha is left unchanged, so the view only stops reacting until the delayed
    // callback enables it again.
    isEnabled = false
    onUiThreadDelayed(delay) { isEnabled = true }
}

fun View.enable() {
    isEnabled = true
    alpha = 1f
}

fun View.showIf(condition: Boolean) {
    if (condition) show() else hide()
}

fun View.hideIf(condition: Boolean) {
    if (condition) hide() else show()
}

fun View.invisibleIf(condition: Boolean) {
    if (condition) invisible() else show()
}

fun hideViews(vararg views: View) {
    views.forEach { it.hide() }
}

fun showViews(vararg views: View) {
    views.forEach { it.show() }
}

fun View.createPopupMenu(@MenuRes menuRes: Int, onItemSelected: (Int) -> Unit): PopupMenu {
    return PopupMenu(context, this).apply {
        // Returning true marks the click as handled; the callback receives only the item id.
        setOnMenuItemClickListener { onItemSelected(it.itemId); true }
        inflate(menuRes)
    }
}

fun View.showPopupMenu(@MenuRes menuRes: Int, onItemSelected: (Int) -> Unit) {
    createPopupMenu(menuRes, onItemSelected).show()
}

fun ViewPager.onPageChanged(f: (position: Int) -> Unit) {
    // Only onPageSelected is forwarded, and each call adds another listener.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) { }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        override fun onPageSelected(position: Int) {
            f(position)
        }
    })
}

fun View.setBackgroundTint(@ColorRes colorRes: Int) {
    ViewCompat.setBackgroundTintList(this, AppCompatResources.getColorStateList(context, colorRes))
}

fun View.setLeftRightPadding(padding: Int) {
    // The padding argument is in dp; Anko's dip converts it to pixels for this view's display
    // density.
    leftPadding = context.dip(padding)
    rightPadding = context.dip(padding)
}

fun View.setTopBottomPadding(padding: Int) {
    topPadding = context.dip(padding)
    bottomPadding = context.dip(padding)
}

fun View.flashBackground(@ColorRes colorRes: Int, repeatCount: Int = 0, duration: Long = 1000) {
    // Only a plain ColorDrawable has a readable color, so any other background starts and ends the
    // flash at transparent.
    val baseColor = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    val flashColor = context.getColorRes(colorRes, 100)
    // The animation runs from the base color to the flash color and back, so each cycle ends on
    // the original color; with repeatCount 2 the cycle plays three times, each lasting duration
    // ms.
    ValueAnimator.ofArgb(baseColor, flashColor, baseColor).setDuration(duration).apply {
        this.repeatCount = repeatCount
        addUpdateListener(updateBackgroundColor)
    }.start()
}

private val View.updateBackgroundColor: (ValueAnimator) -> Unit
    get() = { setBackgroundColor(it.animatedValue as Int) }

fun View.onLongClick_(run: (View) -> Unit) {
    setOnLongClickListener { run(it); true }
}

// Tells whether the color is dark, e.g. to pick a contrasting color for content on it
fun isDarkColor(@ColorInt color: Int): Boolean {
    // Luminance runs from 0 for black to 1 for white; mid-gray 0x808080 gives about 0.22, so it
    // counts as dark.
    return ColorUtils.calculateLuminance(color) < 0.5
}

fun randomViewId() = ViewCompat.generateViewId()

fun View.hide(){
    // GONE also frees the view's layout space, whereas invisible() keeps it.
    this.visibility = View.GONE
}


fun View.show(){
    this.visibility = View.VISIBLE
}

fun View.invisible(){
    this.visibility = View.INVISIBLE
}

/** Runs [action] on each click of the view. */
fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

/** The view fills its parent in both directions. */
fun View.matchParent() {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
