/*
 * Sorts a shared file into a kind that UploadFilesAdapter uses to draw its preview; document kinds
 * carry a default drawable resource, and Video carries a bitmap.
 */
package de.velnenia.scaffolding.app.ui.share.dialog

import android.graphics.Bitmap
import de.velnenia.scaffolding.R

sealed class FileType {
    data class PDF(val iconRes: Int = R.drawable.ic_pdf_file) : FileType()
    data class Word(val iconRes: Int = R.drawable.ic_doc_file) : FileType()
    data class Excel(val iconRes: Int = R.drawable.ic_excel_file) : FileType()
    data class Dgw(val iconRes: Int = R.drawable.ic_dwg_file) : FileType()
    data class Unknown(val iconRes: Int = R.drawable.file_document) : FileType()
    data class Video(val iconRes: Bitmap?) : FileType()
    /**
     * Image carries no icon because its preview is loaded from the item's uri.
     */
    object Image : FileType()
}
