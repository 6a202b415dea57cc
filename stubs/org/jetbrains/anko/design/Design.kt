// Stand-in for Anko's design module (org.jetbrains.anko.design, not served by any registry):
// Material Components views built in their parent, written from the app's callers.
package org.jetbrains.anko.design

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent
import android.widget.LinearLayout

open class _CoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: CoordinatorLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = CoordinatorLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

open class _AppBarLayout(ctx: Context) : AppBarLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: AppBarLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = AppBarLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

open class _TextInputLayout(ctx: Context) : TextInputLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

/**
 * These builders take a theme argument (0 for none), unlike Anko, whose builders take none and
 * offer themed variants such as themedCoordinatorLayout instead.
 */
inline fun ViewManager.coordinatorLayout(theme: Int = 0, init: _CoordinatorLayout.() -> Unit = {}): CoordinatorLayout =
    ankoView({ ctx -> _CoordinatorLayout(ctx) }, theme, init)

inline fun ViewManager.appBarLayout(theme: Int = 0, init: _AppBarLayout.() -> Unit = {}): AppBarLayout =
    ankoView({ ctx -> _AppBarLayout(ctx) }, theme, init)

inline fun ViewManager.textInputLayout(theme: Int = 0, init: _TextInputLayout.() -> Unit = {}): TextInputLayout =
    ankoView({ ctx -> _TextInputLayout(ctx) }, theme, init)

inline fun ViewManager.textInputEditText(theme: Int = 0, init: TextInputEditText.() -> Unit = {}): TextInputEditText =
    ankoView({ ctx -> TextInputEditText(ctx) }, theme, init)

inline fun ViewManager.floatingActionButton(theme: Int = 0, init: FloatingActionButton.() -> Unit = {}): FloatingActionButton =
    ankoView({ ctx -> FloatingActionButton(ctx) }, theme, init)

/**
 * The block runs on a plain TabLayout, unlike Anko's _TabLayout, so its children get no lparams
 * here.
 */
inline fun ViewManager.tabLayout(theme: Int = 0, init: TabLayout.() -> Unit = {}): TabLayout =
    ankoView({ ctx -> TabLayout(ctx) }, theme, init)
