package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Updates the underlying data structure of a photo row.
 */
internal class PhotoRowUpdate(private val photos: List<PhotoEntryMinified>)
   : (BaseRowData.PhotoRowData) -> BaseRowData.PhotoRowData {
   /**
    * imageData is replaced wholesale by the given photos, not merged with the row's earlier list.
    */
   override operator fun invoke(it: BaseRowData.PhotoRowData) = it.copy(imageData = photos)
}
