/*
 * Turns work-order files into gallery items: the files are grouped by the calendar day of their
 * timestamp, and each group is preceded by a header with that day's date.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.app.Activity
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.utilities.toHumanReadable

fun List<WorkingOrderFileEntry>.injectHeaders(act: Activity): List<FilterableGalleryItem> {
    val items = mutableListOf<FilterableGalleryItem>()
    // groupBy keeps first-seen order, so days appear in the order of the input list and are not
    // sorted.
    val grouped = groupBy { it.timestamp.withTimeAtStartOfDay() }
    for ((key, images) in grouped) {
        // one header item per day, followed by that day's files
        items.add(FilterableGalleryItem(null, key.toHumanReadable(true)))
        for (image in images) {
            items.add(FilterableGalleryItem(image))
        }
    }
    return items
}
