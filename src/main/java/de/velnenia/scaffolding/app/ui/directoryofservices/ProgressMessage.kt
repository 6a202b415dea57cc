package de.velnenia.scaffolding.app.ui.directoryofservices

/**
 * Progress of a directory of services download, sent by the repository to the list.
 */
sealed class ProgressMessage {
    /** The number of steps the whole download takes. */
    data class SetMaxProgress(val max: Int) : ProgressMessage()

    /** One more step is done. */
    object IncreaseProgress : ProgressMessage()
}
