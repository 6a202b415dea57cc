package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.WorkingOrderEntry

/**
 * Maps a [WorkingOrderEntry] to its search representation, for use as the text provider of a
 * search filter.
 */
internal object WoViewStateSearchRepr : (WorkingOrderEntry) -> StringBuilder {
    /**
     * As an object, one shared instance serves as the function value.
     */
    override operator fun invoke(it: WorkingOrderEntry): StringBuilder = it.searchRepr()
}
