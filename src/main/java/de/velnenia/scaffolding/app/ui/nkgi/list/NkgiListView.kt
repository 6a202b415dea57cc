/*
 * Builds a vertical Anko layout that holds a single recycler view of working-order rows and wraps
 * both views in one holder object. instantiate creates the layout, createRecyclerView configures
 * the list inside it, and listAdapter hands callers the NkgiWOAdapter installed there so they can
 * submit data and mark row states.
 */
package de.velnenia.scaffolding.app.ui.nkgi.list

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.utilities.extensions.registerAutoBottomScroller
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.verticalLayout

class NkgiListView(
    val container: LinearLayout,
    val list: RecyclerView
) {
    val listAdapter: NkgiWOAdapter? get() = list.adapter as? NkgiWOAdapter

    companion object {
        private fun createRecyclerView(
            layout: _LinearLayout,
            onClick: (String) -> Unit
        ) = layout.createScrollbarRecyclerView(layout.context).apply {
            layoutManager = LinearLayoutManager(layout.context).apply {
                // reverseLayout with stackFromEnd puts item 0 at the bottom of the list and stacks
                // later items above it.
                reverseLayout = true
                stackFromEnd = true
            }
            adapter = NkgiWOAdapter(onClick)
            setHasFixedSize(true)

            registerAutoBottomScroller()
        }

        fun instantiate(
            ui: AnkoContext<MainActivity>,
            onClick: (String) -> Unit
        ): NkgiListView {

            // The notNull delegate lets rv be assigned inside the layout lambda; reading it before
            // that assignment throws.
            var rv by Delegates.notNull<RecyclerView>()
            val layout = ui.verticalLayout {
                rv = createRecyclerView(this, onClick)
            }


            return NkgiListView(layout, rv)
        }
    }
}
