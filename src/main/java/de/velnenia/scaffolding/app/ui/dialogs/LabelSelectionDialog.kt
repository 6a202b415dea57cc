/*
 * Shows a label picker and reports the chosen LabelEntry objects either through a callback or as a
 * suspending result. Labels are preselected by matching labelId. The code then uses a
 * single-choice dialog that allows an empty choice, or a multi-select dialog.
 * displayLabelDialogAwait wraps the callback form in a cancellable coroutine.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

fun displayLabelDialog(
        ctx: Context,
        items: List<SearchableTwoLineItem<out LabelEntry>>,
        selection: List<Long>?,
        singleSelect: Boolean = false,
        provideEmptySelectionOption: Boolean = false,
        onDismissed: () -> Unit = {},
        onSelected: (List<LabelEntry>) -> Unit
) {

    // Holds the items whose labelId appears in selection, in the order of items; a null or empty
    // selection leaves it empty.
    val selectionObjects = mutableListOf<LabelEntry>()

    items.forEach { labelEntry ->

        if (selection?.contains(labelEntry.item.labelId) == true) {
            selectionObjects.add(labelEntry.item)
        }

    }

    if (provideEmptySelectionOption) {

        // Only the first matched label is preselected here, and singleSelect and onDismissed are
        // passed only to the multi-select branch.
        SearchableTwoLineTextDialog(ctx, R.string.labels, items, selectionObjects.firstOrNull(), allowEmptySelection = true) {
            // listOfNotNull turns a null selection into an empty list, so onSelected still
            // receives a list when no label is picked.
            onSelected(listOfNotNull(it.selection))
        }

    } else {


        SearchableTwoLineMultiSelectDialog(
                ctx,
                R.string.labels,
                items = items,
                selection = selectionObjects,
                singleSelect = singleSelect,
                onDismissed = onDismissed,
                onSelected = onSelected
        )

    }

}

/**
 * Resumes with the picked labels, or with null on dismissal. The isActive check keeps a dismissal
 * after a resume or cancellation from resuming the continuation a second time.
 */
suspend fun displayLabelDialogAwait(
        context: Context,
        items: List<SearchableTwoLineItem<out LabelEntry>>,
        selection: List<Long>?
): List<LabelEntry>? = suspendCancellableCoroutine { cont ->

    displayLabelDialog(
            context,
            items,
            selection,
            onDismissed = { if (cont.isActive) cont.resume(null) },
            onSelected = { cont.resume(it) }
    )

}
