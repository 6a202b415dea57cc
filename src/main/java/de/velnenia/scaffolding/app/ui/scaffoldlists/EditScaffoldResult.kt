package de.velnenia.scaffolding.app.ui.scaffoldlists

/**
 * Progress of saving an edited scaffold: nothing sent yet, the request running, or done with the
 * server's error message (null on success).
 */
sealed class EditScaffoldResult {
    object Idle : EditScaffoldResult()

    object InProgress : EditScaffoldResult()

    data class Finished(val errorMessage: String?) : EditScaffoldResult()
}
