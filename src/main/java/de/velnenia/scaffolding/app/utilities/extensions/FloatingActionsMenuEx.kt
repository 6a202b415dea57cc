/*
 * Builds mini FloatingActionButtons from FloatingMenuItem entries and adds them to the menu. The
 * file also ties the menu's visibility to permissions, either while a RecyclerView scrolls or when
 * showing it again.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.recyclerview.widget.RecyclerView
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem

fun FloatingActionsMenu.createFloatingActionMenu(
    menuItems: Array<FloatingMenuItem>,
    withFab: (FloatingActionsMenu.() -> Unit)? = null
): FloatingActionsMenu? {
    // With no items, nothing is added and the caller receives null instead of the menu.
    if (menuItems.isEmpty()) return null

    menuItems.forEach { item ->
        FloatingActionButton(context).apply {
            setColorNormalResId(R.color.primary)
            setColorPressedResId(R.color.primaryDark)
            size = 1 // mini button
            setIcon(item.imageRes)
            title = item.titleRes.s()
            // A click runs the item's action first and then collapses the menu.
            setOnClickListener {
                item.onClick.invoke()
                collapse()
            }
        }.also {
            addButton(it)
            // withFab runs once after each added button, not once after all of them.
            withFab?.invoke(this)
        }
    }
    return this
}

/**
 * Convenience for FAB, adds the scroll listener onto the recycler view (!)
 */
fun FloatingActionsMenu.registerOnScrollListener(recyclerView: RecyclerView, permission: List<Permission>) {
    // The permission list is spread into hideFabOnScroll, which registers on the recycler view
    // itself.
    recyclerView.hideFabOnScroll(this, *permission.toTypedArray())
}

/**
 * Shows the menu only if any of the given permissions is granted.
 */
fun FloatingActionsMenu.slideBackIntoView(permission: List<Permission>) {
    showIf(canAny(*permission.toTypedArray()))
}
