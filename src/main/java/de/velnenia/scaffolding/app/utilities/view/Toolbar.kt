/*
 * Sets the support action bar's title and subtitle from any context inside an AppCompatActivity;
 * when no such activity or bar is found, the calls do nothing.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import org.jetbrains.anko.AnkoContext

// Title and subtitle of the action bar of the activity a screen is built in.

private fun Context.hostActivity(): Activity? {
    // Walks the baseContext chain because a view's context may be a wrapper around the activity
    // rather than the activity itself; a chain that ends on a context that is not a wrapper yields
    // null.
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

private fun Context.supportActionBar() = (hostActivity() as? AppCompatActivity)?.supportActionBar

fun Context.setToolbarTitle(title: String?) {
    supportActionBar()?.title = title
}

fun Context.setToolbarTitle(@StringRes title: Int) = setToolbarTitle(getString(title))

fun Context.setToolbarSubtitle(subtitle: String?) {
    supportActionBar()?.subtitle = subtitle
}

fun AnkoContext<*>.setToolbarTitle(title: String?) = ctx.setToolbarTitle(title)

fun AnkoContext<*>.setToolbarTitle(@StringRes title: Int) = ctx.setToolbarTitle(title)

fun AnkoContext<*>.setToolbarSubtitle(subtitle: String?) = ctx.setToolbarSubtitle(subtitle)

/**
 * The JVM name keeps this top-level function from clashing with the extension of the same name and
 * parameters.
 */
@JvmName("setToolbarTitleOf")
fun setToolbarTitle(ui: AnkoContext<*>, @StringRes title: Int) = ui.setToolbarTitle(title)

@JvmName("setToolbarSubtitleOf")
fun setToolbarSubtitle(ui: AnkoContext<*>, subtitle: String?) = ui.setToolbarSubtitle(subtitle)
