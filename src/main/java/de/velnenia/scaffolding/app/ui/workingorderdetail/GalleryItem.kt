/*
 * Models the entries a gallery list can hold: a show-more button, a typed header, or a media entry
 * that wraps a file record with format flags.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry

sealed class GalleryItem {

    object ShowMoreButton : GalleryItem()

    data class Header(val type: ItemType, val text: String) : GalleryItem()

    data class Media(
        val media: WorkingOrderFileEntry,
        val isPdf: Boolean = false,
        val isDwg: Boolean = false,
        val isImage: Boolean = true,
        val isExcel: Boolean = false,
        val isWord: Boolean = false,
        val isPowerPoint: Boolean = false,
        val type: ItemType,
        val isVideo: Boolean = false,
        val isMsg: Boolean = media.isMsg
    ) : GalleryItem()

}
