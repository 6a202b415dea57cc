package de.velnenia.scaffolding.app.ui.liveticker

/**
 * How a file entry of the live ticker is previewed and opened.
 */
enum class LiveTickerMimeType {
    Image,
    Pdf,
    Document
}
