// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the view-building context
// that the app's screens and list items build their views in, written from the app's callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** A builder target holding exactly one root view, built for [owner] in [ctx]. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException("AnkoContext holds a single root view and lays out nothing")
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException("AnkoContext holds a single root view and removes nothing")
    }

    companion object {
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
            AnkoContextImpl(ctx, ctx, setContentView)

        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

/**
 * Keeps the first view added to it as its root; with [setContentView] that root also becomes the
 * content view of the activity behind [ctx].
 */
open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var rootView: View? = null

    override val view: View
        get() = rootView ?: throw IllegalStateException("No view has been built in this AnkoContext yet")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (rootView != null) throw IllegalStateException("AnkoContext already holds its view $rootView")
        if (params != null) view.layoutParams = params
        rootView = view
        if (setContentView) setAsContentView(ctx, view)
    }

    private tailrec fun setAsContentView(context: Context, view: View) {
        when (context) {
            is Activity -> context.setContentView(view)
            is ContextWrapper -> setAsContentView(context.baseContext, view)
            else -> throw IllegalStateException("$context is no Activity, so it has no content view to set")
        }
    }
}

/** A piece of UI that builds its view for an owner of type [T]. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Builds the component's view and makes it the content view of [activity]. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, activity, true))

/** Builds a detached view in this context; the result's [AnkoContext.view] is its root. */
inline fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
    AnkoContextImpl(this, this, false).apply(init)
