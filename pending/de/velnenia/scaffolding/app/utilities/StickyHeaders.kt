package de.velnenia.scaffolding.app.utilities

import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.utilities.extensions.getItemDecorations
import de.velnenia.scaffolding.app.utilities.extensions.registerFullDataObserver
import h8.c_2
import h8.d_2
import timber.log.Timber

/**
 * Attaches sticky headers to the recycler view.
 * Only previously attached [RecyclerView.ItemDecoration]s of type [d_2] will be removed
 */
fun <T, E : RecyclerView.ViewHolder, D : RecyclerView.ViewHolder> RecyclerView.addStickyHeaders(
    adapter: T,
): d_2 where T : RecyclerView.Adapter<E>, T : c_2<D> {
    val decoration: d_2 = d_2(adapter)
    // Every full data change on the adapter calls back into this new decoration.
    adapter.registerFullDataObserver { decoration.g() }
    // Earlier d_2 decorations are removed so only one stays attached; decorations of other types
    // are kept.
    this.getItemDecorations().filterIsInstance<d_2>().forEach {
        a_2.e("Removing left-over sticky decoration ($it)")
        removeItemDecoration(it)
    }
    this.addItemDecoration(decoration)
    return decoration
}
