/*
 * Checks every layout and menu of the app, found by reflection on the R classes, rather than
 * particular screens. Layouts whose XML contains a Toolbar are inflated in the app theme and
 * checked for four things: the colour behind the bar, the title colour, the navigation icon tint
 * and the popup theme. Menus are inflated in a dark action bar overlay, and their action icons
 * must be white. Every menu's search item must use the magnify icon. One plain AppCompatActivity
 * supplies the context and resources for these checks.
 */
package de.velnenia.scaffolding.app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentContainerView
import com.google.android.material.shape.MaterialShapeDrawable
import de.velnenia.scaffolding.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/** The app bars of the layouts and menus, as a screen inflates them: MainActivity tints every menu icon white. */
@RunWith(RobolectricTestRunner::class)
class AppBarResourcesTest {
    /**
     * Built lazily, and JUnit creates a new instance for each test, so each test that uses it gets
     * its own activity.
     */
    private val screen by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /** The app's layouts whose XML holds an AppCompat toolbar (not AppCompat's own window decor, abc_). */
    private fun toolbarLayouts() = R.layout::class.java.fields.map { it.name to it.getInt(null) }.filter { (name, id) ->
        !name.startsWith("abc_") && runCatching { screen.resources.getLayout(id) }.getOrNull()?.use { xml ->
            generateSequence { xml.next().takeIf { it != XmlPullParser.END_DOCUMENT } }
                .any { it == XmlPullParser.START_TAG && xml.name == Toolbar::class.java.name }
        } ?: false
    }

    /** Inflates the layouts in the app's theme; a fragment's container stays empty (its fragment needs its own screen). */
    private val inflater by lazy {
        // Wrapping the application in the app's no-action-bar theme makes theme attributes resolve
        // as they do in the app.
        LayoutInflater.from(ContextThemeWrapper(screen.application, R.style.AppThemeNoActionBarWithActionMode)).apply {
            // The factory is consulted for each view first, and returning null leaves all other
            // names to the inflater's normal creation.
            factory2 = object : LayoutInflater.Factory2 {
                // The four-argument form ignores the parent and delegates to the three-argument
                // one.
                override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) = onCreateView(name, context, attrs)
                override fun onCreateView(name: String, context: Context, attrs: AttributeSet) =
                    if (name == FragmentContainerView::class.java.name) FrameLayout(context, attrs) else null
            }
        }
    }

    @Test
    fun everyXmlToolbarIsTheBlueAppBarWithWhiteTitleAndIconsAndALightPopup() {
        val layouts = toolbarLayouts()
        // Each toolbar yields a string of its layout name and seen values only when those values
        // differ from the expected ones. mapNotNull drops the matching bars, so wrong stays empty
        // when every bar matches. Inflating with attachToRoot false gives the root layout params
        // without attaching it.
        val wrong = layouts.flatMap { (name, id) ->
            inflater.inflate(id, FrameLayout(screen), false).all().filterIsInstance<Toolbar>().mapNotNull { bar ->
                // the colour drawn behind the bar: its own background or that of the app bar around it
                val colour = generateSequence(bar as View) { it.parent as? View }.firstNotNullOfOrNull { it.background }
                    ?.let { (it as? ColorDrawable)?.color ?: (it as? MaterialShapeDrawable)?.fillColor?.defaultColor }
                // A known title lets its TextView be found by text; single throws if no shown
                // TextView, or more than one, holds T.
                bar.title = "T"
                // Setting arrow_left makes the tint the toolbar gives its navigation icon
                // readable.
                bar.navigationIcon = AppCompatResources.getDrawable(bar.context, R.drawable.arrow_left)
                // seen lists background colour, title colour, icon tint and popup theme in the
                // order of the expected list, so a null colour or tint makes the lists unequal.
                val seen = listOf(colour, bar.all().filterIsInstance<TextView>().single { it.text == "T" }.currentTextColor,
                    bar.navigationIcon!!.tint(), bar.popupTheme)
                "$name $seen".takeIf { seen != listOf(screen.getColor(R.color.primary), Color.WHITE, Color.WHITE,
                    com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Light) }
            }
        }
        // The checked layouts serve as the failure message, so a failure also shows which layouts
        // were found.
        assertEquals(layouts.toString(), emptyList<String>(), wrong)
    }

    @Test
    fun everyIconShownOnABlueBarIsWhite() {
        // The dark action bar overlay over the activity lets menu icons resolve their tint as they
        // would on the blue bar.
        val bar = ContextThemeWrapper(screen, R.style.ThemeOverlayAppCompatDarkActionBar)
        // not on the blue bar: the drawer, the pop-ups, the light action-mode bars and the matrix editor's light bar
        val elsewhere = listOf("navigation_drawer", "hours_edit", "menu_measurements", "popup_filter_sort", "matrix")
        // Menus named in elsewhere, and every menu starting with action_mode_, are skipped. Only
        // items that have an icon and ask to be shown as an action button are checked. An item
        // passes if its icon is tinted white or its drawable's resource name contains white.
        val notWhite = R.menu::class.java.fields.filter { it.name !in elsewhere && !it.name.startsWith("action_mode_") }.flatMap { field ->
            val menu = androidx.appcompat.widget.PopupMenu(bar, View(bar)).apply { inflate(field.getInt(null)) }.menu
            (0 until menu.size()).map { menu.getItem(it) as MenuItemImpl }.filter { it.icon != null && (it.requestsActionButton() || it.requiresActionButton()) }
                .map { it to screen.resources.getResourceEntryName(shadowOf(it.icon).createdFromResId) }
                .filter { (item, icon) -> item.icon.tint() != Color.WHITE && !icon.contains("white") }.map { (_, icon) -> "${field.name} $icon" }
        }
        // Each failure reads as the menu name followed by the icon resource name.
        assertEquals(emptyList<String>(), notWhite)
    }

    @Test
    fun everySearchItemShowsTheMagnifyPlaceholder() {
        // Every menu resource is inflated, and menus without an item with id search yield null and
        // are left out.
        val searches = R.menu::class.java.fields.mapNotNull { field ->
            val menu = PopupMenu(screen, View(screen)).menu
            MenuInflater(screen).inflate(field.getInt(null), menu)
            // createdFromResId is the drawable resource the icon was loaded from.
            menu.findItem(R.id.search)?.let { field.name to shadowOf(it.icon).createdFromResId }
        }
        // The expected list pairs each found menu name with magnify, so a menu whose search item
        // uses another icon shows up as a mismatched pair.
        assertEquals(searches.map { it.first to R.drawable.magnify }, searches)
    }
}
