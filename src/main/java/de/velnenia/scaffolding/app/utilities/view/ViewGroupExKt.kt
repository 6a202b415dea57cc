/*
 * Extension functions build recurring UI pieces inside any ViewGroup, mostly through Anko's DSL.
 * Each builder adds the new view to its receiver and also returns it. The comment panel inflates a
 * layout, finds its list, input and send views, and wraps them with the activity, type and id in a
 * CommentViews that is set up before it is returned. The button and preload builders pick layout
 * params by checking whether the receiver is an Anko relative or coordinator layout. In any other
 * parent they keep default params. The other helpers set up recycler views and focus handling.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.views.NPALinearLayoutManager

import kotlin.properties.Delegates

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design._CoordinatorLayout
import org.jetbrains.anko.design.floatingActionButton
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

/**
 * The notNull delegates throw if read before they are assigned. Each one is assigned from the
 * inflated layout before CommentViews is built.
 */
fun ViewGroup.createCommentView(act: Activity, commentType: CommentResourceType, fid: Long): CommentViews {
    var views by Delegates.notNull<CommentViews>()
    var commentRecyclerView by Delegates.notNull<RecyclerView>()
    var chatEditText: AppCompatEditText by Delegates.notNull<AppCompatEditText>()
    var sendButton: ImageView by Delegates.notNull<ImageView>()
    // include inflates the comments layout into this ViewGroup, so the lookups below search only
    // that inflated subtree.
    val root = include<ConstraintLayout>(de.velnenia.scaffolding.R.layout.comments) {}
    commentRecyclerView =
            root.findViewById(R.id.list)
    chatEditText =
            root.findViewById(R.id.input)
    sendButton =
            root.findViewById(R.id.send)
    views = CommentViews(root,
            commentRecyclerView,
            chatEditText,
            sendButton,
            fid,
            commentType,
            act
    )
    // Both setup calls run on the finished CommentViews before it is returned, so callers never
    // make them.
    views.downloadAndShowComment()
    views.addTextChangeListener()
    return views
}

/**
 * RIGHT is used instead of END, so the button stays on the right even in right-to-left locales.
 */
@SuppressLint("RtlHardcoded")
inline fun ViewGroup.createFloatingActionButton(iconResId: Int = 0, crossinline call: () -> Unit): FloatingActionButton {
    val view: FloatingActionButton = floatingActionButton {
        size = FloatingActionButton.SIZE_NORMAL
        backgroundTintList = ColorStateList.valueOf(context.getColorRes(R.color.primary))
        // An iconResId of 0 means no icon was given, so the plus drawable is used.
        imageResource = if (iconResId == 0) R.drawable.plus else iconResId
        useCompatPadding = true
        setOnClickListener { call() }
        when (val parent = this@createFloatingActionButton) {
            is _RelativeLayout -> with(parent) {
                this@floatingActionButton.lparams {
                    alignParentBottom()
                    alignParentRight()
                }
            }
            is _CoordinatorLayout -> with(parent) {
                this@floatingActionButton.lparams {
                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                }
            }
        }
    }
    return view
}

inline fun ViewGroup.createPreload(textRes: Int): View {
    val view: LinearLayout = verticalLayout {
        gravity = Gravity.CENTER
        progressBar {
            isIndeterminate = true
        }.lparams(width = dip(32), height = dip(32)) {
            bottomMargin = dip(8)
        }
        bodyRegular {
            textResource = textRes; gravity = Gravity.CENTER
        }
        // fill the whole parent when placed in a relative or coordinator layout
        when (this@createPreload) {
            is _RelativeLayout, is _CoordinatorLayout -> lparams(width = matchParent, height = matchParent)
        }
    }
    return view
}

fun ViewGroup.createRecyclerView(hide: Boolean = true): RecyclerView {
    // Passing theme = 0 means the RecyclerView gets no themed context wrapper.
    val v = ankoView({ RecyclerView(it) }, theme = 0) {
        layoutManager = NPALinearLayoutManager(context)
        // With a fixed size, adapter changes cannot resize the RecyclerView, so it can skip
        // requesting a full relayout.
        setHasFixedSize(true)
        // hide defaults to true and is passed straight to hideIf, so callers must pass false to
        // leave the list untouched.
        hideIf(hide)
    }
    return v
}

inline fun ViewGroup.createScrollbarRecyclerView(): RecyclerView {
    val p = include<RecyclerView>(R.layout.recyclerview_with_scrollbars) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
    }
    return p
}


/**
 * A null view is skipped. Returning the receiver allows calls to be chained.
 */
fun ViewGroup.addViewIfNotNull(view: View?, params: ViewGroup.LayoutParams): ViewGroup {
    if (view != null) addView(view, params)
    return this
}

/**
 * The group takes focus ahead of its children, so focus can rest on it instead of moving to the
 * first focusable child.
 */
fun ViewGroup.catchFocusAwayFromDefault() {
    descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    isFocusableInTouchMode = true
}
