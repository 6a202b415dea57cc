/*
 * Loads the media for the state's ids inside a lifecycle coroutine and shows them in a
 * MediaChoiceAdapter, using the layout manager MediaAdapter provides. After each change the
 * adapter reports the selection count, which shows or hides the done item; that item starts
 * hidden. Done passes the adapter's selection, or an empty one if the list has not loaded yet.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout
import org.koin.core.component.inject

/**
 * Picks photos among stored media, at most selectionLimit of them when one is given. Done hands
 * the picked files, in the order they were checked, back as [SelectMediaData]; it shows only while
 * something is picked.
 */
class SelectImagesUi(private val state: DialogState.SelectImages) : UI() {

    private val filesRepository: FilesRepository by inject()

    private lateinit var recyclerView: RecyclerView
    private var adapter: MediaChoiceAdapter? = null
    /**
     * Null until createdMenu runs; the count callback then toggles its visibility.
     */
    private var doneItem: MenuItem? = null

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        ui.setToolbarTitle(R.string.fromExistingPictures)
        return ui.verticalLayout {
            recyclerView = recyclerView().lparams(matchParent, matchParent)
        }
    }

    override fun onViewCreated() {
        act.lifecycleScope.launchWhenCreated {
            // Ids that are no longer stored are left out.
            val media = state.media.mapNotNull { filesRepository.getById(it) }.map { FilterableGalleryItem(it) }
            // When no limit is given, -1 is passed to the adapter. Each change in the count shows
            // the done item only while at least one file is picked.
            val choiceAdapter = MediaChoiceAdapter(media, act, state.selectionLimit ?: -1) { count ->
                doneItem?.isVisible = count > 0
            }
            recyclerView.layoutManager = MediaAdapter.getLayoutManager(act, choiceAdapter)
            recyclerView.adapter = choiceAdapter
            adapter = choiceAdapter
        }
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> =
        listOf(DoneToolbarItem(hide = true) { act.done(SelectMediaData(adapter?.selection.orEmpty())) })

    override fun createdMenu(items: List<MenuItem>, activity: FullscreenDialogActivity) {
        // createMenu returns only the done item and no search item, so it is the first entry in
        // the list the activity builds and passes here.
        doneItem = items.firstOrNull()
    }
}
