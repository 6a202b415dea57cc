package de.velnenia.scaffolding.app.utilities.extensions

import android.content.ClipData

/**
 * Maps over all ClipData items with a transform operation applied to each.
 */
fun <T> ClipData.map(transform: (ClipData.Item) -> T): List<T> {
    return mutableListOf<T>().apply {
        // Indexed reads keep the clip's item order; zero items give an empty list.
        for (i in 0 until itemCount) add(transform(getItemAt(i)))
    }
}
