/*
 * Extension on SyncAdapter that hands itself and its updateNotesRepository to checkForUpdateNotes.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.utilities.checkForUpdateNotes

internal suspend fun SyncAdapter.checkUpdateNotes() {
    checkForUpdateNotes(this, updateNotesRepository)
}
