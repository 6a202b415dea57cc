// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the DSL that builds views
// into their parent, written from the app's callers. Each builder makes the view in the parent's
// context, runs its block, then adds the view to the parent; built in a plain Context, the view
// stays detached; built in an activity, it becomes the content view.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals

// Layouts

inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }, theme, init)

inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }, theme, init)

inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ ctx -> _LinearLayout(ctx) }, theme, init)

inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ ctx -> _LinearLayout(ctx) }, theme, init)

inline fun ViewManager.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    ankoView({ ctx -> _RelativeLayout(ctx) }, theme, init)

inline fun Context.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    ankoView({ ctx -> _RelativeLayout(ctx) }, theme, init)

/** Built in an activity, the layout becomes the activity's content view. */
inline fun Activity.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    ankoView({ ctx -> _RelativeLayout(ctx) }, theme, init)

inline fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): FrameLayout =
    ankoView({ ctx -> _FrameLayout(ctx) }, theme, init)

inline fun ViewManager.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): ScrollView =
    ankoView({ ctx -> _ScrollView(ctx) }, theme, init)

inline fun Context.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): ScrollView =
    ankoView({ ctx -> _ScrollView(ctx) }, theme, init)

inline fun ViewManager.radioGroup(theme: Int = 0, init: _RadioGroup.() -> Unit = {}): RadioGroup =
    ankoView({ ctx -> _RadioGroup(ctx) }, theme, init)

// Single views

inline fun ViewManager.view(theme: Int = 0, init: View.() -> Unit = {}): View =
    ankoView({ ctx -> View(ctx) }, theme, init)

inline fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit = {}): TextView =
    ankoView({ ctx -> TextView(ctx) }, theme, init)

inline fun ViewManager.button(theme: Int = 0, init: Button.() -> Unit = {}): Button =
    ankoView({ ctx -> Button(ctx) }, theme, init)

inline fun ViewManager.button(text: CharSequence?, theme: Int = 0, init: Button.() -> Unit = {}): Button =
    ankoView({ ctx -> Button(ctx) }, theme) {
        setText(text)
        init()
    }

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView =
    ankoView({ ctx -> ImageView(ctx) }, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
    ankoView({ ctx -> ImageView(ctx) }, 0) {
        setImageResource(imageResource)
        init()
    }

inline fun ViewManager.imageButton(theme: Int = 0, init: ImageButton.() -> Unit = {}): ImageButton =
    ankoView({ ctx -> ImageButton(ctx) }, theme, init)

inline fun ViewManager.checkBox(theme: Int = 0, init: CheckBox.() -> Unit = {}): CheckBox =
    ankoView({ ctx -> CheckBox(ctx) }, theme, init)

inline fun ViewManager.progressBar(theme: Int = 0, init: ProgressBar.() -> Unit = {}): ProgressBar =
    ankoView({ ctx -> ProgressBar(ctx) }, theme, init)

inline fun ViewManager.horizontalProgressBar(theme: Int = 0, init: ProgressBar.() -> Unit = {}): ProgressBar =
    ankoView({ ctx -> ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal) }, theme, init)

inline fun ViewManager.numberPicker(theme: Int = 0, init: NumberPicker.() -> Unit = {}): NumberPicker =
    ankoView({ ctx -> NumberPicker(ctx) }, theme, init)

inline fun ViewManager.expandableListView(theme: Int = 0, init: ExpandableListView.() -> Unit = {}): ExpandableListView =
    ankoView({ ctx -> ExpandableListView(ctx) }, theme, init)

/**
 * Inflates [layoutId] into this parent: the layout's root takes the parent's layout params from
 * its own layout_width/height, then [init] runs on it before it is added.
 */
inline fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T {
    @Suppress("UNCHECKED_CAST")
    return ankoView({ ctx ->
        LayoutInflater.from(ctx).inflate(layoutId, this as? ViewGroup, false) as T
    }, 0, init)
}
