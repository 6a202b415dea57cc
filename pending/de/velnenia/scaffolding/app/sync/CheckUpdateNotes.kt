package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.utilities.checkForUpdateNotes

private suspend fun SyncAdapter.checkUpdateNotes() {
    // The adapter itself and its updateNotesRepository are the helper's only inputs.
    checkForUpdateNotes(this, updateNotesRepository)
}
