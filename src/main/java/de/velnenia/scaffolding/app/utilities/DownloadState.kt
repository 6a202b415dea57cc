package de.velnenia.scaffolding.app.utilities

/** Progress of a file download, as a percentage while it runs. */
sealed class DownloadState {
    data class Downloading(val progress: Int) : DownloadState()

    object Finished : DownloadState()
}
