/*
 * Adds text views to the enclosing Anko layout, each styled by an AppCompat text appearance and
 * given one of the app's colours. Every public builder forwards to styledText with a fixed
 * appearance and a default colour that callers may replace.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.view.ViewManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import org.jetbrains.anko.custom.ankoView

// Text views of the view DSL: a text appearance of the theme plus one of the app's text colours.

private inline fun ViewManager.styledText(@StyleRes appearance: Int, color: Color, init: AppCompatTextView.() -> Unit): AppCompatTextView =
    ankoView({ ctx -> AppCompatTextView(ctx) }, 0) {
        // Runs first, with applyColor and init after it, so the appearance cannot reset whatever
        // applyColor sets, and the caller's block can still override both.
        TextViewCompat.setTextAppearance(this, appearance)
        applyColor(color)
        init()
    }

fun ViewManager.bodyRegular(color: Color = Color.Primary, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView =
    styledText(androidx.appcompat.R.style.TextAppearance_AppCompat_Body1, color, init)

/**
 * Unlike the other builders here, captions default to the secondary colour.
 */
fun ViewManager.caption(color: Color = Color.Secondary, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView =
    styledText(androidx.appcompat.R.style.TextAppearance_AppCompat_Caption, color, init)

fun ViewManager.textSubheading(color: Color = Color.Primary, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView =
    styledText(androidx.appcompat.R.style.TextAppearance_AppCompat_Subhead, color, init)

fun ViewManager.textTitle(color: Color = Color.Primary, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView =
    styledText(androidx.appcompat.R.style.TextAppearance_AppCompat_Title, color, init)

fun ViewManager.textHeadline(color: Color = Color.Primary, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView =
    styledText(androidx.appcompat.R.style.TextAppearance_AppCompat_Headline, color, init)
