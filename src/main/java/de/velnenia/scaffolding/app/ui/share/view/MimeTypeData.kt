/*
 * Lists six categories of shared content, one of them Unknown.
 */
package de.velnenia.scaffolding.app.ui.share.view

enum class MimeTypeData {
    Images, PDFs, ExcelWord, Video, Dwg, Unknown
}
