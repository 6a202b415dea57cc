/*
 * Parcelable preview entry: image URI, category and description, with blank defaults.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MultiplePhotoPreviewData(
        val imagePath: Uri,
        val category: String = "",
        val description: String = ""
) : Parcelable
