/*
 * A gallery list row is a header when headerText is set and a file otherwise; equality compares
 * both fields, and the hash uses the header text or file id.
 */
package de.velnenia.scaffolding.app.ui.gallery

import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry

data class FilterableGalleryItem(
  val file: WorkingOrderFileEntry? = null,
  val headerText: String? = null
) {
  fun isHeader() = headerText != null

  override fun equals(other: Any?): Boolean {
    val that = other as? FilterableGalleryItem ?: return false
    return that.headerText == headerText && that.file == file
  }

  override fun hashCode(): Int {
    return if (isHeader()) {
      headerText?.hashCode() ?: 0
    } else {
      // Non-header items must hold a file.
      file!!.id
    }
  }
}
