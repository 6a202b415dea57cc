package de.velnenia.scaffolding.app.utilities

import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.utilities.extensions.getItemDecorations
import de.velnenia.scaffolding.app.utilities.extensions.registerFullDataObserver
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import timber.log.Timber

/**
 * Attaches sticky headers to the recycler view.
 * Only previously attached [RecyclerView.ItemDecoration]s of type [StickyRecyclerHeadersDecoration] will be removed
 */
fun <T, E : RecyclerView.ViewHolder, D : RecyclerView.ViewHolder> RecyclerView.addStickyHeaders(
    adapter: T,
): StickyRecyclerHeadersDecoration where T : RecyclerView.Adapter<E>, T : StickyRecyclerHeadersAdapter<D> {
    val decoration: StickyRecyclerHeadersDecoration = StickyRecyclerHeadersDecoration(adapter)
    // Every full data change on the adapter calls back into this new decoration.
    adapter.registerFullDataObserver { decoration.invalidateHeaders() }
    // Earlier StickyRecyclerHeadersDecoration decorations are removed so only one stays attached; decorations of other types
    // are kept.
    this.getItemDecorations().filterIsInstance<StickyRecyclerHeadersDecoration>().forEach {
        Timber.i("Removing left-over sticky decoration ($it)")
        removeItemDecoration(it)
    }
    this.addItemDecoration(decoration)
    return decoration
}
