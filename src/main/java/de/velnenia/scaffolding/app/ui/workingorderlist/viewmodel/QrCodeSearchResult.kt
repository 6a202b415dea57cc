/*
 * Result of a search by Ktr: found as the project itself, found through a parent project, or not
 * found.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.ProjectEntry

sealed class QrCodeSearchResult {

    sealed class Found(val searchedKtr: Long) : QrCodeSearchResult() {
        class Itself(val itself: ProjectEntry) : Found(itself.id)
        /**
         * Here searchedKtr keeps the searched value rather than parent.id.
         */
        class Parent(val parent: ProjectEntry, searchedKtr: Long) : Found(searchedKtr)
    }

    object NotFound : QrCodeSearchResult()
}
