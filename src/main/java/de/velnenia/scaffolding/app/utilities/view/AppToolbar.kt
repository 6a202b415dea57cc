package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.databinding.StateBarBinding
import org.jetbrains.anko.custom.ankoView

// App bars of the screens built with the view DSL: a toolbar in the app's colours, below it
// either the punch-clock state bar or tabs.

private fun Context.appToolbar() = Toolbar(ContextThemeWrapper(this, R.style.ThemeOverlayAppCompatDarkActionBar)).apply {
    popupTheme = R.style.ThemeOverlay_MaterialComponents_Light
    setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
    val white = ContextCompat.getColor(context, R.color.white)
    setTitleTextColor(white)
    setSubtitleTextColor(white)
}

/** Toolbar with the state bar below it; the state bar shows only when asked for. */
class AppToolbar(context: Context, showStateBar: Boolean) : AppBarLayout(context) {
    val toolbar: Toolbar = context.appToolbar()
    val binding: StateBarBinding

    init {
        id = R.id.appbar
        addView(toolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        binding = StateBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.root.visibility = if (showStateBar) View.VISIBLE else View.GONE
    }
}

/** Toolbar with tabs below it. */
class AppToolbarTabs(context: Context) : AppBarLayout(context) {
    val toolbar: Toolbar = context.appToolbar()
    val tabLayout: TabLayout = TabLayout(context)

    init {
        id = R.id.appbar
        addView(toolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}

fun ViewManager.stateBar(ctx: Context, showStateBar: Boolean = false): AppToolbar =
    ankoView({ AppToolbar(ctx, showStateBar) }, 0) {}

/** A toolbar that becomes [act]'s action bar. */
fun ViewManager.toolBar(act: AppCompatActivity): AppToolbar =
    ankoView({ AppToolbar(act, false) }, 0) { act.setSupportActionBar(toolbar) }

/** A toolbar with tabs whose toolbar becomes [act]'s action bar. */
fun ViewManager.toolBarTabs(act: AppCompatActivity): AppToolbarTabs =
    ankoView({ AppToolbarTabs(act) }, 0) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        act.setSupportActionBar(toolbar)
    }
